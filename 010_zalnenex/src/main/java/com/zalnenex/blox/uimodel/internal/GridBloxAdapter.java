/*
 * Presents a data-consuming peer as a GridBlox by filling the inherited fields from the peer and
 * its director. It also wraps the grid's data source peer as a DataBlox when that is first asked
 * for.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxMissingResourceException;
import com.zalnenex.internal.common.peer.AbstractDataConsumingPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.grid.peer.GridPeer;

public class GridBloxAdapter extends GridBlox
{

	private DataBloxAdapter dataBloxAdapter;
	public GridBloxAdapter(AbstractDataConsumingPeer peer)
	{
		super();
		isInitialized = false;
		bloxName = peer.getName();
		zalnenexSession = peer.getDirector().getSession();
		this.peer = peer;
		contextName = peer.getDirector().getApplication().getPrimaryName();
		lastAppliedAppStateName = null;
		isInitialized = true;
	}

	/**
	 * The stored peer is cast to GridPeer here, so the constructor must have been given one. The
	 * adapter is built on the first call and reused afterwards; a null data source returns null,
	 * and the next call tries again.
	 */
	public DataBlox getDataBlox() throws ServerBloxMissingResourceException, ServerBloxException
	{
		if (dataBloxAdapter != null)
			return dataBloxAdapter;
		IDataProducingPeer dataBloxPeer = ((GridPeer) peer).getDataSource();
		if (dataBloxPeer == null)
			return null;
		dataBloxAdapter = new DataBloxAdapter(dataBloxPeer);
		return dataBloxAdapter;
	}
}
