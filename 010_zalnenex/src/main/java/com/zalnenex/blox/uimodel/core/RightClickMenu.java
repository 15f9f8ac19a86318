package com.zalnenex.blox.uimodel.core;

/**
 * Creates a right click menu on a blox component. This menu will appear anywhere on the blox component that can be right clicked by the user.
 * 
 * 
 * 
 */
public class RightClickMenu extends ComponentContainer implements
        IModelInformer {

    private Component owner;
    private Menu menu;
    private boolean sentToClient = false;
    /**
     * -1 means no position has been given.
     */
    private int XPosition = -1;
    private int YPosition = -1;

    /**
     * Creates a right click menu with access to specified component.
     * 
     * @param component the component that this RightClickMenu appears on.
     * @param rightClickMenu the menu shown by this RightClickMenu
     */
    public RightClickMenu(Component component, Menu rightClickMenu) {
        this.owner = component;
        this.menu = rightClickMenu;
        try {
            // A ModelException from add is ignored, so the menu may not end up inside this
            // container.
            add(rightClickMenu);
        } catch (ModelException me) {
        }
    }
    /**
     * Creates a right click menu with access to specified component. The submitted X position and Y position are pixels based on the top left corner of the blox component that the menu refers to.
     * 
     * @param XPosition the horizontal position of the popup menu
     * @param YPosition the vertical position of the popup menu
     */
    public RightClickMenu(Component componentOwner, Menu rightClickMenu, int XPosition, int YPosition) {
        this(componentOwner, rightClickMenu);
        this.XPosition = XPosition;
        this.YPosition = YPosition;
    }
    /**
     * Gets the menu that is used to fill the rightClickMenu. This way the programmer can access the
     * menu items to dynamically modify the menu.
     * 
     * @return rightClickMenu
     */
    public Menu getMenu() {
        return menu;
    }

    /**
     * Returns the component to which this RightClickMenu is associated.
     * 
     * @return owner
     * 
     */

    public Component getOwner() {
        return owner;
    }
    /**
     * Returns true if this right click menu has already been sent to the client
     */
    public boolean isSentToClient() {
    	return sentToClient;
    }
    
    /**
     * Tells whether or not this menu has already been written out
     * to the client
     * 
     * @param sent
     */
    public void setSentToClient(boolean sent) {
    	sentToClient = sent;
    }
    /**
     * Gets the X position that the right-clicked menu will appear.
     * Pixels are based from the top left corner of the component.
     */
    public int getXPosition() {
        return XPosition;
    }
    /**
     * Gets the Y position that the right-clicked menu will appear.
     * Pixels are based from the top left corner of the component.
     */
    public int getYPosition() {
        return YPosition;
    }
    
    
    
    public com.zalnenex.blox.uimodel.core.IModelDispatcher getDispatcher() throws ModelException {
        // Both the dispatcher and the change registry come from the owner, because this container
        // is not placed in the owner's tree; a null owner throws NullPointerException.
        return getOwner().getDispatcher();
    }

    public com.zalnenex.blox.uimodel.core.IModelChangeRegistry getChangeRegistry() throws ModelException {
        return getOwner().getChangeRegistry();
    }

}
