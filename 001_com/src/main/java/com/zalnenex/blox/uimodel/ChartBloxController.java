/*
 * Binds a chart component model to its peer through BloxController, adding no behaviour of its
 * own.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.internal.common.peer.AbstractPeer;

/**
 * ChartBloxController is a controller for chart blox. 
 */
public class ChartBloxController extends BloxController {
	
    public ChartBloxController(ComponentContainer model, AbstractPeer peer) throws ModelException {
        super(model, peer);
    }
    
}
