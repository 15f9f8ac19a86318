/*
 * Opens a multidimensional data source through the native ODBO bridge and serves metadata, queries
 * and server details over that one connection. The constructor connects, wraps the handle together
 * with a lock object, and builds metadata under a dotted database name. The wrapper, the metadata
 * and each result set share that lock, so bridge calls on this connection run one at a time. Each
 * query or info call first reconnects from the saved connect info if the handle is invalid. When
 * disconnectAfterExecuteQuery is set, the handle is dropped again afterwards, so the next call
 * pays for a fresh connect.
 */
package com.zalnenex.server.data.odbo;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.AbstractDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.util.Date;
import java.util.Locale;

public class ODBOConnection extends AbstractDataConnection {
	public static final String msolapProvider = "msolap";
	public static final String whiteLightProvider = "wlodbo";
	public static final String sapProvider = "mdrmsap";
	
	private ODBOConnectionHandleWrapper connectionHandleWrapper;
	private String server;
	private String provider;
	private IUserDetails userDetails;
	private String catalogName;
	private String schemaName;
	private IMDMetaData metaData = null;
	private IMDBOptions mdbOptions = new MDBOptions(true);
	/**
	 * Keeps the most recent non-empty result set reachable until discardResultSet clears it.
	 */
	private IResultSet lastResultSet;
	private int maxRows;
	private int maxCols;
	private int maxDTRows;
	private boolean isMicroStrategyAdapter = false;

	/**
	 * The single monitor passed to the wrapper, the metadata and every result set, so all of them
	 * serialize bridge access on it.
	 */
	private Object connectionLock = new Object();
	private boolean disconnectAfterExecuteQuery;
	
	/**
	 * Both are filled on first request and then served from here without touching the handle.
	 */
	private String databaseProductName = null;
	private String dbVersion = null;
	
/*******************************************
 *              Construction               *
 ******************************************/
	
	ODBOConnection(
		String server,
		String provider,
		String catalogName,
		String schemaName,
		IUserDetails userDetails,
		int maxRows,
		int maxCols,
		int maxDTRows)
		throws NotAuthorizedException, NotFoundException, BadConnectionException, DataException {
		/*
		 * Initialize the connection handle
		 */
		this.server = (server != null) ? server : "";
		this.catalogName = (catalogName != null) ? catalogName : "";
		this.schemaName = (schemaName != null) ? schemaName : "";
		this.provider = (provider != null) ? provider : "";
		this.userDetails = userDetails;
		this.maxRows = maxRows;
		this.maxCols = maxCols;
		this.maxDTRows = maxDTRows;
		// Computed from the constructor argument before the userDetails override below, so a
		// provider taken from userDetails does not change this flag.
		this.isMicroStrategyAdapter = this.provider.startsWith("MSTRODBO");
		
		// userDetails must be non-null; null credentials are replaced with empty strings on the
		// caller's own object, which it therefore sees changed.
		if (this.userDetails.getPassword() == null) {
			this.userDetails.setPassword("");
		}
		if (this.userDetails.getUserID() == null) {
			this.userDetails.setUserID("");
		}
		// A provider carried by userDetails takes precedence over the provider argument for the
		// connect and for every later provider check.
		if (null != userDetails.getProvider()) {
			this.provider = userDetails.getProvider();
		}
		
		// The elapsed connect time in milliseconds becomes the message argument below.
		long startConnectTime = new Date().getTime();
		synchronized (connectionLock) {
			ODBOConnectionHandle odboConnectionHandle;
			odboConnectionHandle = ODBOBridgeJavaAPI.connect(
				this.server,
				this.userDetails.getUserID(),
				this.userDetails.getPassword(),
				this.catalogName,
				this.schemaName,
				this.provider);
			// The wrapper reads the connect info from this first handle, and all later reconnects
			// depend on it.
			connectionHandleWrapper = new ODBOConnectionHandleWrapper(odboConnectionHandle, connectionLock);
		}
		
		long connectTimeUsed = new Date().getTime() - startConnectTime;
		String[] args = { String.valueOf(connectTimeUsed) };
		Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22037, args);

