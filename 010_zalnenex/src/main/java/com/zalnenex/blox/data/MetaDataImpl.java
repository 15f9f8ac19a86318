package com.zalnenex.blox.data;

import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.util.BadConnectionException;

/**
 * Default implementation of the MetaData interface. 
 */
public class MetaDataImpl implements MetaData { 
	
	/**
	 * Every query is delegated to this peer, so a null peer makes each getter throw
	 * NullPointerException.
	 */
	private DataPeer peer = null;
	
	/**
	 * Construct a new MetaData object.
	 * @param peer The DataPeer object.
	 */
	protected MetaDataImpl(DataPeer peer) {
		// Protected so that only this package or subclasses can create it around a peer.
		this.peer = peer;
	}
	
	/**
	 * Returns the database version.
	 * @return The database version as a string.
	 */
	public String getDBVersion() throws BadConnectionException, Exception {
		return peer.getDBVersion();
	}

	/**
	 * Returns the name of the data product.
	 * @return The product name.
	 */
	public String getDatabaseProductName() throws BadConnectionException, Exception {
		return peer.getDatabaseProductName();
	}

	/**
	 * Exposes the wrapped peer to subclasses and to this package.
	 */
	protected DataPeer getDataPeer() {
		return peer;
	}
}
