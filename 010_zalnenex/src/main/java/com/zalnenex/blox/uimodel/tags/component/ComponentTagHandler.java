package com.zalnenex.blox.uimodel.tags.component;

import com.zalnenex.blox.DataViewBlox;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.Menubar;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base component tag handler
 *
 */
public class ComponentTagHandler{

	/**
	 * Defaults to "false" and "true" so that applyTag always sets disabled and visible, even when
	 * the tag leaves them out.
	 */
	protected String disabled = "false";
	protected String name = null;
	protected String visible = "true";
	protected String clickable = null;
	protected String title = null;
	protected String tooltip = null;
	protected String style = null;
	protected String themeClass = null;
	protected String alignment = null;
	protected String valignment = null;
	protected String positionBefore = null;
	protected String width = null;
	protected String height = null;
	protected com.zalnenex.blox.uimodel.core.ClientLink clientLink = null;
	
	protected ArrayList childTags = new ArrayList();

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the visible.
	 */
	public String getVisible() {
		return visible;
	}
	/**
	 * @param visible The visible to set.
	 */
	public void setVisible(String visible) {
		this.visible = visible;
	}
	
	/**
	 * @return Returns the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title The title to set.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return Returns the disabled.
	 */
	public String getDisabled() {
		return disabled;
	}

	/**
	 * @param disabled The disabled to set.
	 */
	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	/**
	 * @return Returns the clickable.
	 */
	public String getClickable() {
		return clickable;
	}

	/**
	 * @param clickable The clickable to set.
	 */
	public void setClickable(String clickable) {
		this.clickable = clickable;
	}

	/**
	 * @return Returns the tooltip.
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * @param tooltip The tooltip to set.
	 */
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	/**
	 * @return Returns the style.
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * @param style The style to set.
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return Returns the themeClass.
	 */
	public String getThemeClass() {
		return themeClass;
	}

	/**
	 * @param themeClass The themeClass to set.
	 */
	public void setThemeClass(String themeClass) {
		this.themeClass = themeClass;
	}

	/**
	 * @return Returns the valignment.
	 */
	public String getValignment() {
		return valignment;
	}

	/**
	 * @param valignment The valignment to set.
	 */
	public void setValignment(String valignment) {
		this.valignment = valignment;
	}

	/**
	 * @return Returns the alignment.
	 */
	public String getAlignment() {
		return alignment;
	}

	/**
	 * @param alignment The alignment to set.
	 */
	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	/**
	 * @return Returns the positionbefore.
	 */
	public String getPositionBefore() {
		return positionBefore;
	}

	/**
	 * @param positionBefore The positionbefore to set.
	 */
	public void setPositionBefore(String positionBefore) {
		this.positionBefore = positionBefore;
	}


	/** 
	 * @return width in pixels, or a percentage ending in %
	 *@javax.jsp.attribute 
	 */
	public String getWidth() {
		return width;
	}

	/** 
	 * @param width in pixels, or a percentage ending in %
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
	/** 
	 * @return height in pixels, or a percentage ending in %
	 * @javax.jsp.attribute 
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height in pixels, or a percentage ending in %
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	public ClientLink getClientLink() {
		return clientLink;
	}

	/**
	 * @param link
	 * @see com.zalnenex.blox.uimodel.core.Component#setClientLink(com.zalnenex.blox.uimodel.core.ClientLink)
	 */
	public void setClientLink(ClientLink link) {
	    clientLink = link;
	}

	/**
	 * @throws Exception
	 */
	public void addChildTag(ComponentTagHandler childTagHandler) throws Exception{
		childTags.add(childTagHandler);
	}

	/**
	 * @return iterator for childTags
	 */
	public Iterator childTagIterator(){
		return childTags.iterator();
	}

	/**
	 * @param blox
	 * @param container
	 * @throws Exception
	 */
	public void processTag(DataViewBlox blox, ComponentContainer container) throws Exception {
		// With no container given, the component is looked up in and added to the whole BloxModel.
		if (container == null){
			container = blox.getBloxModel();
		}
		if (getName() != null) {
			// Every component with this name is updated, not just the first one; a new component
			// is created only when none exists.
			ArrayList a = container.searchForAllComponents(getName());
			if (a.size() != 0) {
				for (int i = 0; i < a.size(); i++) {
					Component bloxModelComponent = (Component) a.get(i);
					validateComponentType(bloxModelComponent);
					applyTag(blox, bloxModelComponent);
					positionComponent(bloxModelComponent);
					processChildTags(blox, bloxModelComponent);
					// Existing components are marked changed here; new ones are marked through
					// addComponentToParent instead.
					bloxModelComponent.changed();
					checkDataMenuChanged(blox.getBloxModel(), bloxModelComponent);
				}
				return;
			}
		}
		// The base createComponent always throws, so only subclasses can add new components.
		Component m = createComponent(blox);
		String modifiedName = getName();
		if (modifiedName != null)
			m.setName(modifiedName);
		applyTag(blox, m);
		// The component is added before positionComponent runs, because positioning needs a
		// parent.
		addComponentToParent(blox, container, m);
        positionComponent(m);
		processChildTags(blox, m);
		checkDataMenuChanged(blox.getBloxModel(), m);
	}

