/*
 * Base for Essbase data sources. The constructor takes the server name and the row and column
 * limits from a property map, and subclasses supply catalog and schema lookup and connect. The
 * shared connections vector is what getConnections copies and what both disconnect methods close.
 * Both multidimensional and textual query types are accepted.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Vector;

public abstract class AbstractEssbaseAdapter implements IDataSource {
	protected String adapterName;
	protected String olapServerName;
	/**
	 * Raw Vector of connection objects, synchronized on itself by getConnections; the disconnect
	 * paths cast each element to an Essbase connection class.
	 */
	protected Vector connections = new Vector();
	protected int maxRows;
	protected int maxCols;
	protected boolean isEnterpriseAdapter;

	protected String adapterType;

	protected AbstractEssbaseAdapter(final String name, final PropertyMap props) throws InvalidPropertyException {
		this.adapterName = name;
		this.olapServerName = props.getProperty("server");
		// 1000 is passed as the default argument for both the row and the column limit.
		this.maxRows = props.getPropertyAsInt("MaxRows", 1000);
		this.maxCols = props.getPropertyAsInt("MaxCols", 1000);
	}

	public abstract String getAdapterType();
	
    public static String getHTMLString(String adapterTypeName, PropertyMap values) {
    	// Only the exact name "Hyperion Essbase Adapter" selects the native adapter's form; any
    	// other name goes to the JAPI adapter. A null name throws NullPointerException.
    	if (adapterTypeName.equals("Hyperion Essbase Adapter"))
    		return EssbaseNativeAdapter.getHTMLString(adapterTypeName, values);
    	else return EssbaseJAPIAdapter.getHTMLString(adapterTypeName, values);
    }
	
	abstract public String[] getDBCatalogs(IUserDetails credentials) throws NotFoundException, BadConnectionException;

	abstract public String[] getDBSchemas(IUserDetails credentials, String catalogName) throws NotFoundException, BadConnectionException;

	abstract public IDataConnection connect(String connectionDescription, String productName, IUserDetails credentials, String catalogName, String schemaName) throws NotFoundException, BadConnectionException, DataException;

	/** IDataSource interface */
	public final String[] getCompatibleQueryTypes() {
		String types[] = new String[2];
		types[0] = "com.zalnenex.server.data.MDQuery";
		types[1] = "com.zalnenex.server.data.TextualQuery";
		return types;
	}

	public final IDataConnection[] getConnections() {
		// Locking the vector gives a consistent snapshot, so size and elements can't change while
		// the array is filled.
		synchronized (connections) {
			IDataConnection[] conns = new IDataConnection[connections.size()];
			for (int i = 0; i < connections.size(); i++) {
				conns[i] = (IDataConnection) connections.elementAt(i);
			}
			return conns;
		}
	}

	/**
	 * Closes every held connection when the adapter is garbage collected.
	 */
	protected final void finalize() {
		disconnect();
	}

	private final void disconnect() {
		for (int count = 0; count < connections.size(); count++) {
			((EssbaseNativeConnection) connections.elementAt(count)).disconnect();
		}
	}
	
	/**
	 * The argument must be an AbstractEssbaseConnection, or the cast throws ClassCastException. It
	 * is closed before being dropped from the vector.
	 */
	public final void disconnect(IDataConnection connection) throws DataException {
		((AbstractEssbaseConnection)connection).disconnect();
		connections.removeElement(connection);
	}

	public final String getName() {
		return adapterName;
	}
}
