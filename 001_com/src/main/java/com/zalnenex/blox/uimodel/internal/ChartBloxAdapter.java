/*
 * Presents an existing data-consuming peer as a ChartBlox: it copies the name, session and
 * application primary name from the peer's director, and wraps the peer's data source as a
 * DataBlox on first request.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.ChartBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxMissingResourceException;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

public class ChartBloxAdapter extends ChartBlox {

	DataBloxAdapter dataBloxAdapter;
	
	
	public ChartBloxAdapter(AbstractDataConsumingPeer peer) {
		super();
		this.isInitialized = false;
		this.bloxName = peer.getName();
		this.zalnenexSession = peer.getDirector().getSession();
		this.peer = peer;
		this.contextName = peer.getDirector().getApplication().getPrimaryName();
		lastAppliedAppStateName = null;
		isInitialized = true;
	}
	
	
	public DataBlox getDataBlox() throws ServerBloxMissingResourceException, ServerBloxException {
		if (dataBloxAdapter != null) {
			return dataBloxAdapter;
		}
		else {
			// The peer must really be a ChartPeer here, or this cast throws ClassCastException.
			IDataProducingPeer chartPeer = ((ChartPeer)peer).getDataSource();
			
			if (chartPeer == null) {
				// Nothing is cached on this path, so a later call looks up the data source again.
				return null;
			}
			
			dataBloxAdapter = new DataBloxAdapter(chartPeer);
			return dataBloxAdapter;
		}
	}
	
	
}