	/*
	 * If we're adding an item to the data menu, we want to update the 
	 * navigation dropdown
	 */
	private void checkDataMenuChanged(BloxModel model, Component comp) throws ModelException {
		Menubar menubar = model.getMainMenu();
		if(menubar==null)
			return;
		Menu menu = (Menu)menubar.searchForComponent("dataMenu");
		if (menu != null) {
			if (comp.isDescendantOf(menu)) {
				model.populateDataNavigationButton();
			}
		}
	}	
	
	/**
	 * @param blox
	 * @param m
	 * @throws Exception
	 */	
	private void applyTag(DataViewBlox blox, Component m) throws Exception{

		// apply all attributes
	
		if (visible != null){
			// Any value other than a case-insensitive "true" means false, so a mistyped value
			// turns the flag off without an error.
			m.setVisible((TRUE.equalsIgnoreCase(visible))?true:false);
		}
		if (title != null){		
			m.setTitle(title);
		}	
		if (tooltip != null){
			m.setTooltip(tooltip);
		}
		if (disabled != null){
			m.setDisabled((TRUE.equalsIgnoreCase(disabled))?true:false);
		}
		if (clickable != null){
			m.setClickable((TRUE.equalsIgnoreCase(clickable))?true:false);
		}
		if (style != null){
			m.setStyle(new Style(style));
		}
		if (themeClass!= null){
			// An empty themeClass clears the theme class instead of setting it to "".
			m.setThemeClass((themeClass.length()>0)?themeClass:null);
		}
		if (alignment != null){
			m.setAlignment(translateAlignment(alignment));
		}
		if (valignment != null){
			m.setValignment(translateValignment(valignment));
		}
		if (width != null){
			m.setWidth(translateSize(width));
		}
		if (height != null){
			m.setHeight(translateSize(height));
		}
		if (clientLink != null){
			m.setClientLink(clientLink);
		}
		processAttributes(blox, m);
	}
	
	// percentages are passed on as negative values
	private static int translateSize(String s){
		if (s.endsWith("%")){
			return - Integer.parseInt(s.substring(0, s.length()-1));
		}else{
			return Integer.parseInt(s);
		}
	}
    
    protected void positionComponent(Component bloxModelComponent) throws ModelException {
        // The component is removed and then inserted at the index the target has once it is gone,
        // which puts it directly before the target; an unknown target name leaves it where it is.
        if( positionBefore != null && bloxModelComponent.getParent() != null ){
            ComponentContainer parent = bloxModelComponent.getParent();
            Component m = parent.findInContainer(positionBefore);
            if( m != null ){
                parent.remove(bloxModelComponent);
                parent.insert(parent.getPosition(m), bloxModelComponent);
                parent.changed();
            }
        }
    }

	/**
	 * @param blox
	 * @param m
	 * @throws Exception
	 */
	protected void processAttributes(DataViewBlox blox, Component m) throws Exception{
		// sub-classes to override
	}

	/**
	 * @param blox
	 * @return A new bloxmodelComponent
	 * @throws ModelException
	 */
	protected Component createComponent(DataViewBlox blox) throws ModelException{
		throw new ModelException(-13355,new Object[] {getName()});
	}

	/**
	 * @param m
	 * @throws ModelException
	 */
	protected void validateComponentType(Component m) throws ModelException{
		// sub-classes to override
	}

	/**
	 * @param blox
	 * @param container
	 * @param m
	 * @throws Exception
	 */
	protected void addComponentToParent(DataViewBlox blox, ComponentContainer container, Component m) throws Exception{
		container.add(m);
		
		// need to make sure the changes are applied as well. 
		// if the thing is already in the menu model, it will need be recalculated.
		
		container.changed();

	}

	/**
	 * @param blox
	 * @param m
	 * @throws Exception
	 */
	protected void processChildTags(DataViewBlox blox, Component m) throws Exception{
		// sub-classes to override
	}
	
	/**
	 * An alignment must be exactly lowercase "left", "center" or "right", which map to 1, 2 and 3;
	 * anything else throws.
	 */
	private static int translateAlignment(String s) throws Exception {
        if (RIGHT.equals(s))
            return 3;
        else if (LEFT.equals(s))
            return 1;
        else if (CENTER.equals(s))
            return 2;
        else throw new ModelException(-13333);
    }

	/**
	 * Uses the same numbering as alignment, with top 1, center 2 and bottom 3.
	 */
	private static int translateValignment(String s) throws Exception {
        if ("top".equals(s))
            return 1;
        else if ("bottom".equals(s))
            return 3;
        else if (CENTER.equals(s))
            return 2;
        else throw new ModelException(-13332);
    }
	
	private final static String LEFT 	= "left";
    private final static String CENTER	= "center";
    private final static String RIGHT 	= "right";
    private final static String TRUE 	= "true";
}
