package com.zalnenex.blox.uimodel.tags.component;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Toolbar;

import java.util.Iterator;

/**
 * Tag handler for Toolbar taglib support
 *
 */
public class ToolbarTagHandler extends MenuTagHandler {

	/* 
     * The toolbar processed by this tag; it is cleaned up in processTag after all child tags are processed
     */
	Component toolbar = null;
	
	/**
	 * A toolbar with no container goes into the header; MenuTagHandler then sees a non-null
	 * container and keeps it.
	 */
	public void processTag(DataViewBlox blox, ComponentContainer container) throws Exception {
		BloxModel model = blox.getBloxModel();
		
		if (container == null){
			// special handling for toolbars - add to Header by default
			container = model.getHeader();
		}
		super.processTag(blox, container);
		
		// The toolbar field is filled in processAttributes during super.processTag; if several
		// toolbars share the name, only the last one processed is checked here.
		if (toolbar instanceof Toolbar && !toolbar.isVisible()) {
			toolbar.delete(); // invisible toolbars are removed
		}
		
		// The toolbar menu and settings are rebuilt after every toolbar tag, so any toolbar that
		// was added or deleted shows up in them.
		model.populateToolbarMenu();
		model.updateToolbarSettings();
	}
	
	/**
	 * @param blox
	 * @return Toolbar
	 */
	protected com.zalnenex.blox.uimodel.core.Component createComponent(DataViewBlox blox) throws ModelException{
		if (getTitle() != null)
			return new Toolbar();
		throw new ModelException(-13364, new Object[]{"toolbar"});
	}
	
	protected void validateComponentType(Component m) throws ModelException{
		if (!(m instanceof Toolbar))
			throw new ModelException(-13354,new Object[] {getName(), "Toolbar"});
	}
	
	protected void processChildTags(DataViewBlox blox, Component m) throws Exception {
		Iterator i = childTagIterator();
		while (i.hasNext()) {
			((ToolbarButtonTagHandler)i.next()).processTag(blox, ((ComponentContainer)m));
		}
		((Toolbar)m).removeRepeatedSeparators();
	}
	
	protected void processAttributes(DataViewBlox blox, Component m) throws Exception{
		super.processAttributes(blox, m);
		// This keeps the component so processTag can delete it afterwards if it is invisible.
		this.toolbar = m;
	}
}
