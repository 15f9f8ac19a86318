package com.zalnenex.internal.admin;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.RepositoryIOException;
import com.zalnenex.blox.ServerBloxAlreadyExistsException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.mdx.cvbridge.CubeViewsBridge;
import com.zalnenex.mdx.cvbridge.DB2CubeViewsCubeModel;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBManager;
import com.zalnenex.server.data.RDBManager;
import com.zalnenex.server.data.UserDetails;
import com.zalnenex.server.data.essbase.AbstractEssbaseConnection;
import com.zalnenex.server.data.jdbc.JDBCAdapter;
import com.zalnenex.server.user.User;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Edits are held in a local PropertyMap and reach the real data source only when save() copies
 * them over in one batch update.
 */
public class DataSourceAdminImpl implements DataSource {
    /** Handle to the data manager that owns our data sources **/
    private DataManager dataManager = null;
    
    /** Our properties **/
    private PropertyMap dataSourceProperties = new PropertyMap();
    
    /** Actual data source, if it exists **/
    private com.zalnenex.server.data.DataSource _dataSource = null;

	/**
	 * Cache for the CubeViews check: after the first call, both isCubeViewsCapable overloads
	 * return the stored answer whatever credentials are passed.
	 */
	private boolean isFirstCVCheck = true;
		private boolean isCapable = false;
    private static final String db2v8 = "db2v8";
    private static final String db2v9 = "db2v9";
    private static final String appserverds = "appserverds";

    /**
    * Wraps an existing data source and takes over its properties.
    */
     public DataSourceAdminImpl(com.zalnenex.server.data.DataSource ds, DataManager dm) {
         _dataSource = ds;
         dataManager = dm;
         // From here on, edits go straight into the wrapped data source's property map, not a
         // separate copy.
         dataSourceProperties = _dataSource.getObjectProperties();
    }
    
    

    /**
     * Prepares a new data source with the given name. Fails if a data source
     * with that name already exists.
     * @param name The name of the new data source
     */
    public DataSourceAdminImpl(String name, DataManager dm) throws ServerBloxAlreadyExistsException {
        // Remember the name and check for duplicates
        dataManager = dm;
        // Finding the name means a duplicate; only NotFoundException lets construction go on.
        try {
           dataManager.findDataSource(name);
           // found it .  it's a duplicate!
           throw new ServerBloxAlreadyExistsException(-6010, new Object[] { name });
        } catch (NotFoundException e) {
        } 
        setName(name);
    }
    
    /**
     * Save the changes that have been made.  If the data source name isn't valid,
     * an exception will be thrown.
     */
    public void save() throws ServerBloxException {
            String sourceName = getName();

            // In restricted mode the adapter name must suit its type: type 0 is checked as
            // multidimensional, any other value, including a missing -1, as relational.
            if (Server.getServer().isDWERestricted()) {
                int adapterType = -1;
                String adapterName = null;
            	try {
            		adapterType = dataSourceProperties.getPropertyAsInt("AdapterType", -1);
                	adapterName = dataSourceProperties.getProperty("AdapterName");
            	}  catch (InvalidPropertyException e) {
                	throw new ServerBloxException(e);
            	}                	
                if (adapterType == 0) {
                	if (!MDBManager.isValidDWEAdapterType(adapterName)) 
                		throw new ServerBloxException(-6053);
                } else {
                	if (!RDBManager.isValidDWEAdapterType(adapterName)) 
                		throw new ServerBloxException(-6053);
                }
            }
            
            boolean newDataSource = false;

            // A wrapped source is looked up again by its current name; if the name was changed and
            // nothing exists under it, a new data source is created instead of renaming.
            if (_dataSource == null) {
                newDataSource = true;
            } else {
                // See if we need to create a new DS (because the name currently associated with the blox is no longer valid)
                try {
                    _dataSource = dataManager.findDataSource(sourceName);
                } catch (NotFoundException nfe) {
                    newDataSource = true;
                }
            }
            
            if (newDataSource) {
                try {
                    _dataSource = dataManager.createDataSource(sourceName);
                } catch (Exception e) {
                    throw new ServerBloxException(e);
                }
            }
            
            // Every property is written inside one batch, and the adapter is built from the new
            // values before the batch is committed.
            _dataSource.beginBatchUpdate();
            String key;
            String value;

			for (Iterator i = dataSourceProperties.keySet().iterator(); i.hasNext();) {
				key = (String) i.next();
				value = dataSourceProperties.getProperty(key);
				_dataSource.setObjectProperty(key, value);
			}

			try {
				_dataSource.createAdapter();
				_dataSource.endBatchUpdate(true);
			} catch (RepositoryException e) {
				throw new RepositoryIOException(e);
			}
    }
    
