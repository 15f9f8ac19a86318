package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

/**
 * Controller for the page blox model.  Menubar, toolbar and calculation
 * editor handling of the base controller is switched off here.
 *
 */
class PageBloxController extends BloxController {

    /**
     * Same empty overrides as DataLayoutBloxController, with no extra behaviour.
     */
    public PageBloxController(ComponentContainer model, AbstractPeer peer)
            throws ModelException {
        super(model, peer);

    }

    /**
     * Empty on purpose, so page blox ignore the inherited menubar, toolbar and calculation editor
     * settings.
     */
    public void applyMenubarVisible() {
        // intentionally does nothing
    }

    public void applyToolbarVisible() {
       // intentionally does nothing
    }
    
    public void applyCalculationEditorEnabled() {
        // intentionally does nothing
        
    }

}
