/*
 * Keeps a container model's popped-out state, title and size in step with its peer's resolved
 * properties. The constructor names the model after the peer. applyPoppedOut copies the peer's
 * settings into the model, marks it changed and dispatches a rebuild notice. handleClosedEvent
 * reports a close of the model back to the peer by setting its poppedOut property to false.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.event.ClosedEvent;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.internal.common.peer.AbstractPeer;

/**
 * ContainerBloxController is meant for use by blox that are containers.  It keeps
 * the "poppedOut" state of the model in line with the peer.
 *
 */
public class ContainerBloxController extends PeerBasedController {
            
    public ContainerBloxController(ComponentContainer model, AbstractPeer peer) throws ModelException {
        super(model, peer);
        
        // the model takes the name of the peer
        model.setName(peer.getName());
    }
    
    /**
     * Does nothing when peer and model already agree, so repeated calls trigger no rebuild.
     */
    public void applyPoppedOut() throws Exception {
        boolean newPoppedOut = peer.getResolvedProperties().isPoppedOut();
        boolean oldPoppedOut = getBloxModel().isPoppedOut();

        if (newPoppedOut != oldPoppedOut) {            
            // The title falls back from the peer setting to the model title, then to a localized
            // default.
            String poppedOutTitle = peer.getResolvedProperties().getPoppedOutTitle();
            if (poppedOutTitle == null) poppedOutTitle = model.getTitle();
            if (poppedOutTitle == null) poppedOutTitle = getLocalizedString("MODEL_POPPEDOUTTITLE");
            
            // The size stays 0 unless the peer or a positive model size supplies it: with no peer
            // width, a model width of 0 gives 0, while 300 gives 300.
            int poppedOutWidth = 0;
            Integer pw = peer.getResolvedProperties().getPoppedOutWidth();
            if (pw != null) {
                poppedOutWidth = pw.intValue();
            } else {
                if (model.getWidth() > 0) poppedOutWidth = model.getWidth();
            }
            
            int poppedOutHeight = 0;
            Integer ph = peer.getResolvedProperties().getPoppedOutHeight();
            if (ph != null) {
                poppedOutHeight = ph.intValue();
            } else {
                if (model.getHeight() > 0) poppedOutHeight = model.getHeight();
            }
            
            getBloxModel().setPoppedOut(newPoppedOut);
            getBloxModel().setPoppedOutTitle(poppedOutTitle);
            getBloxModel().setPoppedOutWidth(poppedOutWidth);
            getBloxModel().setPoppedOutHeight(poppedOutHeight);
            // Runs after the setters, so listeners of the rebuild notice see the new values.
            model.changed();
            getBloxModel().dispatchEvent(new ComponentRebuiltNotify(model));
        }        
    }
    
    private BloxModel getBloxModel() {
        return (BloxModel)model;
    }
    
    /**
     * Reacts only to the close of this controller's own model, and always returns false.
     */
    public boolean handleClosedEvent(ClosedEvent ev) throws Exception {
        if (ev.getComponent() == model) {
            peer.setProperty("poppedOut", new Boolean(false));
        }
        return false;
    }
}
