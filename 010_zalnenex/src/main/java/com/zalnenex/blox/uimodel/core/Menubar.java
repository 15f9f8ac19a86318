package com.zalnenex.blox.uimodel.core;

/**
 * Form component for a menu bar.
 * <P>
 * Controlbar components consist of a container of controlbar items.
 * The name of this component is used to identify this controlbar for
 * event handling.  The content of a controlbar object should
 * normally be either {@link ControlbarItem ControlbarItems},
 * {@link Menubar Menubars}, or {@link Spacer Spacers}.
 * <P>
 *
 *
 * @see Controlbar
 * @see ControlbarItem
 * @see Menubar
 * @see Menu
 */
public class Menubar extends Controlbar
{
    public Menubar() {
        init();
    }
    /**
     * Create a new Menubar with the specified model name.
     *
     * @param name The model name of the new menubar
     */
    public Menubar(String name) {
        super(name);
        init();
    }
    /**
     * Create a new Menubar with the specified model name and label.
     *
     * @param name The model name of the new menubar
     * @param label The label shown on this menubar
     */
    public Menubar(String name, String label) {
        super(name, label);
        init();
    }
    
    private void init() {
        // The whole bar is styled with this class string; items inside it keep their own theme
        // classes.
        setThemeClass("csCmpBg csFntSpc csCmpBrdr csTlbr");
    }
}
