/*
 * Presents an existing data-producing peer as a DataBlox by filling the inherited fields from the
 * peer and its director.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

public class DataBloxAdapter extends DataBlox {
	
	public DataBloxAdapter(IDataProducingPeer peer) {
		super();
		// The flag stays false until every field below has been set.
		isInitialized = false;
		bloxName = peer.getName();
		zalnenexSession = peer.getDirector().getSession();
		this.peer = (AbstractPeer)peer;
		contextName = peer.getDirector().getApplication().getPrimaryName();
		lastAppliedAppStateName = null;
		isInitialized = true;
	}

}
