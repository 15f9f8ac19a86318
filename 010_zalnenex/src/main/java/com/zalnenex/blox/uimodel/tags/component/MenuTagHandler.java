/*
 * Maps menu tag attributes onto a Menu or Menubar and runs its nested tags. processTag puts the
 * menu under the main menu when no container is given. The inherited flow then matches or creates
 * the component and runs processAttributes to load a resource and set the access key. Last,
 * processChildTags lets each child tag work inside this menu.
 */
package com.zalnenex.blox.uimodel.tags.component;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;

import java.util.Iterator;

/**
 * Tag handler for Menu taglib support
 *
 */
public class MenuTagHandler extends ComponentTagHandler {

	protected String resourceName = null;
	protected String accesskey = null;
	
	public void setResourceName(String resourceName){
		this.resourceName = resourceName;
	}
	public String getResourceName(){
		return resourceName;
	}
	
	public String getAccesskey() {
		return accesskey;
	}
	public void setAccesskey(String accesskey) {
		this.accesskey = accesskey;
	}
	
	public void processTag(DataViewBlox blox, ComponentContainer container) throws Exception {
		BloxModel model = blox.getBloxModel();
		
		if (container == null){
			// menus are default to the main menu
			container = model.getMainMenu();
		}
		super.processTag(blox, container);
	}
	
	/**
	 * @param blox
	 * @return Menu
	 */
	protected com.zalnenex.blox.uimodel.core.Component createComponent(DataViewBlox blox) throws ModelException{
		// Only a titled tag can create a new Menu; without a title, creation fails with the "menu"
		// argument.
		if (getTitle() != null)
			return new Menu();
		throw new ModelException(-13364, new Object[]{"menu"});
	}
	
	protected void validateComponentType(Component m) throws ModelException{
		if (!(m instanceof Menu || m instanceof Menubar))
			throw new ModelException(-13354,new Object[] {getName(), "Menu or Menubar"});
	}
	
	protected void processAttributes(DataViewBlox blox, com.zalnenex.blox.uimodel.core.Component m) throws Exception {
		ComponentContainer cc = (ComponentContainer)m;
		String s = getResourceName();
		if (s != null){
			// The resource is loaded into the container using its dispatcher's locales.
			ModelResource.loadResourceInto(s, cc.getDispatcher().getLocales(), cc);
		}
		s = getAccesskey();
		if (s != null) {
			// One character sets the key, an empty string sets char 0, and longer values are
			// ignored.
			if (s.length() == 1)
				((Menu)m).setAccesskey(s.charAt(0));
			else if (s.length() == 0)
				((Menu)m).setAccesskey((char)0);
		}
	}
	
	/**
	 * Processes the child tags, then calls the Menu's removeRepeatedSeparators method which will
	 * remove separators that are not needed from the Menu
	 */
	protected void processChildTags(DataViewBlox blox, Component m) throws Exception {
		// Each child tag gets this menu as its container, so it matches or adds components inside
		// it rather than across the whole model.
		Iterator i = childTagIterator();
		while (i.hasNext()) {
			((ComponentTagHandler)i.next()).processTag(blox, ((ComponentContainer)m));
		}

		// Runs after every child is placed, so separators added by any child are included; a
		// Menubar is left as is.
		if (m instanceof Menu) {
			((Menu)m).removeRepeatedSeparators();
		}
	}

}
