package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ClickEvent;

/**
 * Form component for an item on a menu.
 * <P>
 * Menu items are contained in menu or menu bar components.
 * They can either be normal menu items or checkboxes.
 *
 *
 * @see Menu
 * @see Menubar
 * @see Controlbar
 */
public class MenuItem extends ControlbarItem
{
    public MenuItem() {
        init();
    }
    /**
     * Create a new menu item with the specified model name
     *
     * @param name The model name of this menu item
     */
    public MenuItem(String name)
    {
        super(name);
        init();
    }
    /**
     * Create a new menu item with the specified model name and label
     *
     * @param name The model name of this menu item
     * @param label The label shown on this menu item
     */
    public MenuItem(String name, String label)
    {
        super(name, label);
        init();
    }
    
    private void init() {
        // MenuItem overrides getThemeClass and adds "Dsbld" to this value while the item is
        // disabled.
        setThemeClass("csFntSpc csThmClr csMnItm");
    }
    
    /**
     * Constructs a separator menu item.
     */
    public static MenuItem separator() {
    	MenuItem item = new MenuItem();
    	item.setSeparator(true);
    	// Every separator gets the same name, so a name search returns all separators together.
    	item.setName("blox_separator");
    	return item;
    }
    
    public String getThemeClass(){
    	String tClass = super.getThemeClass();
    	if(tClass!=null&&this.isDisabled()) {
    		// The suffix is joined to the last class name; "csFntSpc csThmClr csMnItm" becomes
    		// "... csMnItmDsbld".
    		tClass+="Dsbld";
    	}
    	return tClass;
    }
    
    public boolean handleClickEvent(ClickEvent event) throws Exception {
        // if it is a checkbox then toggle check-box state of internal model
        if (isCheckBox()) {
            // Toggling only changes the model; changed() then tells the model, and a
            // ModelException from it is ignored, leaving the new state in place.
            isChecked = !isChecked;
            try {
                changed();
            } catch (ModelException me) {
            }
        }
        return false;
    }
}
