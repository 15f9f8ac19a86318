package com.zalnenex.blox.uimodel.core;

import java.util.ArrayList;

/**
 * Form component for a menu.
 * <P>
 * Menu components consist of a container of menu items.
 * The name the menu is used to identify this menu for
 * event handling.  The content of a menu object should
 * normally be either menu items, or further submenus.
 * <P>
 *
 *
 * @see MenuItem
 * @see Menubar
 * @see Controlbar
 */
public class Menu extends ComponentContainer {

	protected char accesskey;
	
    public Menu() {
        init();
    }
    /**
     * Create a new menu with the specified model name
     *
     * @param name The model name of this menu
     */
    public Menu(String name) {
        super(name);
        init();
    }
    /**
     * Create a new menu with the specified model name and label
     *
     * @param name The model name of this menu
     * @param label The label to be shown for this menu
     */
    public Menu(String name, String label) {
        super(name, label);
        init();
    }
    
    private void init() {
        // Theme classes are set for every constructor path, so each constructor calls init after
        // super.
        setThemeClass("csFntSpc csCmpBrdr csMn");
        setLayout(new VerticalLayout());
        setClickable(true);
    }

    /**
     * Removes items from this menu.
     * <P>Passing in an array of item names
     * removes all components found in this menu
     * for any of those names, then cleans up the menu.
     * </P><P>
     * This method is useful to remove more than one 
     * component at a time from this menu.
     * </P>
     */
    public void removeItems(String[] items) {
    	for(int i=0;i<items.length;i++) {
    		// Every component with a matching name is deleted, not just the first one found.
    		ArrayList al = this.searchForAllComponents(items[i]);
    		for(int j=0;j<al.size();j++) {
    			((Component)al.get(j)).delete();
    		}
    	}
    	// Cleanup runs once, after all deletions, rather than once per removed item.
    	Controlbar.cleanupBarOrMenu(this);
    }
    
    /**
     * Remove repeated separators from this menu.
     */
	public void removeRepeatedSeparators() {
		Controlbar.removeRepeatedBarOrMenuSeparators(this);
	}
    
    /**
     * Gets the shortcut key for this menu.
     * 
     * @return the access key for this menu
     * @see #setAccesskey(char)
     */
    public char getAccesskey() {
        return accesskey;
    }
    /**
     * Set the access key for this menu.
     * 
     * @param accesskey the shortcut key for this menu
     * @see #getAccesskey()
     */
    public void setAccesskey(char accesskey) {
        this.accesskey = accesskey;
    }
}
