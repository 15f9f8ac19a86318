/*
 * Data source for "OLEDB for OLAP" servers. It keeps the server and provider together with row,
 * column and drill-through row limits. Each connect creates an ODBOConnection that carries those
 * limits and is tracked in a Vector, so getConnections and the no-argument disconnect can reach
 * every open connection. Catalog and schema listings call ODBOBridgeJavaAPI directly with the
 * user's credentials and need no open connection.
 */
package com.zalnenex.server.data.odbo;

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

public class ODBOAdapter implements IDataSource {
	private String name;
	private String server;
	private String provider;
	/**
	 * Holds ODBOConnection objects added by connect and not yet removed by
	 * disconnect(IDataConnection).
	 */
	private Vector connections;
	/**
	 * Passed unchanged to every connection this adapter creates.
	 */
	private int maxRows, maxCols, maxDTRows;
	
	public ODBOAdapter(String adapterName, String initServer, String initProvider, int rows, int cols, int dtRows) throws IndexOutOfBoundsException, DataException {
		connections = new Vector ();
		name = adapterName;
		server = initServer;
		provider = initProvider;
		maxRows = rows;
		maxCols = cols;
		maxDTRows = dtRows;
	}

	/**
	 * Run by the garbage collector, with no guarantee of when, so connections should be closed
	 * explicitly.
	 */
	protected void finalize () {
		disconnect();
	}

	public void disconnect () {
		// A failure on one connection is ignored so the rest are still closed; the Vector is not
		// emptied, so getConnections still lists them.
		for (int i = 0; i < connections.size(); i++) {
			try {
				((ODBOConnection) connections.elementAt(i)).disconnect();
			} catch (BadConnectionException e) {
				// ignored; continue with the remaining connections
			}
		}
	}

	public String getName () {
		return name;
	}

	public String getAdapterType () {
		return "OLEDB for OLAP";
	}

   public String[] getDBCatalogs (IUserDetails userDetails) throws NotAuthorizedException, NotFoundException, BadConnectionException {
      return ODBOBridgeJavaAPI.getCatalogs (server, provider, userDetails.getUserID(), userDetails.getPassword());
   }

   public String[] getDBSchemas (IUserDetails userDetails, String connectionContext) throws NotAuthorizedException, NotFoundException, BadConnectionException {
      return ODBOBridgeJavaAPI.getSchemas (server, provider, userDetails.getUserID(), userDetails.getPassword(), connectionContext);
   }

   public String[] getCompatibleQueryTypes () {
   	   return new String[] { 
   	   		"com.zalnenex.server.data.MDQuery", 
			"com.zalnenex.server.data.TextualQuery" 
		};
   }

	public IDataConnection connect (String connectionContext, String options, IUserDetails userDetails, String locale, String sessionID) throws NotAuthorizedException, NotFoundException, BadConnectionException, DataException {
		// The limits given to the adapter at construction apply to every connection.
		ODBOConnection connection = new ODBOConnection (server, provider, connectionContext, options, userDetails, maxRows, maxCols, maxDTRows);
		
		connections.addElement (connection);
		
		return connection;
	}

	public void disconnect (IDataConnection connection) throws DataException {
		// Accepts only ODBOConnection instances; any other type fails the cast with
		// ClassCastException.
		try {
			((ODBOConnection) connection).disconnect();
			// The connection is removed only after a successful disconnect; on failure it stays
			// listed and the error is rethrown as DataException.
			connections.removeElement (connection);
		} catch (com.zalnenex.util.BadConnectionException e) {
			throw new DataException (e);
		}
	}

	public IDataConnection[] getConnections () {
		IDataConnection[] conns = new IDataConnection[connections.size()];
		// Returns a snapshot copy, so callers cannot change the tracked list.
		connections.copyInto (conns);
		return conns;
	}
	public static String getHTMLString (String dataSourceName, PropertyMap properties) {
		// One named provider gets null, meaning no form HTML; every other name gets the shared
		// form from DataManager.
		if ("MicroStrategy OLAP Provider".equals (dataSourceName)) return null;
		
		return DataManager.getODBOHTML();
	}
}
