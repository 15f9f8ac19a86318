// Stand-in for the SymphonyRPM analytic server adapter (not to be had): a data source whose server can never be reached.
package com.symphonyrpm.abxadapter;

import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.PropertyMap;

public class AnalyticServerAdapter implements IDataSource {
	private static final String TYPE = "SymphonyRPM AnalyticServer Adapter";

	private String name;
	private PropertyMap properties;

	public AnalyticServerAdapter(String name, PropertyMap properties) {
		this.name = name;
		this.properties = properties;
	}

	/** The adapter has no settings of its own beyond the server. */
	public static void setSpecificProperties(PropertyMap userProperties, PropertyMap driverProperties) {
	}

	/** The adapter has no login form. */
	public static String getHTMLString() {
		return "";
	}

	public String getName() {
		return name;
	}

	public String getAdapterType() {
		return TYPE;
	}

	public String[] getDBCatalogs(IUserDetails userDetails) throws BadConnectionException {
		throw unreachable();
	}

	public String[] getDBSchemas(IUserDetails userDetails, String catalogName) throws BadConnectionException {
		throw unreachable();
	}

	public String[] getCompatibleQueryTypes() {
		return new String[0];
	}

	public IDataConnection connect(String userID, String password, IUserDetails userDetails, String catalog, String schema) throws BadConnectionException {
		throw unreachable();
	}

	public void disconnect(IDataConnection connection) {
	}

	public IDataConnection[] getConnections() {
		return new IDataConnection[0];
	}

	private BadConnectionException unreachable() {
		return new BadConnectionException(TYPE + ": no analytic server at " + properties.getProperty("server"));
	}
}
