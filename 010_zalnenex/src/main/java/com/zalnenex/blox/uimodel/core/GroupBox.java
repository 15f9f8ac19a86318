package com.zalnenex.blox.uimodel.core;

/**
 * A box for grouping a set of components in a labeled, outlined group with a nested vertical layout.
 * Initially the group is blank (no label).  The name of the GroupBox is used as its label.  
 * It is permissible for two groups to have the same name.
 */
public class GroupBox extends ComponentContainer {

    // ***************************************************************
    // ******                     Construction                  ******
    // ***************************************************************

	/**
	 * Constructor
	 */
    public GroupBox() {
        super();
        init();
    }

    /**
     * Constructor
     * @param name  the name of the group
     */
    public GroupBox(String name) {
        // The name doubles as the visible label, and duplicate names are allowed.
        super(name);
        init();
    }
    
    /**
     * Constructor
     * @param name  the name of the group
     * @param tooltip  the tooltip for the group
     */
    public GroupBox(String name, String tooltip) {
        super(name,tooltip);
        init();
    }
    
    /**
     * Every constructor installs a fresh VerticalLayout, replacing whatever the superclass set.
     */
    private void init() {
    	setLayout(new VerticalLayout());
    }
    
    public String getDialogThemeClass() {
		return "csDlgGrp";
	}
}