		/*
		 * Initialize the meta data.
		 */
		String dbName = new String();

		// Joins the non-empty parts with dots and ends with a dot. For example, server "srv",
		// provider "msolap", catalog "Sales" and an empty schema give "srv.msolap.Sales.", and all
		// parts empty give "". Server, catalog and schema are tested on the raw arguments, but
		// provider is tested on the possibly overridden field.
		if (server != null && server.length() > 0) {
			dbName = dbName + server;
		}

		if (this.provider != null && this.provider.length() > 0) {
			if (dbName.length() > 0) {
				dbName = dbName + ".";
			}
			dbName = dbName + this.provider;
		}

		if (catalogName != null && catalogName.length() > 0) {
			if (dbName.length() > 0) {
				dbName = dbName + ".";
			}
			dbName = dbName + catalogName;
		}

		if (schemaName != null && schemaName.length() > 0) {
			if (dbName.length() > 0) {
				dbName = dbName + ".";
			}
			dbName = dbName + schemaName;
		}

		if (dbName.length() > 0) {
			dbName += ".";
		}

		metaData = new ODBOMetaData(connectionHandleWrapper, connectionLock, dbName, mdbOptions, isMicroStrategyAdapter);
	}
	
	/**
	 * Releases the native handle when the object is collected; a failure is ignored because there
	 * is no caller to report it to.
	 */
	protected void finalize() {
		try {
			disconnect();
		} catch (BadConnectionException ex) {
			// Do nothing
		}
	}

	public void disconnect() throws BadConnectionException {
		synchronized (connectionLock) {
			// Invalidating also nulls the handle, so a second disconnect finds it invalid and does
			// nothing.
			if (ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
				connectionHandleWrapper.invalidateConnectionHandle(false);
			}
		}
	}

	public IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException {
		if (metaData != null) {
			return metaData;
		} else {
			throw new NotAvailableException(-6003);
		}
	}

	public IRDBMetaData getRelationalMetaData() throws NotAvailableException {
		throw new NotAvailableException(-6003);
	}

	/**
	 * Queries may use from zero up to six axes.
	 */
	public int getMaxQueryAxes() {
		return 6;
	}
	
	public int getMinQueryAxes() {
		return 0;
	};

	public IDBOptions getDBOptions() {
		return mdbOptions;
	}

	public IResultSet executeQuery(IQuery query)
		throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException {
		return executeQuery(query, null, null);
	}

	public IResultSet executeQuery(IQuery query, IDataSort rowsDataSort, IDataSort columnsDataSort)
		throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException {
		
		synchronized (connectionLock) {
			// Only the reconnect check holds the lock; the result set is built outside it and
			// receives the lock to guard its own bridge calls.
			if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
				connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
			}
		}
		ODBOResultSet resultSet = null;
		resultSet =
			new ODBOResultSet(
				connectionHandleWrapper,
				connectionLock,
				query,
				metaData,
				mdbOptions,
				maxRows,
				maxCols,
				maxDTRows,
				rowsDataSort,
				columnsDataSort,
				disconnectAfterExecuteQuery,
				locale);

		// A query that returns no result set yields null and leaves lastResultSet unchanged.
		if ((resultSet == null) || resultSet.getWasNoResultSetReturned()) {
			resultSet = null;
		} else {
			lastResultSet = resultSet;
		}
		
		synchronized (connectionLock) {
			// Invalidate the connection handle if disconnectAfterExecuteQuery = true
			if (disconnectAfterExecuteQuery && ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
				connectionHandleWrapper.invalidateConnectionHandle(false);
			}
		}
		
		return resultSet;
	}

	/**
	 * Any non-null argument clears lastResultSet, even when it is not the object stored there.
	 */
	public void discardResultSet(IResultSet resultSet) {
		if (resultSet != null) {
			// Clear the reference so it can be garbage collected
			lastResultSet = null;
		}
	}

	public String getUserName() {
		return userDetails.getUserID();
	}

	public String getServerName() {
		return server;
	}

	public String getDBVersion() throws BadConnectionException {
		synchronized (connectionLock) {
			// The version is fetched once; later calls return the cached value even while
			// disconnected.
			if (dbVersion == null) {
				if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
					connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
				}
				dbVersion = ODBOBridgeJavaAPI.getDBVersion(connectionHandleWrapper.getODBOConnectionHandle());
				
				// Invalidate the connection handle if disconnectAfterExecuteQuery = true
				if (disconnectAfterExecuteQuery) {
					// For non-MSOLAP providers autoDisconnect returns at once, so the handle stays
					// open despite the flag.
					autoDisconnect();
				}
			}
			return dbVersion;
		}
	}

	public String getDatabaseProductName() throws BadConnectionException {
		synchronized (connectionLock) {
			if (databaseProductName == null) {
				if (!ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
					connectionHandleWrapper.reconnectUsingPreviousConnectInfo();
				}
				databaseProductName =
					ODBOBridgeJavaAPI.getDBVendor(connectionHandleWrapper.getODBOConnectionHandle());
				
				// Invalidate the connection handle if disconnectAfterExecuteQuery = true
				if (disconnectAfterExecuteQuery) {
					autoDisconnect();
				}
			}
			return databaseProductName;
		}
	}
	
	public boolean isDisconnectAfterExecuteQuery() {
		return disconnectAfterExecuteQuery;
	}
	
	public void setDisconnectAfterExecuteQuery(boolean disconnect) {
		disconnectAfterExecuteQuery = disconnect;
	}

	/**
	 * Clears the MSOLAP Client Cache
	 */
	public void clearClientCache() throws BadConnectionException {
	
		// Non-MSOLAP providers get no cache clear and no disconnect.
		if (isMSOLAPDataSource() == false) {
			return;
		}
		
		synchronized (connectionLock) {
			ODBOBridgeJavaAPI.clearClientCache(connectionHandleWrapper.getODBOConnectionHandle());
			// Passing true routes the disconnect through disconnectAndUpdateActiveCount; the next
			// query then reconnects from the saved info.
			connectionHandleWrapper.invalidateConnectionHandle(true);
	
			// Also clear the cached schema information held by the meta data
			if (metaData instanceof ODBOMetaData) { 			
				// The metadata's own schema cache is cleared as well, so schema information is
				// fetched again rather than served from before the clear.
				if (metaData != null) {
					((ODBOMetaData) metaData).clearClientCache();
				}
			}
	
			Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22607, null);
		}
	}

	public void autoDisconnect() throws BadConnectionException {
		
		if (isMSOLAPDataSource() == false) {
			return;
		}
		
		synchronized (connectionLock) {
			// The label stays "Undetermined" when the wrapper or its handle is null; the message
			// is sent only when a valid handle was actually dropped.
			String connHandle = "Undetermined";
			if (ODBOBridgeJavaAPI.isConnectionHandleValid(connectionHandleWrapper)) {
				if (connectionHandleWrapper != null) {
					ODBOConnectionHandle odboConnectionHandle = connectionHandleWrapper.getODBOConnectionHandle();
					if (odboConnectionHandle != null) {
						connHandle = String.valueOf(odboConnectionHandle.getConnectionHandle());
					}
				}
					
				connectionHandleWrapper.invalidateConnectionHandle(false);
				Object[] args = { connHandle };
				Message.sendMessage(1, ZalneNex.DATA_MANAGER, -22604, args);
			}
		}
		
	}

	private boolean isMSOLAPDataSource() {

		if (provider != null) {
			// Case-insensitive substring match; for example "MSOLAP.4" becomes "msolap.4" and
			// matches, while "wlodbo" does not.
			return provider.toLowerCase(Locale.ENGLISH).indexOf(msolapProvider) >= 0 ? true : false;
		}
		return false;
	}
	
	protected ODBOConnectionHandleWrapper getODBOConnectionHandleWrapper() {
		// Reads under the lock so that a handle swap done by reconnect or invalidation is seen.
		synchronized(connectionLock) {
			return connectionHandleWrapper;
		}
	}
}