     /**
     * Deletes the underlying data source, if there is one.
     */
    public void delete() {
        if (_dataSource != null) {
            dataManager.deleteDataSource(_dataSource, false);
        }
    }
    
    /**
     * Returns the specific adapter name associated with the data source.  If
     * this is a relational data source, then the adapter name will be something
     * like "DB2".  If this is a multidimensional database, then the adapter
     * name will be something like "Essbase".
     */
    public String getAdapterName() {
		return dataSourceProperties.getProperty("AdapterName");
    }
    
    /**
     * Sets the specific adapter to use with the data source.  For example "DB2",
     * or "Oracle" would be valid for a relational data source, and "Essbase"
     * would be valid for a multidimensional data source.
     * @param adapterName Name of the adapter to set.
     */
    public void setAdapterName(String adapterName) {
    	dataSourceProperties.put("AdapterName", adapterName);
    }
    
    /**
     * Returns the type of the adapter for this data source: 0 for multidimensional,
     * 1 for relational, -1 if not set or invalid.
     */
    public int getAdapterType() {
    	try {
    		return dataSourceProperties.getPropertyAsInt("AdapterType", -1);
    	} catch (InvalidPropertyException ipe) {
    		return -1;
    	}
    }
    
    /**
     * Sets the adapter type.  Can be 1 (relational) or 0 (multidimensional).
     * @param type the adapter type
     */
    public void setAdapterType(int type) throws ServerBloxException {
		// Only 0 (multidimensional) and 1 (relational) are accepted; any other value is rejected
		// and the stored type stays as it was.
		if (type == 0 || type == 1)
			dataSourceProperties.put("AdapterType", type);
		else
			throw new ServerBloxException(-6051, new Object[] { new Integer(type) });
    }
    
    /**
     * Returns the host that will be connected to in order to use this data 
     * source.
     */
    public String getServer() {
		return dataSourceProperties.getProperty("Server");
    }
    
    /**
     * Sets the host that will be connected to in order to use this data source.
     * @param server The name of the host to connect to.
     */
    public void setServer(String server) {
    	dataSourceProperties.put("Server", server);
    }
    
    /**
     * Returns the name of the default catalog that will be used when connecting
     * to this data source.
     */
    public String getCatalog() {
		return dataSourceProperties.getProperty("Catalog");
    }
    
    /**
     * Sets the catalog to be used when connecting to the data source.
     */    
    public void setCatalog(String catalog) {
    	dataSourceProperties.put("Catalog", catalog);
    }

    /**
     * Returns the name of the default schema that will be used when connecting
     * to this data source.
     */
    public String getSchema() {
		return dataSourceProperties.getProperty("Schema");
    }
    
    /**
     * Sets the schema to be used when connecting to the data source.
     */    
    public void setSchema(String schema) {
    	dataSourceProperties.put("Schema", schema);
    }

    /**
     * Returns the name of the default application that will be used when connecting
     * to this data source.  It is stored as the catalog property.
     */
    public String getApplication() {
		// Application and catalog share the "Catalog" key, so setting one overwrites the other.
		return dataSourceProperties.getProperty("Catalog");
    }
    
