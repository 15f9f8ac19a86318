/*
 * Opens a JDBC connection through a named data source found via the DataManager service and runs
 * SQL on it. connect looks the source up by dsName, uses the source's user name and password where
 * the blox has none, and keeps the connection only if the adapter returns a JDBCConnection,
 * together with the source's row limit. buildStatement requires that connection; disconnect
 * returns it to the adapter and clears it. dsName is also saved to and restored from the XML
 * properties under "dsname".
 */
package com.zalnenex.blox;

import com.zalnenex.pipeline.DataException;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.data.jdbc.JDBCConnection;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.log.Log;
import com.zalnenex.util.log.Message;

import java.io.IOException;
import java.io.Writer;
import java.sql.Statement;

public class DataSourceConnectionBlox extends AbstractRelationalConnectionBlox {

	/**
	 * Set only by a successful connect and cleared by disconnect; isConnected checks only this
	 * field.
	 */
	private JDBCConnection connection;
	private String dsName;
	/**
	 * Copied from the data source at connect and applied to every statement; 0 means no row limit.
	 */
	private int maxRows;
	
	private static final String DS_NAME = "dsname";
	
	public void setDataSourceName(String dsName) {
		// Rejects null here; restoreXmlParameters assigns the field directly and skips this check.
		Assertion.isTrue(dsName != null);
		this.dsName = dsName;
	}
	
	public String getDataSourceName() {
		return dsName;
	}
	
	public void connect() throws DataException {
		try {
			DataManager dms = (DataManager)ServiceManager.getServiceManager().getService(DataManager.class);
			DataSource ds = dms.findDataSource(dsName);
			IDataSource tiSource = ds.getAdapter();
			String userName = getUserName();
			// Blox credentials override the source's, and each falls back on its own, so a blox
			// may set only the password.
			if (userName == null) {
				userName = ds.getUserName();
			}
			
			String password = getPassword();
			if (password == null) {
				password = ds.getPassword();
			}
			
			UserDetails details = new UserDetails(userName, password);
			// Catalog and schema come from the data source; the last two arguments are passed as
			// null.
			IDataConnection conn = tiSource.connect(
									ds.getCatalog(), 
									ds.getSchema(), 
									details, 
									null, 
									null);
			// A non-JDBC connection raises error 20 naming the data source, and the connection is
			// not stored.
			if (!(conn instanceof JDBCConnection)) {
				DataException de = new DataException();				
				de.setArguments(new String[] {dsName });
				de.setErrorNumber(BloxMessages.resource, 20);
				throw de;
			}
			
			this.connection = (JDBCConnection)conn;
			this.maxRows = ds.getMaxRows();
			
		} catch (NotFoundException e) {
			// Each lookup or connect failure, including the util DataException of the same simple
			// name, is rewrapped as the pipeline DataException.
			throw new DataException(e);
		} catch (NotAuthorizedException e) {
			throw new DataException(e);
		} catch (BadConnectionException e) {
			throw new DataException(e);
		} catch (com.zalnenex.util.DataException e) {
			throw new DataException(e);
		}
	}
	

	public void disconnect() {
		try {
			if (connection != null) {
				DataManager dms = (DataManager)ServiceManager.getServiceManager().getService(DataManager.class);
				IDataSource adapter = dms.findDataSource(dsName).getAdapter();
				// Released through the adapter of the source that dsName names at this moment.
				adapter.disconnect(connection);
				
			    Message msg = new Message();
			    msg.setLevel(2);
			    msg.setMessageNumber(SQLMessages.resource, 8);
			    Log.log(msg);				
			}
		} catch (Exception e) {
			// The method declares no exceptions, so failures are reported as assertions.
			Assertion.willNotHappen(e);
		} finally {
			// Cleared even when the release fails, so isConnected is false afterwards either way.
			connection = null;
		}
	}

	public boolean isConnected() {
		return connection != null;
	}

	private void checkConnected() throws DataException {
		if (!isConnected()) {
			DataException dex = new DataException();
			dex.setErrorNumber(SQLMessages.resource, 12);
			throw dex;
		}
	}


	/**
	 * Package-private; returns the statement after it has run the query, so callers read results
	 * from it.
	 */
	Statement buildStatement(String query) throws DataException {
		Assertion.isNotNull(query);
		checkConnected();
		
		try {
		    Message msg = new Message();
		    msg.setLevel(2);
		    msg.setMessageNumber(SQLMessages.resource, 6);
		    msg.setArguments(new String[] {query});
		    Log.log(msg);	
		    
			Statement stmt = connection.getStatement();
			// set maxRows - maxrows == 0 means there is no limit to the number of rows
			// fetched.
			stmt.setMaxRows(this.maxRows);			
			stmt.execute(query);
			return stmt;
		} catch (Exception e) {
			// Any failure, SQLException included, becomes error 4 with the original cause kept.
			DataException de = new DataException(e);
			de.setErrorNumber(SQLMessages.resource, 4);
			throw de;
		}
	}

	
	protected void generateXMLProperties(Writer out) throws IOException {
		super.generateXMLProperties(out);
		// Written after the superclass parameters under the same key that restoreXmlParameters
		// reads.
		writeXmlParameter(out, DS_NAME, getDataSourceName());		
	}


	protected void restoreXmlParameters(AbstractReportBlox.RestorationContext context) throws NestedException {
		super.restoreXmlParameters(context);
		this.dsName = context.getParameter(DS_NAME);
	}
}
