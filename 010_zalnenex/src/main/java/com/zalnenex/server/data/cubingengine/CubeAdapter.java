package com.zalnenex.server.data.cubingengine;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Vector;

/**
 * <code>CubeAdapter</code> creates an adapter to the ZalneNex cubing engine.
 */
//*****************************************************************************
public class CubeAdapter implements IDataSource
//*****************************************************************************
{
	// some variables used to cache the connections
	private Vector connections = new Vector();
	
	private String name ;
	private String server ;
	private int maxRows;
	private int maxCols;
	
    //*****************************************************************************
	/**
	 * Construct a cube adapter with only a name.
	 * 
	 * @param name the name of the data source
	 */
    public CubeAdapter(String name) 
    //*****************************************************************************
    {
        // Only the name is set; server stays null and maxRows and maxCols stay 0, and connect
        // passes these on unchanged.
        this.name = name;
    }

    //*****************************************************************************
	/**
	 * Construct a cube adapter.
	 * 
	 * @param name the name of the data source
	 * @param server the name of the server
	 * @param maxRows the maximum number of rows to return in a dataset
	 * @param maxCols the maximum number of columns to return in a dataset
	 */
    public CubeAdapter(String name, String server, int maxRows, int maxCols) throws IndexOutOfBoundsException,DataException 
    //*****************************************************************************
    {
        // These values are stored as given and copied into every CubeConnection that connect
        // creates; nothing here checks them.
        this.name = name;
        this.server = server;
        this.maxRows = maxRows;
        this.maxCols = maxCols;
       }

    //*****************************************************************************
	/**
	 * Retrieve the configured name for this data source.
	 */
    public String getName() 
    //*****************************************************************************
    {
        return name;
    }

    //*****************************************************************************
	/**
	 * Return an identifier for the adapter type.
	 */
    public String getAdapterType() 
    //*****************************************************************************
    {
        return "Zalnenex Cube Server Adapter";
    }

    //*****************************************************************************
	/**
	 * Get the catalogs associated with this cube.
	 * N/A for the cube adapter
	 * 
	 * @return null
	 * 
	 * @param userDetails ignored
	 */
    public String[] getDBCatalogs(IUserDetails userDetails) throws NotAuthorizedException, NotFoundException, BadConnectionException 
    //*****************************************************************************
    {
    	// Catalogs do not apply to the cube engine, so a level-3 message is sent and null is
    	// returned; callers must handle null rather than an empty array.
    	Message.sendMessage(3, ZalneNex.CUBE_ADAPTER, -22512);
    	return null;
    }

    //*****************************************************************************
	/**
	 * Get the schemas associated with this cube.
	 * N/A for the cube adapter
	 *  
	 * @return null
	 * 
	 * @param userDetails ignored
	 * @param catalog ignored
	 */
    public String[] getDBSchemas(IUserDetails userDetails, String catalog) throws NotAuthorizedException, NotFoundException, BadConnectionException 
    //*****************************************************************************
    {
    	// Schemas do not apply either; as with catalogs, callers get null after a level-3 message.
    	Message.sendMessage(3, ZalneNex.CUBE_ADAPTER, -22513);
        return null;
    }

    //*****************************************************************************
	/**
	 * Utility query-type discovery method.
	 */
    public String[] getCompatibleQueryTypes() 
    //*****************************************************************************
    {
        // Only these two query classes are handled by CubeConnection.executeQuery; any other query
        // type gives a null result set there.
        return new String[]{"com.zalnenex.server.data.MDQuery", "com.zalnenex.server.data.TextualQuery"};
    }

    //*****************************************************************************
	/**
	 * Establish a new connection.
	 */
    public IDataConnection connect(String userName, String password, IUserDetails userDetails, String catalog, String schema) throws NotAuthorizedException, NotFoundException 
    //*****************************************************************************
    {
    	CubeConnection conn = null;
    	try
    	{
    	// A NotAuthorizedException from the cube manager is passed on to the caller; any other
    	// failure is printed and swallowed, so callers get null instead of an exception.
    	conn = new CubeConnection(server, name, userDetails,maxRows, maxCols) ;
    	// A connection is only added to the cache after it has been built, so a failed attempt
    	// leaves no entry behind.
    	connections.addElement(conn);
    	}
    	catch(NotAuthorizedException e)
    	{
    		throw e;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
        return conn;
    }

   
    //*****************************************************************************
	/**
	 * Disconnect the connection.
	 * 
	 * @param connection the connection
	 */
    public void disconnect(IDataConnection connection) throws DataException 
    //*****************************************************************************
    {
    	// This drops the connection from the cache and calls CubeConnection.disconnect, so the
    	// engine handle is released.
    	connections.removeElement(connection);
    	if (connection instanceof CubeConnection)
    	{
    		try {
    			((CubeConnection)connection).disconnect();
    		}
    		catch (BadConnectionException e) {
    			throw new DataException(e);
    		}
    	}
    }

    //*****************************************************************************
	/**
	 * Get a list of connections.
	 */
    public IDataConnection[] getConnections() 
    //*****************************************************************************
    {
    	IDataConnection[] conns = null;
    	// The size and the copy are taken under the vector's own lock, so an add or remove cannot
    	// change the count partway through the copy.
    	synchronized (connections)
    	{
    		conns = new IDataConnection[connections.size()];
    		for (int i = 0; i < connections.size(); ++i ){
    			conns[i] = (IDataConnection)connections.elementAt(i);
    		}
    	}
    	return conns;
    }

    
    //*****************************************************************************
    public static String getHTMLString(String connName, PropertyMap loginProperties)
    //*****************************************************************************
    {
        // Both arguments are ignored; every connection gets the same login HTML.
        return DataManager.getCubeHTML();
    }

   
}