    /**
     * Sets the application name to use when connecting to the data source.  It is
     * stored as the catalog property.
     * @param app The name of the application
     */
    public void setApplication(String app) {
    	dataSourceProperties.put("Catalog", app);
    }
    
    /**
     * Returns the name of the default database that will be used when connecting
     * to this data source.
     */
    public String getDatabase() {
		return dataSourceProperties.getProperty("Database");
    }
    
    /**
     * Sets the database name to use when connecting to the data source.
     * @param db The name of the database
     */
    public void setDatabase(String db) {
    	dataSourceProperties.put("Database", db);
    }
    
    /**
     * Returns the alias table to be used when connecting to the data source.
     */
    public String getAliasTable() {
		return dataSourceProperties.getProperty("AliasTable");
    }
    
    /**
     * Sets the alias table name to use when connecting to the data source. 
     * @param alias The name of the alias table to be used
     */
    public void setAliasTable(String alias) {
    	dataSourceProperties.put("AliasTable", alias);
    }
    
    /**
     * Returns the username that will be used to connect to the data source
     */
    public String getUserName() {
		return dataSourceProperties.getProperty("UserName");
    }
    
    /**
     * Sets the user name for the data source.
     */    
    public void setUserName(String userName) {
    	dataSourceProperties.put("UserName", userName);	
    }
    
    /**
     * Returns the password that will be used to connect to the data source.
     */
    private String getPassword() {
    	return dataSourceProperties.getProperty("Password");
    }
    
    /**
     * Sets the password for the user of the data source.  This will throw an exception
     * if this object already wraps an existing data source.
     */
    public void setPassword(String password) throws ServerBloxException {
        // A direct password set is only allowed before this object wraps a saved data source;
        // afterwards, the two-argument form that checks the old password must be used.
        if (_dataSource == null) {
        	dataSourceProperties.put("Password", password);
        } else {
            throw new ServerBloxException(-1013);
        }
    }
    
    /**
     * Sets the password, provided the old password is correct
     */
    public void setPassword(String newPassword, String oldPassword) throws ServerBloxException {
        if (newPassword == null)
            throw new ServerBloxException(-10207, new Object[] {"newPassword"});
        
        // A null old password is treated as empty, so it matches a source that has no stored
        // password.
        if (oldPassword == null){
        	oldPassword = "";
        }
        String existingPw;
        if (_dataSource == null) {
        	// With no saved source there is nothing to check against, so the new password is
        	// stored straight away.
        	setPassword(newPassword);
        } else {
            // The old password is checked against the saved source, not against unsaved edits in
            // the local map.
            existingPw = _dataSource.getPassword();
            if (existingPw == null)
                existingPw = "";
            if (!existingPw.equals(oldPassword)) {
                throw new ServerBloxException(-203);
            }
            dataSourceProperties.put("Password", newPassword);
        }
    }
    
    /**
     * Returns the description for the data source.
     */
    public String getDescription() {
    	return dataSourceProperties.getProperty("Description");
    }
    
    /**
     * Sets the description for the data source.  This is just a comment and
     * will have no effect on connection.
     * @param desc A friendly comment about this data source
     */
    public void setDescription(String desc) {
        dataSourceProperties.put("Description", desc);
    }
    
    /**
     * Returns the maximum number of rows to be returned in a query.  -1 will be returned
     * if there is no limit.
     */
    public int getMaxRows() {
    	try {
    		return dataSourceProperties.getPropertyAsInt("MaxRows", -1);
    	} catch (InvalidPropertyException ipe) {
    		return -1;
    	}
    }
    
    /**
     * Sets the maximum number of rows that applies to this data source.  If there is no
     * limit, then a -1 can be passed.
     * @param maxRows The maximum number of rows that will be returned for this
     * data source.
     */
    public void setMaxRows(int maxRows) {
    	// Limits are stored as strings; -1 means no limit and is also what the getter returns for
    	// a missing or unreadable value.
    	dataSourceProperties.put("MaxRows", String.valueOf(maxRows));
    }
    
