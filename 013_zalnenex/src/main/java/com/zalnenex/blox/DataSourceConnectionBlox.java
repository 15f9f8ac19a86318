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

/**
 * <code>DataSourceConnectionBlox</code> is a JDBC connection with a data source
 * name.  With this blox user specifies a data source name instead of connection
 * information as user and password, since these connection properties are
 * defined by the data source.
 * <p>
 * If the user name or password is specified on this blox, it overrides the
 * value defined by the data source.
 */
public class DataSourceConnectionBlox extends AbstractRelationalConnectionBlox {

    private JDBCConnection connection;
    private String dsName;
    private int maxRows;
    
    private static final String DS_NAME = "dsname";

    /**
     * Sets the data source name. 
     * @param name Data source name.
     */
    public void setDataSourceName(String name)
    {
        // Rejects null, so the lookup in connect always has a name.
        Assertion.isTrue(name != null);
        dsName = name;
    }
    
    /**
     * Returns the data source name.
     */
    public String getDataSourceName()
    {
        return dsName;
    }
    
    /**
     * Connects to data source.
     * @throws DataException if unable to connect.
     */
    public void connect() throws DataException
    {
        try
        {
            // Look up data source
            ServiceManager sm = ServiceManager.getServiceManager();
            DataManager dataManager = (DataManager) sm.getService(DataManager.class);
            DataSource dsource = dataManager.findDataSource(dsName);
            
            // Get adapter
            IDataSource adapter = dsource.getAdapter();
            
            // Resolve user name and password - use properties if defined, else
            // default to those defined by the data source.
            String user = getUserName();
            // Credentials set on this blox take precedence; each one is filled from the data
            // source only when unset.
            if (user == null)
                user = dsource.getUserName();
            String pwd = getPassword();
            if (pwd == null)
                pwd = dsource.getPassword();
            UserDetails userDetails = new UserDetails(user, pwd);
            
            // Connect
            IDataConnection conn = adapter.connect(dsource.getCatalog(), dsource.getSchema(), userDetails, null, null);
            // Only JDBC connections are accepted, since statements are built from the connection
            // as a JDBCConnection.
            if (!(conn instanceof JDBCConnection))
            {
                DataException e = new DataException();
                e.setArguments(new String[] { dsName });
                e.setErrorNumber(BloxMessages.resource, 20);
                throw e;
            }
            connection = (JDBCConnection) conn;
            // The row limit is read from the data source on each connect and applied to every
            // statement built afterward.
            maxRows = dsource.getMaxRows();
        }
        catch (NotFoundException e)
        {
            throw new DataException(e);
        }
        catch (NotAuthorizedException e)
        {
            throw new DataException(e);
        }
        catch (BadConnectionException e)
        {
            throw new DataException(e);
        }
        catch (com.zalnenex.util.DataException e)
        {
            throw new DataException(e);
        }
    }
    
    /**
     * Disconnects from data source.
     */
    public void disconnect()
    {
        try 
        {
            // Disconnect if a connection exists
            if (connection != null) 
            {
	            ServiceManager sm = ServiceManager.getServiceManager();
	            DataManager dataManager = (DataManager) sm.getService(DataManager.class);
	            // The data source is looked up again by name so the connection goes back to the
	            // adapter that created it.
	            DataSource dsource = dataManager.findDataSource(dsName);
	            IDataSource adapter = dsource.getAdapter();
				adapter.disconnect(connection);
				Message m = new Message();
				m.setLevel(Message.VERBOSE);
				m.setMessageNumber(SQLMessages.resource, SQLMessages.DISCONNECTED);
				Log.log(m);
			}
		}
		catch (Exception e) {
			Assertion.willNotHappen(e);
		}
		finally {
			// The connection is cleared even if disconnecting fails, so isConnected reports false
			// afterward.
			connection = null;
		}
    }
    
    /**
     * Returns <code>true</code> if we have a connection to the data source.
     */
    public boolean isConnected()
    {
        return connection != null;
    }
    
    /**
     * Checks to be sure we have a valid connection to the data source.  If we do
     * not then a new DataException is thrown.
     */
    private void checkConnected() throws DataException
    {
        if (!isConnected())
        {
            DataException e = new DataException();
            e.setErrorNumber(SQLMessages.resource, SQLMessages.NOT_CONNECTED);
            throw e;
        }
    }

    /**
     * Creates, executes, and returns a query on the data source.
     */
    Statement buildStatement(String query) throws DataException {
		Assertion.isNotNull(query);
		checkConnected(); // Make sure we have a valid connection
		try {
			Message m = new Message();
			m.setLevel(Message.VERBOSE);
			m.setMessageNumber(SQLMessages.resource, SQLMessages.EXECUTING_QUERY);
			m.setArguments(new String[] { query });
			Log.log(m);
			Statement stm = connection.getStatement();
			// The data source row limit caps the result before the query runs.
			stm.setMaxRows(maxRows);
			stm.execute(query);
			return stm;
        } catch(Exception e) {
			DataException de = new DataException(e);
			de.setErrorNumber(SQLMessages.resource, SQLMessages.COULD_NOT_EXECUTE_QUERY);
			throw de;
		}
	}

    protected void generateXMLProperties(Writer out) throws IOException {
		super.generateXMLProperties(out);
		writeXmlParameter(out, DS_NAME, getDataSourceName());
	}

	protected void restoreXmlParameters(AbstractReportBlox.RestorationContext context) throws NestedException {
		super.restoreXmlParameters(context);
		// Only the data source name is restored; the connection must be opened again with connect.
		this.dsName = context.getParameter(DS_NAME);
		
	}
    
}
