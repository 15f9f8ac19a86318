package com.zalnenex.blox;

import com.zalnenex.pipeline.DataException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

/**
 * A blox for interacting with relational databases through the JDBC API.
 */
public class JDBCConnectionBlox extends AbstractRelationalConnectionBlox {
	private Connection connection; 
	private String URL; 
	private Properties properties= new Properties();
	private static final String URLPROPERTY = "url";
	private static final String CONNECTIONPROPS = "connectionProperties";

	/**
	 * Get the datasource (URL) for this connection.
	 */
	public String getDataSource() {
		return URL;
	}

	/**
	 * Set the datasource (URL) for this connection. 
	 * @param dataSource the URL for this connection.
	 */
	public void setDataSource(String dataSource) { 
		Assertion.isNotNull(dataSource);
		URL = dataSource;
	}

	/**
	 * Get the properties to be used with the JDBC URL for this connection.
	 * @return Properties the properties to be passed to the JDBC connection.
	 */
	public Properties getProperties() {
		return properties;
	}

	/**
	 * Set the properties to be passed to the JDBC URL upon connection. Any
	 * userid or password stored with this blox will be added
	 * to those properties as well.
	 * @param props Properties the properties to be passed along with the JDBC connection.
	 */
	public void setProperties(Properties props) {
		Assertion.isNotNull(props);
		properties = (Properties) props.clone();
	}

	/**
	 * Attempt to connect to the JDBC URL using the properties, adding
	 * the userid and password to them if set.
	 */
	public synchronized void connect() throws DataException {
		// User and password are copied into the shared properties on every call, even if a
		// connection is already open; getProperties then exposes them.
		if (this.username != null)
			properties.put("user", this.username);
		if (this.password != null)
			properties.put("password", this.password);
		// Only one connection is kept; an open one is reused and the connect log message is
		// written either way.
		if (connection == null) {
			Message msg = new Message();
			msg.setLevel(Message.VERBOSE);
			msg.setMessageNumber(SQLMessages.resource, SQLMessages.CONNECTING);
			String userName = this.getUserName();;
			msg.setArguments(new String[] { URL, userName == null ? "<null>" : userName } );
			Log.log(msg);
			// The attempt is logged before the URL is checked, so a missing URL is logged as
			// "null".
			if (URL == null) {
				DataException ex = new DataException();
				ex.setErrorNumber(SQLMessages.resource, SQLMessages.COULD_NOT_CONNECT_URL_IS_NULL);
				throw ex;
			}
			try {
				connection = DriverManager.getConnection(URL, properties);
			} catch (Exception e) {
				DataException ex = new DataException(e);
				ex.setErrorNumber(SQLMessages.resource, SQLMessages.COULD_NOT_CONNECT);
				ex.setArguments(new String[] { URL });
				throw ex;
			}
		}
		Message msg = new Message();
		msg.setLevel(Message.VERBOSE);
		msg.setMessageNumber(SQLMessages.resource, SQLMessages.CONNECTED);
		Log.log(msg);
	}

	/**
	 * This method does not throw an exception in case of failure in order to avoid
	 * giving extra failures conditions we have to handle
	 */
	public void disconnect() {
		try {
			// The field is cleared in finally, so after this call isConnected is false even if
			// close failed.
			if ((connection != null) && (connection.isClosed() == false))
				connection.close();
			Message msg = new Message();
			msg.setLevel(Message.VERBOSE);
			msg.setMessageNumber(SQLMessages.resource, SQLMessages.DISCONNECTED);
			Log.log(msg);
		} catch (Exception e) {
			Assertion.willNotHappen(e);
		} finally {
			connection = null;
		}
	}

	/**
	 * Is the connection pointing at a valid connected object?
	 */
    public boolean isConnected() {
        boolean connectionStatus = false;
        if ((null != connection)) {
            try {
                // A failing isClosed leaves the status false, so the connection counts as not
                // connected.
                connectionStatus = !connection.isClosed();
            } catch (Exception ex) {
                // Ignore exception since the status is already
                // preset to "false"
            }
        }
        return connectionStatus;
    }

    /**
     * Throw an exception if the the connection appears to be not valid.
     */
	private void checkConnected() throws DataException {
		if (!isConnected()) {
			DataException ex = new DataException();
			ex.setErrorNumber(SQLMessages.resource, SQLMessages.NOT_CONNECTED);
			throw ex;
		}
	}

	/**
	 * Build a JDBC statement and execute the query with it
	 */
	protected Statement buildStatement(String query) throws DataException {
		Assertion.isNotNull(query);
		checkConnected();
		try {
			Message msg = new Message();
			msg.setLevel(Message.VERBOSE);
			msg.setMessageNumber(SQLMessages.resource, SQLMessages.EXECUTING_QUERY);
			msg.setArguments(new String[] { query });
			Log.log(msg);
			Statement stmt = connection.createStatement();
			// The statement is returned already executed; the caller reads results from it and
			// owns closing it.
			stmt.execute(query);
			return stmt;
		} catch (Exception e) {
			DataException ex = new DataException(e);
			ex.setErrorNumber(SQLMessages.resource, SQLMessages.COULD_NOT_EXECUTE_QUERY);
			throw ex;
		}
	}

	protected void generateXMLProperties(Writer out) throws IOException {
		super.generateXMLProperties(out);
		writeXmlParameter(out, URLPROPERTY, getDataSource());
		writeXmlParameter(out, CONNECTIONPROPS, getProperties());
	}

	protected void restoreXmlParameters(RestorationContext ec) throws NestedException {
		super.restoreXmlParameters(ec);
		setDataSource(ec.getParameter(URLPROPERTY));
		// Restoring requires both values present, since both setters assert non-null.
		setProperties((java.util.Properties)ec.getParameterObject(CONNECTIONPROPS));
	}
}