    /**
     * Returns the maximum number of columns to be returned in a query.  -1 will be returned
     * if there is no limit.
     */
    public int getMaxColumns() {
    	try {
    		return dataSourceProperties.getPropertyAsInt("MaxCols", -1);
    	} catch (InvalidPropertyException ipe) {
    		return -1;
    	}
    }
    
    /**
     * Sets the maximum number of columns for the data source.  If there is no limit,
     * then a -1 can be passed as the value.
     * @param maxCols Maximum number of columns.
     */
    public void setMaxColumns(int maxCols) {
    	dataSourceProperties.put("MaxCols", String.valueOf(maxCols));
    }
    
    /**
     * Returns true if AAS Authorization is enabled for this data source.
     * 
     * @return True if AAS Authorization is enabled for the data source.
     */
    public Boolean isAASUserAuthorizationEnabled() {
    	boolean enabled = false;
		try
		{
			// An unreadable flag value counts as disabled.
			enabled = dataSourceProperties.getPropertyAsBoolean("UseAASAuthorization", false);
		}
		catch (InvalidPropertyException ex)
		{
		}    	
        return new Boolean(enabled);
    }
    
    /**
     * Enables or disables AAS user authorization for this data source.
     * @param flag true to enable AAS user authorization
     */
    public void setIsAASUserAuthorizationEnabled(boolean flag) {
    	if (flag)
        {
    		dataSourceProperties.put("UseAASAuthorization", "true");
        }
        else
    	{
    		dataSourceProperties.put("UseAASAuthorization", "false");
    	}
    }
    
    public String getProvider() {
    	return dataSourceProperties.getProperty("Provider");
    }
    
    public void setProvider(String provider) {
    	dataSourceProperties.put("Provider", provider);
    }
    
    public boolean isMDB() {
        return (getAdapterType() == TYPE_MDB);
    }


    public String getName() {
    	return dataSourceProperties.getProperty("Name");
    	
    }
    
    /**
     * Sets the name of the data source.
     * @param value The name of the data source.
     */
    public void setName(String value) {
    	dataSourceProperties.put("Name", value);
    }
    
    /**
     * This method is used for any properties you don't want to explicitly have a setter/getter
     * @param name The name of the property you want to set.
     * @param value The value you would like to set it to.
     */
    public void setProperty(String name, String value) {
    	dataSourceProperties.put(name, value);
    }
    
    /**
     * Returns the value of a property that has no explicit getter.
     * @param name The name of the property you want to read.
     */
    public String getProperty(String name) {
    	return dataSourceProperties.get(name);
    }

    /**
	 * Test the connection to the underlying data source. This API will test the connection using the 
     * username and password for the data source. If successful, the connection will be closed. If the connection
     * fails for any reason, then and exception will be thrown.
     * 
     * @see testConnection(String userName, String password) if you want to test a different user name.
     */
    public void testConnection() throws LocalizedException {
    	testConnection(getUserName(), getPassword());
    }
    
    public String testConnection(HttpServletRequest request) throws LocalizedException, IOException {
        return testConnection(new HttpServletBloxRequest(request));
    }
    
    public String testConnection(BloxRequest request) throws LocalizedException, IOException {
        boolean isAASUser = (isAASUserAuthorizationEnabled()==null)?false:isAASUserAuthorizationEnabled().booleanValue();
        String userName = null;
        String password = null;
        if (isAASUser){
            // With AAS authorization the test uses the session user's credentials, so the request
            // context must be a BloxContextImpl with a logged-in user.
            User u= ((BloxContextImpl)request.getBloxContext()).getSession().getUser();
            userName = u.getPrimaryName();
            password = u.getPassword();        
        } else {
            userName = getUserName();
            password = getPassword();
        }
        testConnection(userName,password);
        return userName;
    }
    
