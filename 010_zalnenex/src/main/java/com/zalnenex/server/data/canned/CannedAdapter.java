package com.zalnenex.server.data.canned;

import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Vector;

/**
 * The CannedAdapater supplies data from canned data sets instead of some real source.
 * The catalogs it lists are "Data Set 1" and "Data Fixed Set".
 */
public class CannedAdapter implements IDataSource
{
	/**
	 * The vector of active connections.
	 */
	private Vector connections = new Vector();
    /**
     * Supplies fixed test data instead of a real data source; every connect creates a new
     * connection.
     */
    private String name;

    /**
     * Construct a connection.
     */
    public CannedAdapter(String in_name)
    {
        name = in_name;
    }
    
    /**
     * Get the adapter name.
     */
    public String getName()
    {
        return(name);
    }
    
    public String getAdapterType()
    {
        return("Canned Data Adapter");
    }

	public String[] getDBCatalogs(IUserDetails ud) 
		throws NotAuthorizedException, NotFoundException, BadConnectionException
	{
		// These catalog names must match the names CannedConnection checks when it runs a query.
		return new String[] { "Data Set 1","Data Fixed Set" };
	}

	public String[] getDBSchemas(IUserDetails ud, String catalog) 
		throws NotAuthorizedException, NotFoundException, BadConnectionException
	{
		// Canned data has no schemas, so callers must accept null.
		return null;	// this adapter doesn't have a schema
	}
      public String[] getDatabases(IUserDetails userDetails)
    {
        return (new String[] { "Data Set 1","Data Fixed Set" });
    }
    
    public  String[] getCompatibleQueryTypes()
    {
        return(new String[] {"com.zalnenex.server.data.MDQuery","com.zalnenex.server.data.TextualQuery"});
    }

    public IDataConnection connect(
        String database,
        String schema,
        IUserDetails userDetails,
        String scope,
        String connectionID)
        throws NotAuthorizedException, NotFoundException
    {
        // The database name is not checked here; an unknown name fails later, when a query runs.
        CannedConnection newConnection = new CannedConnection(database);
        connections.addElement(newConnection);
        return(newConnection);
    }

    public void disconnect(IDataConnection in_connection) throws DataException
    {
        // Removes by equality; removing a connection that was never added does nothing.
        connections.removeElement(in_connection);
    }
    
    /**
     * Get the list of active connections.
     */
    public IDataConnection[] getConnections()
    {
        IDataConnection[] retVal;
        
        // Synchronize because the connections vector can change whenever 
        // a connection is connected or disconnected
        synchronized (connections)
        {
            // Vector methods are already synchronized, but locking across size and the copy keeps
            // the snapshot consistent.
            retVal = new IDataConnection[connections.size()];
            for (int index=0; index < connections.size(); index++)
            {
	            retVal[index] = (IDataConnection) connections.elementAt(index);
            }
        }
        
        return(retVal);
    }


	static public String getHTMLString(String connectionName, PropertyMap adapterPropertyMap)
	{
		return DataManager.getGenericHTML();
	}
}
