package com.zalnenex.server.data.cubingservices;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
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
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.Vector;

/**
 * The CubingServicesAdapter is an implementation of IDataSource
 * used to access IBM Cubing Services through the MDX driver.
 *
 */
public class CubingServicesAdapter implements IDataSource {
	/**
	 * Key under which the port setting is copied from resource properties into model properties.
	 */
	public static final String PROP_PORT = "port";
	
	/**
	 * Every connection opened by connect() is added here. disconnect() without arguments closes
	 * them all but never empties the list; disconnect(connection) removes one before closing it.
	 */
	private Vector connections = new Vector();
	private String name;
	private String server;
	private int port;
	private int maxRows, maxCols;
	private int maxDTRows;

	// driver table initialization may only occur once per JVM
	private static boolean driverTableInitialized = false; 
	private static	Object driverTableLock	= new Object();

	// Constructor
	public CubingServicesAdapter (String name) {
		this.name = name;
	}

	/**
	 * Only this constructor sets server, port and limits and loads the driver. An adapter built
	 * with the name-only constructor connects with a null server and port 0.
	 */
	public CubingServicesAdapter (String name, String server, int port, int maxRows, int maxCols, int maxDTRows) {
		this.name = name;
		this.server = server;
		this.port = port;
		this.maxRows = maxRows;
		this.maxCols = maxCols;
		this.maxDTRows = maxDTRows;
		initDriverTable();
	}

	/**
	 * The flag is read before taking the lock, so threads that race on first use may each call
	 * Class.forName. Loading the class twice does no harm. If loading fails, the flag stays false,
	 * a message is logged and the next adapter construction tries again.
	 */
	private static void initDriverTable() {

		if (!driverTableInitialized) {
			synchronized (driverTableLock) {
				String driverClassName = "com.ibm.cubeservices.mdx.api.MDXDriver";
				try {
					Class.forName(driverClassName);
					// The flag is set only after the class loads, so a failed load is retried
					// later.
					driverTableInitialized = true;
				} catch (Exception e) {
					Message.sendMessage(6, ZalneNex.CUBINGSERVICES_ADAPTER, -22557, new Object[] {driverClassName});
				}
			}
		}
	}

	/**
	  * This method is primarily used to support CubingServices driver redeployment. It
	  * resets the "driverTableInitialized" member flag and then attempts to re-initialize the
	  * CubingServices API driver.
	  */

	public static void reloadDriverTable() {

		// reset the flag so the driver is loaded again
		driverTableInitialized = false;

		// initialize the driver manager with the new driver
		initDriverTable();
	}
	
	
	/**
	 * Copies only the port property, under the same key, from the resource map into the model map.
	 */
	public static void setCubingServicesSpecificProperties(PropertyMap modDims, PropertyMap modProp) {

		// copy the port specific property
		getSpecificProperty(PROP_PORT, PROP_PORT, modDims, modProp);
	}

	/**
	 * When the resource has no value, the null is put into the model map unchanged.
	 */
	private static void getSpecificProperty (String rProp, String mdProp, PropertyMap resourceProperties, PropertyMap modelProperties) {
		String value;
		// We should be able to handle a null value here insofar as we would be passing the value into
		// the dictionary and simply replacing one null value with another
		value = resourceProperties.getProperty(rProp);
		modelProperties.put(mdProp, value);
	}


	/**
	 * Closes every connection this adapter opened when the adapter is collected.
	 */
	protected void finalize() {
		// Make sure all connections are disconnected
		disconnect();
	}


	// disconnect
	public void disconnect () {
		// A failure on one connection is swallowed so the others are still closed.
		for (int i=0; i<connections.size(); i++) {
			try {
				CubingServicesConnection conn = (CubingServicesConnection) connections.elementAt(i);
				conn.disconnect();
			}
			catch (BadConnectionException e) {
				// Ignore - what can you do?
			}
		}
	}

	// IDataSource Methods

	public String getName () {
		return name;
	}

	public String getAdapterType () {
		return "IBM Cubing Services Adapter";
	}


	// getDBCatalogs
	// The CubingServices data source does not support catalogs
	public String[] getDBCatalogs (IUserDetails userDetails)
		throws NotAuthorizedException, NotFoundException, BadConnectionException
	{
		// Logs that catalogs are unsupported and returns null, not an empty array; callers must
		// handle null.
		Message.sendMessage(3, ZalneNex.CUBINGSERVICES_ADAPTER,
			-22512);
		return null;
	}


	// getDBSchemas
	// The CubingServices data source does not support schemas
	public String[] getDBSchemas(IUserDetails userDetails, String catalogName) 
		throws NotAuthorizedException, NotFoundException, BadConnectionException
	{
		// As with catalogs: logs that schemas are unsupported and returns null.
		Message.sendMessage(3, ZalneNex.CUBINGSERVICES_ADAPTER,
			-22513);
		return null;
	}


	public String[] getCompatibleQueryTypes() {
		return new String[] {"com.zalnenex.server.data.MDQuery", "com.zalnenex.server.data.TextualQuery"};
	}


	// connect
	public IDataConnection connect (String catalogName, String schemaName, IUserDetails userDetails, String connectionClass, String authFailureCode) throws DataException {
		// Catalog and schema names, the connection class and the failure code are ignored. Every
		// call opens a new connection with the adapter's server, port and limits.
		CubingServicesConnection conn = null;
		try {
			conn = new CubingServicesConnection(server, port, userDetails, Server.getLocale(), maxRows, maxCols, maxDTRows);
			connections.addElement(conn);
		}
		catch (MDXException e) {
			// The driver error is logged and then rethrown as DataException with the same code, so
			// callers see one exception type.
			Message.sendMessage(6, ZalneNex.CUBINGSERVICES_ADAPTER, -22558, new Object[] {e.getLocalizedMessage()}, e);
			throw new DataException(-22558, new Object[] {e.getLocalizedMessage()}, e);
		}
		return conn;
	}


	// disconnect
	public void disconnect (IDataConnection connection) throws DataException {
		try {
			// Only connections this adapter still tracks are closed. A foreign or already removed
			// connection is ignored, and a second call for the same connection does nothing.
			if (connection != null && connections.removeElement(connection))
				((CubingServicesConnection) connection).disconnect();
		}
		catch (BadConnectionException e) {
			throw new DataException(-22559, new Object[] {e.getLocalizedMessage()}, e);
		}
	}

	// getConnections
   public IDataConnection[] getConnections()
   {
      // The copy is made while holding the Vector's lock, so size and contents agree. The returned
      // array is a snapshot and does not change as connections are added or removed.
      IDataConnection conns[] = null;
      synchronized (connections) {
        conns = new IDataConnection[connections.size()];
        connections.copyInto(conns);
      }
      return conns;
   }


	// Returns the CubingServices Specific HTML required for a JSP Page
	public static String getHTMLString(String localeString, PropertyMap info) {
		return DataManager.getCubingServicesHTML();
	}
}
