/*
 * Opens a connection through the CubeManager singleton when constructed, and runs queries against
 * the cube engine over that handle. The constructor stores the handle and builds a CubeMetaData
 * that gets the same MDBOptions object, so the metadata, every result set and getDBOptions all
 * share one options instance. executeQuery picks a path by the query's runtime type and builds a
 * CubeResultSet, passing it this connection, the metadata, the sorts and the row and column
 * limits. disconnect hands the handle back to the manager and resets it to -1, and finalize calls
 * disconnect as a last resort.
 */
package com.zalnenex.server.data.cubingengine;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.data.AbstractDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

/**
 * @keep.external
 */
public class CubeConnection extends AbstractDataConnection {

	private final String CUBE_CONN_DB_PRODUCT_NAME = "ZalneNex cube database";
	private final String CUBE_CONN_DB_VERSION = "ZalneNex cube";
	private final String CUBE_CONN_SERVER_NAME = "ZalneNex cube data";

	/**
	 * Holds -1 whenever no connection is open; disconnect checks for it, so a repeated call does
	 * not release the same handle again.
	 */
	private int connectionHandle;
	private IUserDetails userDetails;
	private IMDMetaData metaData;
	/**
	 * This single options object is passed to the metadata, to each CubeResultSet and out through
	 * getDBOptions, so a change made through any of them is seen by all.
	 */
	private MDBOptions mdbOptions = new MDBOptions(true);
	private String server, provider;
	private Object connectionLock;
	private int maxRows;
	private int maxCols;

	CubeConnection(String serverName, String providerName, IUserDetails userDetails,
		int maxRows, int maxCols)
		throws NotAuthorizedException
	{
		super();
		connectionHandle = -1;
		connectionLock = new Object();

		// Null server or provider names become empty strings before connect runs, so the manager
		// never gets null for either.
		this.server = (serverName == null ? "" : serverName);
		this.provider = (providerName == null ? "" : providerName);
		this.userDetails = userDetails;
		this.maxRows = maxRows;
		this.maxCols = maxCols;
		// If connect throws NotAuthorizedException, the constructor fails here, before any
		// metadata is built and with no handle stored.
		connectionHandle=CubeManager.getCubeManager().connect(server, this.userDetails, provider);
		this.metaData = new CubeMetaData(this.mdbOptions);
	}

	public IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException {
		if (this.metaData == null)
			throw new NotAvailableException(-6003);
		return this.metaData;
	}

	public IRDBMetaData getRelationalMetaData() throws NotAvailableException {
		// Did not implement yet.
		throw new NotAvailableException(-6003);
	}

	/**
	 * Returns maximum number of axes used in queries. Supports up to 100
	 * query axes
	 * 
	 * @return int
	 * @keep.external
	 */
	public int getMaxQueryAxes() {
		return 100;
	}

	/**
	 * Returns minimum number of axes used in queries
	 * 
	 * @return int
	 * @keep.external
	 */
	public int getMinQueryAxes() {
		// Min number of query axes = 0
		return 0;
	}

	/**
	 * Returns multidimensional database options
	 * 
	 * @return IDBOptions
	 * 
	 * @keep.external
	 */
	public IDBOptions getDBOptions() {
		return this.mdbOptions;
	}

	/**
	 * Executes a query
	 * 
	 * @param query
	 *            IQuery
	 * @return IResultSet
	 * 
	 * @keep.external
	 */
	public IResultSet executeQuery(IQuery query) throws NotAuthorizedException, NotFoundException,
		DataException, BadConnectionException
	{
		// Passing null for both sorts runs the query without sorting the axes or the slicer.
		return executeQuery(query, null, null);
	}

	/**
	 * Executes a query, results returned in sorted order
	 * 
	 * @param query
	 *            IQuery
	 * @param idddAxisSort
	 *            IDataSort
	 * @param idddSlicrAxisSort
	 *            IDataSort
	 * @return IResultSet
	 * 
	 * @keep.external
	 */
	public IResultSet executeQuery(IQuery query, IDataSort idddAxisSort, IDataSort idddSlicrAxisSort)
		throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException
	{
		CubeResultSet cubeResultSet = null;
		// Only TextualQuery and MDQuery are handled: any other query type, or a TextualQuery whose
		// text is null, falls through and returns null instead of throwing.
		if (query instanceof TextualQuery)
		{
			String queryText = ((TextualQuery) query).getQueryText();
			if (queryText != null)
			{
				cubeResultSet = new CubeResultSet(queryText, this.metaData, this.mdbOptions, this, this.maxRows,this.maxCols, idddAxisSort, idddSlicrAxisSort);
			}
		}
		else
			if (query instanceof MDQuery)
			{
				MDQuery mdQuery = (MDQuery) query;	
				cubeResultSet = new CubeResultSet(mdQuery, this.metaData, this.mdbOptions, this, this.maxRows, this.maxCols, idddAxisSort, idddSlicrAxisSort);
			}

		return cubeResultSet;
	}

	/**
	 * @keep.external
	 */
	public void discardResultSet(IResultSet iddResultSet) {
		// Nothing needs to be done here
	}

	/**
	 * @keep.external
	 */
	public String getUserName() {
		return this.userDetails.getUserID();
	}

	/**
	 * @keep.external
	 */
	public String getServerName() {
		return CUBE_CONN_SERVER_NAME;
	}

	/**
	 * @keep.external
	 */
	public String getDBVersion() throws BadConnectionException {
		synchronized (this.connectionLock)
		{
			return CUBE_CONN_DB_VERSION;
		}
	}

	/**
	 * @keep.external
	 */
	public String getDatabaseProductName() throws BadConnectionException {
		return CUBE_CONN_DB_PRODUCT_NAME;
	}

	/**
	 * The BadConnectionException is swallowed because a finalizer has no caller to report it to;
	 * after an explicit disconnect the -1 check makes this call do nothing.
	 */
	protected void finalize() {
		try
		{
			disconnect();
		}
		catch (BadConnectionException badConnectionException)
		{
		}
	}

	/**
	 * Disconnects from the cube manager
	 * 
	 * @keep.external
	 */
	public void disconnect() throws BadConnectionException {
		// Cube disconnect...
		if (this.connectionHandle != -1){
			// The handle is reset only after the manager's disconnect returns, so if that call
			// throws, the handle stays set and a later disconnect tries again.
			CubeManager.getCubeManager().disconnect(this.connectionHandle);
			this.connectionHandle = -1;
		}
	}
}
