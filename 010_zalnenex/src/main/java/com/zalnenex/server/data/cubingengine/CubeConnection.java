/*
 * Wraps one session with the cube engine. The constructor gets a handle from the CubeManager
 * singleton and builds a CubeMetaData over this connection's MDBOptions. executeQuery turns
 * textual or multidimensional queries into CubeResultSets, which stay tracked until
 * discardResultSet drops them, and disconnect returns the handle to the manager.
 * CubeAdapter.connect creates these objects with its server, its own name as provider, and its row
 * and column limits. The handle is the only engine state held here, and -1 marks it released, so
 * disconnect and finalize can both run without releasing it twice. Version, product and server
 * names are fixed strings and are not read from the engine.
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

import java.util.Vector;

/**
 * A connection to the ZalneNex cubing engine.
 *
 * Result sets are created from this connection based on a query.
 */
//*****************************************************************************
public class CubeConnection extends AbstractDataConnection  
//*****************************************************************************
{
    // some defaults in case we can't be specific
    private final String CUBE_CONN_DB_PRODUCT_NAME = "ZalneNex cube database";
    private final String CUBE_CONN_DB_VERSION = "ZalneNex cube";
    private final String CUBE_CONN_SERVER_NAME = "ZalneNex cube data";

    private IMDMetaData metaData;
    private String provider;
    private String server;
	private IUserDetails userDetails;
	private int maxRows;
	private int maxCols;

    /**
     * Result sets created by executeQuery stay referenced here until discardResultSet removes
     * them; disconnect does not clear this list.
     */
    private Vector resultSets = new Vector();

    /**
     * This one options instance is passed to the metadata and to every result set of this
     * connection, and getDBOptions returns the same instance.
     */
    private MDBOptions mdbOptions = new MDBOptions(true);
    /**
     * Engine handle obtained from CubeManager.connect; -1 means not yet connected or already
     * released.
     */
    private int connectionHandle = -1;

    private Object connectionLock = new Object();

    //*****************************************************************************
    CubeConnection(String server, String provider, IUserDetails userDetails,int maxRows, int maxCols) throws NotAuthorizedException
    //*****************************************************************************
    {
        // A null server or provider is stored as an empty string, so CubeManager.connect receives
        // empty strings rather than null.
        this.server = ( server == null ) ? "" : server;
        this.provider = ( provider == null ) ? "" : provider;
        this.userDetails = userDetails;
        this.maxRows = maxRows;
        this.maxCols = maxCols;
        
        // If CubeManager.connect throws NotAuthorizedException, construction stops before any
        // metadata is built, and CubeAdapter.connect rethrows it to its own caller.
        connectionHandle = CubeManager.getCubeManager().connect(this.server, this.userDetails, this.provider);
        metaData = new CubeMetaData(mdbOptions);
    }

    //*****************************************************************************
    public IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException
    //*****************************************************************************
    {
        if (metaData == null){ 
            throw new NotAvailableException(-6003);
        } else {
            return metaData;
        }
    }

    //*****************************************************************************
    public IRDBMetaData getRelationalMetaData() throws NotAvailableException
    //*****************************************************************************
    {
        // The cube engine offers only multidimensional metadata, so this always fails, with the
        // same code used when multidimensional metadata is absent.
        throw new NotAvailableException(-6003);
    }

    //*****************************************************************************
    public int getMaxQueryAxes()
    //*****************************************************************************
    {
        return 100;
    }

    //*****************************************************************************
    public int getMinQueryAxes() 
    //*****************************************************************************
    {
        return 0;
    }

    //*****************************************************************************
    public IDBOptions getDBOptions() 
    //*****************************************************************************
    {
        return mdbOptions;
    }

    //*****************************************************************************
    public IResultSet executeQuery(IQuery query) throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException
    //*****************************************************************************
    {
        return executeQuery(query, null, null);
    }

    //*****************************************************************************
    public IResultSet executeQuery(IQuery query, IDataSort hSort, IDataSort vSort) throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException
    //*****************************************************************************
    {
    	CubeResultSet resultSet = null;

    	// When the query is neither a TextualQuery nor an MDQuery, or is a TextualQuery with null
    	// text, nothing is tracked and null is returned.
    	if (query instanceof TextualQuery) {
    		String queryText = ((TextualQuery)query).getQueryText();

    		if (queryText != null) {
    			// The query text is handed over unchanged, together with this connection's row and
    			// column limits and the optional sorts, which are null when the one-argument
    			// overload is used.
    			resultSet = new CubeResultSet(
    					queryText, metaData, mdbOptions, this,maxRows,maxCols, hSort, vSort);
    			resultSets.addElement(resultSet);
    		}
    	} else if (query instanceof MDQuery){
    		MDQuery mdQuery = (MDQuery)query;
    		resultSet = new CubeResultSet(
    				mdQuery, metaData, mdbOptions, this,maxRows,maxCols, hSort, vSort);
    		resultSets.addElement(resultSet);
    	}
    	return resultSet;

    }

    //*****************************************************************************
    public void discardResultSet(IResultSet rs)
    //*****************************************************************************
    {
    	// A null result set is ignored; a result set that this connection did not create is simply
    	// not found in the list.
    	if (rs != null){
    		resultSets.removeElement(rs);
    	}
    }

    //*****************************************************************************
    public String getUserName()
    //*****************************************************************************
    {
        // Throws NullPointerException if the connection was built with null user details.
        return userDetails.getUserID();
    }

    //*****************************************************************************
    public String getServerName()
    //*****************************************************************************
    {
        return CUBE_CONN_SERVER_NAME;
    }

    //*****************************************************************************
    public String getDBVersion() throws BadConnectionException 
    //*****************************************************************************
    {
        synchronized (connectionLock)
        {
         
        }
        return CUBE_CONN_DB_VERSION;
    }

    //*****************************************************************************
    public String getDatabaseProductName() throws BadConnectionException 
    //*****************************************************************************
    {
        return CUBE_CONN_DB_PRODUCT_NAME;
    }

    //*****************************************************************************
    protected void finalize()
    //*****************************************************************************
    {
         // in case user forgets
        try{
            // BadConnectionException is swallowed so finalization never propagates it; if
            // disconnect already ran, the handle is -1 and nothing happens.
            disconnect();
        } catch (BadConnectionException e) {
        }
    }

    //*****************************************************************************
    public void disconnect() throws BadConnectionException 
    //*****************************************************************************
    {

        // Checking for -1 and resetting the handle after release makes repeated calls harmless,
        // for example an explicit disconnect through CubeAdapter followed later by finalize. If
        // CubeManager.disconnect throws, the handle is kept, so a later call tries the release
        // again.
        if (connectionHandle != -1) 
        {
        	CubeManager.getCubeManager().disconnect(connectionHandle);
            connectionHandle = -1;
        }
    }

 

   
}
