/*
 * Blox model with no template of its own: createModel returns a new instance from
 * ContainerBloxModelFactory bound to a peer, and the selection handlers, menu enabling and theme
 * layout are overridden to do nothing.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.SelectedEvent;
import com.zalnenex.blox.uimodel.core.event.UnselectedEvent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.render.Theme;

public class ContainerBloxModel extends BloxModel implements IUsesPeerBasedController {

    public static Class peerControllerClass = ContainerBloxController.class;


    public Class getPeerControllerClass() {
        return(peerControllerClass);
    }

    protected void enableMenuItems() throws ModelException {
    }

    public static ContainerBloxModel createModel(AbstractPeer peer) throws Exception {

        return ContainerBloxModelFactory.createModel(peer);
    }

    /**
     * Returns false for both selected and unselected events without acting on them.
     */
    public boolean handleSelectedEvent(SelectedEvent e) throws Exception {

		return(false);
    }

    public boolean handleUnselectedEvent(UnselectedEvent e) throws Exception {

        return(false);
    }

    void applyThemeLayout(Theme theme) {


    }

}
