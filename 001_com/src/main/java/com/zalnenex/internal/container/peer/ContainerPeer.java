/*
 * Peer for the "container" type that creates its BloxModel lazily through ContainerBloxModel and
 * builds a ContainerPropertySet that reports changes back to this peer. getBloxModel can be called
 * from several threads, since the inherited model field is created under a lock on the peer.
 */
package com.zalnenex.internal.container.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.ContainerBloxModel;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.container.ContainerPropertySet;

/**
 * GUI Brix Container peer.
 */
public class ContainerPeer extends AbstractPeer {

    public BloxModel getBloxModel() throws Exception {
        // Locking on this means concurrent first calls build only one model; later calls reuse the
        // stored one.
        synchronized(this) {        	
            if ( model == null ) {
                model = ContainerBloxModel.createModel(this);
            }
        }
        return model;
    }
    
    public String getTypeName() {
        return "container";
    }
    
    public boolean providesBloxModel() {
        return true;
    }
    
    /**
     * Create the property set.
     */
    public BloxPropertySet createPropertySet() {
        ContainerPropertySet propset =  new ContainerPropertySet();
        // The peer registers itself, so changes to the property set are reported to this peer.
        propset.setChangeNotify(this);
        return propset;
    }
}