    /**
     * Test the connection to the underlying data source. This API will test the connection using the 
     * passed username and password. If successful, the connection will be closed. If the connection
     * fails for any reason, then and exception will be thrown.
     */
    public void testConnection(String userName, String password) throws LocalizedException {
        // The current time in milliseconds is used as the cache key so each test asks for its own
        // connection.
        String cacheKey = String.valueOf(System.currentTimeMillis());
        IDataConnection conn = null;
		IDataSource dsAdapter = null;
        IUserDetails userDetails = new UserDetails(userName, password);
        
        try {
            // The adapter comes from the saved data source under the current name, so unsaved
            // edits are not tested and an unsaved name gives NotFoundException.
            dsAdapter = dataManager.findDataSource(getName()).getAdapter();
            conn = dsAdapter.connect(getCatalog(), getSchema(), userDetails, null, cacheKey);
        } finally {
            // Errors while disconnecting are swallowed so they cannot hide the connect result.
            try {if (conn != null) dsAdapter.disconnect(conn);} catch (Exception e) {}
        }
    }
    
    /**
     * Returns a JDBC connection object for the named data source.
     */
    public JDBCConnection getJDBCConnection(String dsName) throws ServerBloxException{
        JDBCConnection jdbcConn = null;
        try {
            jdbcConn = new JDBCConnection();        
        } catch (Exception e){
            throw new ServerBloxException(e);
        }
        jdbcConn.setDataSourceName(dsName);
        return jdbcConn;
    }
    
    public JDBCConnection getJDBCConnection(String dsName, String userName, String password) throws ServerBloxException{
        JDBCConnection jdbcConn = null;
        try {
            jdbcConn = new JDBCConnection();        
        } catch (Exception e){
            throw new ServerBloxException(e);
        }
        jdbcConn.setDataSourceName(dsName);
        jdbcConn.setUserName(userName);
        jdbcConn.setPassword(password);
        return jdbcConn;		
	}
    
    private boolean isDB2Version8OrLater(){
        if (getAdapterType()==TYPE_RDB){
            try {                
                // Driver IDs are lower-cased with the English locale so the prefix checks do not
                // depend on the default locale.
                String adapterID = JDBCAdapter.getDriverDescription(getAdapterName()).getDriverID().toLowerCase(Locale.ENGLISH);
                if (adapterID.startsWith(db2v8)||adapterID.startsWith(db2v9))
                    return true;
                if (adapterID.equals(appserverds))
                    return true;
            } catch (Exception e ){
                return false;
            }
        }    
        return false;
    }
    
    public boolean isCubeViewsCapable(){
		if (!isFirstCVCheck)
			return isCapable;
		// Only relational DB2 v8/v9 or app-server data sources are probed; any other source is
		// recorded as not capable without connecting.
		if (isDB2Version8OrLater()){
			try {				
	            JDBCConnection jdbcConn = getJDBCConnection(getName());
	            Connection conn = jdbcConn.createConnection();			
				isCapable = new CubeViewsBridge(conn).isCubeViewsEnabled();
				jdbcConn.closeConnection();
			} catch (Exception e){
				// Any failure, including failing to connect, is cached as not capable until this
				// object is discarded.
				isCapable = false;
			}
		}
		isFirstCVCheck = false;		
		return isCapable;
	}
	
	public boolean isCubeViewsCapable(String userName, String password){
		if (!isFirstCVCheck)
			return isCapable;		
		if (isDB2Version8OrLater()){
			try {				
				JDBCConnection jdbcConn = getJDBCConnection(getName(), userName, password);
	            Connection conn = jdbcConn.createConnection();			
				isCapable = new CubeViewsBridge(conn).isCubeViewsEnabled();
				jdbcConn.closeConnection();
			} catch (Exception e){
				isCapable = false;
			}
		}
		isFirstCVCheck = false;
		return isCapable;
	}
	
