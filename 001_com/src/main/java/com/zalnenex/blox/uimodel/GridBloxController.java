package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Menu;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;

/**
 * Controller for the grid blox model.
 *  
 */
class GridBloxController extends BloxController {

    public GridBloxController(ComponentContainer model, AbstractPeer peer)
            throws ModelException {
        super(model, peer);
    }
    
   /**
    * Shows the data comments menu when comments are enabled.  Once visible, the menu
    * is not hidden again by this method.
    * 
    */
    public void applyCommentsEnabled() throws ModelException {
        /*
         * We scan the existing menu model for the comments menu
         */
        Menu existingMenu = (Menu)model.searchForComponent("dataCommentsMenu");
        // Without a dataCommentsMenu in the model, the comments setting has no effect.
        if (existingMenu != null) {
            // The cast assumes this grid peer resolves to GridPropertySet.
            boolean commentsEnabled = ((GridPropertySet)peer.getResolvedProperties()).isCommentsEnabled();
            
            /*
             * Only switch the menu on, and only when it is not visible yet
             */ 
            if (commentsEnabled == true && existingMenu.isVisible() != commentsEnabled) {
                // Turning comments off later never hides the menu again.
                existingMenu.setVisible(commentsEnabled);
                // The parent is flagged because the change must be tracked by the model that holds
                // the menu.
                existingMenu.getParent().changed();// model must be told that it needs to track the change
            }
        }
    }

    GridPeer getGridPeer() {

        // The cast assumes this controller is built only with a GridPeer.
        return (GridPeer)peer;
    } 

}
