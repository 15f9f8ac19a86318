package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

/**
 * Controller for the DataLayoutBlox model.  Menubar, toolbar and calculation
 * editor handling of the base controller is switched off here.
 */
class DataLayoutBloxController extends BloxController {

    /**
     * Differs from BloxController only by the empty overrides below.
     */
    public DataLayoutBloxController(ComponentContainer model, AbstractPeer peer)
            throws ModelException {
        super(model, peer);

    }

    /**
     * Empty on purpose so the inherited menubar handling never changes this model.
     */
    public void applyMenubarVisible() {
        // intentionally does nothing

    }

    public void applyToolbarVisible() {
       // intentionally does nothing
        
    }
    
    /**
     * The checked exception is declared but never thrown here.
     */
    public void applyCalculationEditorEnabled() throws ModelException {
        // intentionally does nothing
        
    }

   

}
