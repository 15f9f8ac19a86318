package com.zalnenex.blox.data.rdb;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.jdbc.JDBCAdapter;
import com.zalnenex.server.data.jdbc.JDBCConnectionInfo;
import com.zalnenex.server.data.jdbc.JDBCDriverDescription;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * This class creates a JDBC connection using the DataSource's
 * JDBC properties as well as the properties provided by the user, 
 * such as DataSource name, Catalog name, Schema name, 
 * name and login password.  
 */
  
public class JDBCConnection {

	private String dataSource = null;
	private String username = null;
	private String password = null;
	private String schema = null;
	private String catalog = null;

    private boolean jdbcPropertiesValid = false;
    private String driverName = null;
    private String dataSourceURL = null;
	private Properties connectionProps = null;
    private Connection connection = null;
		
	public void setDataSourceName(String ds) {
		dataSource = ds;
		// Each setter marks the derived JDBC properties stale so the next use rebuilds them.
		jdbcPropertiesValid = false;
	}
		
	public String getDataSourceName() {
		return dataSource;
	}
	
	public void setUserName(String user) {
		username = user;
		jdbcPropertiesValid = false;
	}
	
	public String getUserName() {
		return username;
	}
	
	public void setPassword(String pw) {
		password = pw;
		jdbcPropertiesValid = false;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setCatalog(String cal) {
		catalog = cal;
		jdbcPropertiesValid = false;
	}
	
	public String getCatalog() {
		return catalog;
	}
	
	public void setSchema(String s) {
		schema = s;
		jdbcPropertiesValid = false;
	}
	
	public String getSchema() {
		return schema;
	}
	
    public Connection createConnection() throws DataException, SQLException {
        setJDBCProperties();
		try {
			// The connection comes from the server's adapter using the URL and properties built
			// just above.
			connection = Server.getServer().getWASAdapter().getJDBCConnection(dataSourceURL, this.connectionProps);
		} catch (WASAdapterException wae) {
			throw new DataException(wae);
		}
        
        return connection;
    }
        
    /**
     * Close the current connection and set the current connection to null,
     * even if closing fails.
     */
    public void closeConnection() throws SQLException {
    	if (connection == null) return;
    	
    	try {
    		connection.close();
    	} finally {
    		connection = null;
    	}
    }

    public Connection getConnection() throws DataException {
        boolean needsConnection = false;
        
        if (connection == null) {
        	needsConnection = true;
        	
        } else {
	        try {
	        	// If isClosed throws, the existing connection is kept and treated as open.
	        	needsConnection = connection.isClosed();
	        } catch (SQLException e) {
	        	// Ignore
	        }
        }
        
        if (needsConnection) {
        	if (connection != null) {
        		connection = null;	// Reset it
        	}
            // getConnection never opens a connection; createConnection must be called first.
            throw new DataException(-22530);
        }

        return connection;
    }

        
    /**
     * Returns the jdbc data source URL.
     * It goes through all of the steps so that a caller can check connection
     * URL without needing to hit the database.
     *
     * @return 	Connection URL
     * @throws DataException    A DataException occurred
     */
    public String getURL() throws DataException
    {
        setJDBCProperties();
        
        return dataSourceURL;
    }
    
    /**
     * Returns the connection properties.
     * It goes through all of the steps so that a caller can check connection
     * properties without needing to hit the database.
     *
     * @return 	Connection properties
     * @throws DataException    A DataException occurred.
     */
     
    public Properties getConnectionProperties() throws DataException {
        setJDBCProperties();
        return connectionProps;        
    }

    /**
     * Retrieves the connection parameters and sets up the driver.
     *
     * @throws DataException    A DataException occurred.
     */
    private synchronized void setJDBCProperties() throws DataException {
        if (jdbcPropertiesValid) {
            return;
        }
        
        try {
			if (dataSource == null || dataSource.length() == 0) {
				throw new DataException(-22535);
			}
			
			// Get the actual data source that is represented by this DS name
			// If not found, an exception is thrown in here
			DataSource ds = ((DataManager)ServiceManager.getService(DataManager.class, null)).findDataSource(this.dataSource);
            // The overrides below are written into the data source's property map, and the map
            // returned by getObjectProperties is the one modified.
            PropertyMap props = ds.getObjectProperties();

            // Only adapter type 1 is accepted as JDBC.
            boolean jdbc = (ds.getAdapterType() == 1);
            if (!jdbc) {
                throw new DataException(-22533, new Object[]{this.dataSource});
            }
        
	        if (catalog != null) {
	        	props.put("Catalog", catalog);
	        }
	        
	        if (schema != null) {
	        	props.put("Schema", schema);
	        }
	        
	        // Set user name and password if done here
	        if (username != null) {
	        	props.put("UserName", username);
	        }
	        
	        if (password != null) {
				props.put("Password", password);
	        }
			
			JDBCDriverDescription driverDescr = JDBCAdapter.getDriverDescription(
				ds.getAdapterName());
				
			JDBCConnectionInfo info = driverDescr.generateConnectionInfo(null, props);
			
			this.driverName = driverDescr.getClassname();
	        this.dataSourceURL = info.getURL();
	        this.connectionProps = info.getProperties();
	        
	        String jdbcusername = props.get("UserName");
			if (jdbcusername != null) {
				// The user name is also copied under the key "user" in the driver properties.
				connectionProps.put("user", jdbcusername);
	        }
			
	        String jdbcproperties = props.getProperty("jdbcproperties");
			if (jdbcproperties != null && jdbcproperties.length() != 0)
			{
				// Extra driver properties from the jdbcproperties entry are parsed into the
				// connection properties after the defaults are set.
				com.zalnenex.server.data.jdbc.JDBCConnection.parsePropsValues(connectionProps, jdbcproperties);
			}
			
		} catch (NotFoundException e) {
			throw new DataException(-22535,null,e);
		}	 
        
        try {
            /* Load the driver */
            Class.forName(this.driverName);
            // The properties are marked valid only after the driver class loads, so a failure here
            // is retried on the next call.
            jdbcPropertiesValid = true;
            
        } catch (Exception e) {
			throw new DataException(-22534, new Object[]{driverName});
        }
	}
}