	public DB2CubeViewsCubeModel[] getCubeViewsModels() throws ServerBloxException {
		try {
			JDBCConnection jdbcConn = getJDBCConnection(getName());
			Connection conn = jdbcConn.createConnection();
			// The connection is closed only on success; if getCubes throws, the error is wrapped
			// and the connection is not closed here.
			DB2CubeViewsCubeModel[] cvCubes = new CubeViewsBridge(conn).getCubes();
			jdbcConn.closeConnection();
			return cvCubes;					
		} catch (Exception e){
			throw new ServerBloxException(e);
		} 		
	}

	public DB2CubeViewsCubeModel[] getCubeViewsModels(String userName, String password) throws ServerBloxException {
		try {
			JDBCConnection jdbcConn = getJDBCConnection(getName(), userName, password);
			Connection conn = jdbcConn.createConnection();
			DB2CubeViewsCubeModel[] cvCubes = new CubeViewsBridge(conn).getCubes();
			jdbcConn.closeConnection();
			return cvCubes;					
		} catch (Exception e){
			throw new ServerBloxException(e);
		} 
	}
	 
	 /**
	  * If you want to force the server to refresh its outline cach for the 
	  * underlying multidimensional database, you can call this method.
	  * It will make a call to Essbase to refresh the cache.  Note that this 
	  * method will only work if this datasource represents and Essbase database
	  * @throws NotFoundException 
	  * @throws DataException 
	  * @throws NotAuthorizedException 
	  * @throws BadConnectionException 
	  */
	 public void updateOutlineCache() throws NotFoundException, DataException, NotAuthorizedException, BadConnectionException{
	 	String cacheKey = String.valueOf(System.currentTimeMillis());
	    IUserDetails userDetails = new UserDetails(getUserName(), getPassword());
	    
	    _updateOutlineCache(userDetails, cacheKey);
	 }
	 
	 private void _updateOutlineCache(IUserDetails userDetails, String cacheKey) throws NotFoundException, NotAuthorizedException, BadConnectionException, DataException{
		 IDataConnection conn = null;
		 IDataSource dsAdapter = null;
	     try {
	         dsAdapter = dataManager.findDataSource(getName()).getAdapter();
	         conn = dsAdapter.connect(getCatalog(), getSchema(), userDetails, null, cacheKey);
	         // Only Essbase connections refresh the outline cache; any other connection is opened
	         // and closed with no other effect.
	         if (conn instanceof AbstractEssbaseConnection){
	        	 ((AbstractEssbaseConnection)conn).updateOutlineCache();
	         }
	     } finally {
	         try {if (conn != null) dsAdapter.disconnect(conn);} catch (Exception e) {}
	     }
	 }
	 
	 /**
	  * If you want to force the server to refresh its outline cache for the 
	  * underlying multidimensional database, you can call this method.
	  * It will make a call to Essbase to refresh the cache.  Note that this 
	  * method will only work if this datasource represents and Essbase database
	  */
	 public void updateOutlineCache(String userName, String password) throws NotFoundException, BadConnectionException, DataException, NotAuthorizedException{
	 	String cacheKey = String.valueOf(System.currentTimeMillis());
        IUserDetails userDetails = new UserDetails(userName, password);        
        _updateOutlineCache(userDetails, cacheKey);        
	 }
	 
	 public void updateOutlineCache(Object authKey) throws NotFoundException, BadConnectionException, DataException, NotAuthorizedException{
		 String cacheKey = String.valueOf(System.currentTimeMillis());
		 IUserDetails userDetails = null;
		 // Without an auth key the stored user name and password are used as they are.
		 if (authKey==null)
		 {
	        userDetails = new UserDetails(getUserName(), getPassword());
		 }
	     else
	     {
	    	userDetails = new UserDetails(getUserName(), getPassword(), authKey);
	     }
	      
	     _updateOutlineCache(userDetails, cacheKey);        
	 }
}
