package com.zalnenex.blox.repository;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.mdx.cvbridge.DB2CubeViewsCubeModel;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/** Represents a data source for a blox.
 * 
 * Changes need to be explicitly saved with {@link #save()}. 
 */
public interface DataSource {

	/**
	 * Values accepted by setAdapterType; isMDB corresponds to TYPE_MDB.
	 */
	public static final int TYPE_MDB = 0;
	
	public static final int TYPE_RDB = 1;

	/**
	 * Adapter names are matched as exact strings, so changing any constant breaks existing saved
	 * data sources that use the old name.
	 */
	public static final String ADAPTER_DB2T4DRIVER = "IBM DB2 JDBC Type 4 Driver";
	
	public static final String ADAPTER_DB2DRIVER = "IBM DB2 JDBC Driver";
	
	public static final String ADAPTER_ORACLEDRIVER = "Oracle Driver";	
	
	public static final String ADAPTER_SYBASEDRIVER	= "Sybase SQL Server Driver";	

	public static final String ADAPTER_MSSQLDRIVER	= "Microsoft SQL Server Driver";	

	public static final String ADAPTER_MSSQLv2005DRIVER = "Microsoft SQL Server 2005 Driver";

	public static final String ADAPTER_DB2FOROLAP = "IBM DB2 OLAP Server";
	
	public static final String ADAPTER_ESSBASE = "Hyperion Essbase Adapter";

	public static final String ADAPTER_DB2ENTERPRISE = "IBM DB2 OLAP Server Deployment Services";
	
	public static final String ADAPTER_ESSBASEENTERPRISE = "Hyperion Essbase Deployment Services";


	public static final String ADAPTER_CANNEDDATA = "Canned Data Adapter";	
	
	public static final String ADAPTER_OLEDB = "OLEDB for OLAP";
	
	public static final String ADAPTER_ALPHABLOXCUBE = "Zalnenex Cube Server Adapter";		

	public static final String ADAPTER_SYMPHONYRPM = "SymphonyRPM AnalyticServer Adapter";
	
	public static final String ADAPTER_APPLICATIONSERVER = "Application Server Data Source";

	public static final String ADAPTER_DERBYDB2 = "Derby DB2 JDBC Driver";

	public static final String ADAPTER_DB2ISERIES = "IBM DB2 UDB on iSeries Driver";

	public static final String ADAPTER_DB2ZOS = "IBM DB2 JDBC Type 4 Driver for z/OS";

	public static final String ADAPTER_INFORMIX = "Informix Driver";	
	
	public static final String ADAPTER_REDBRICK = "RedBrick Warehouse Driver";	
	
	/**
	 * Create a new data source.
	 */
	public void save() throws ServerBloxException;

	/**
	 * Delete this data source.
	 */
	public void delete() ;
	
	/**
	 * @return Adapter name
	 * @see #setAdapterName
	 */
	public String getAdapterName();
	
	/**
	 * @param value Adapter name
	 * @see #getAdapterName
	 */
	public void setAdapterName(String value);
	
	/**
	 * @return Adapter type
	 * @see #setAdapterType
	 */
	public int getAdapterType();

	/** 
	 * One of DataSource.TYPE_MDB or DataSource.TYPE_RDB constants
	 * @param value Adapter type number
	 * @see #getAdapterType
	 * @see DataSource 
	 */
	public void setAdapterType(int value) throws ServerBloxException ;
	
	/** 
	 * Get the name of the server on which the data store lives.
	 * @return Server name
	 * @see #setServer
	 */
	public String getServer();
	
	/** 
	 * Set the name of the server on which the data store lives.
	 * @param value Server name
	 * @see #getServer
	 */
	public void setServer(String value);
	
	/** 
	 * Get the name of the database catalog
	 * @return Catalog name
	 * @see #setCatalog
	 */
	public String getCatalog();
	
	/** 
	 * Set the name of the database catalog
	 * @param value Catalog to set
	 * @see #getCatalog
	 */
	public void setCatalog(String value);
	
	/** 
	 * @return Schema name
	 * @see #setSchema
	 */
	public String getSchema();
	
	/** 
	 * @param value Schema name
	 * @see #getSchema
	 */
	public void setSchema(String value);
	
	/** 
	 * @return Application name
	 * @see #setApplication
	 */
	public String getApplication();
	
	/** 
	 * @param value Application name
	 * @see #getApplication
	 */
	public void setApplication(String value);
	
	/** 
	 * @return Database name
	 * @see #setDatabase
	 */
	public String getDatabase();
	
	/** 
	 * @param value Database name
	 * @see #getDatabase
	 */
	public void setDatabase(String value);
	
	/** 
	 * @return Alias table
	 * @see #setAliasTable
	 */
	public String getAliasTable();
	
	/** 
	 * @param value Alias table name
	 * @see #getAliasTable
	 */
	public void setAliasTable(String value);
	
	/** 
	 * @return User name used to connect to the data store
	 * @see #setUserName
	 */
	public String getUserName();
	
	/** 
	 * @param value User name
	 * @see #getUserName
	 */
	public void setUserName(String value);
	
	/** 
	 * @param pwd the password to set for the data store connection - the confirm password feature is not performed so it is up to the implementor
	 * of this method to ensure pwd==confirmPwd
	 * @throws ServerBloxException
	 */
    public void setPassword(String pwd) throws ServerBloxException;
	
	/** 
	 * @param pwd Password
	 * @param pwd1 Password check
	 * @throws ServerBloxException
	 */
    public void setPassword(String pwd, String pwd1) throws ServerBloxException;
	
	/** 
	 * @return Description of this DataSource
	 * @see #setDescription
	 */
	public String getDescription();
	
	/** 
	 * @param value Description
	 * @see #getDescription
	 */
	public void setDescription(String value);
	
	/**
	 * @return Maximum number of rows to retrieve
	 * @see #setMaxRows
	 * @see #setMaxColumns
	 * @see #getMaxColumns
	 */
	public int getMaxRows();
	
	/**
	 * @param value Number of rows
	 * @see #getMaxRows
	 */
	public void setMaxRows(int value);
	
	/**
	 * @return Maximum number of columns to retrieve 
	 * @see #setMaxColumns
	 * @see #setMaxRows
	 * @see #getMaxRows 
	 */
	public int getMaxColumns();
	
	/**
	 * @param value Number of columns
	 * @see #getMaxColumns 
	 */
	public void setMaxColumns(int value);
	
	/**
	 * Authorize the data retrieval using the supplied DB2 User ID and password.
	 * Adapter name cannot be DataSource.ADAPTER_DB2ENTERPRISE. 
	 * @param value
	 * @see #isAASUserAuthorizationEnabled
	 */
	public void setIsAASUserAuthorizationEnabled(boolean value);

	/**
	 * @return Whether DB2 User ID and the password for this DataSource is authorized
	 * @see #setIsAASUserAuthorizationEnabled 
	 */
    public Boolean isAASUserAuthorizationEnabled() ;

	/**
	 * Get provider name for this DataSource
	 * @return
	 */
    public String getProvider();
    
    /**
     * Set provider name for this DataSource.  This value should be one of {@link RepositoryConstants#PROVIDER_WIN32} or {@link RepositoryConstants#PROVIDER_UNIX}
     * @param p
     */
    public void setProvider(String p) ;
    
    /**
     * Check if this data source is an MDB
     * @return
     */
    public boolean isMDB();
    
    /**
     * Get the name of this data source
     * @return
     */
    public String getName();
    
    /**
     * Set the name of this data source
     * @param n
     */
    public void setName(String n);
    
    /**
	 * Set an adapter property
	 * @param index
	 * @param value
	 */
	public void setProperty(String index, String value);

	/**
	 * Get an adapter property
	 * @param index
	 * @return the property at the index
	 */
    public String getProperty(String index);

    /**
     * See if this data source works by making a connection
     * @exception LocalizedException error connecting
     */
    public void testConnection() throws LocalizedException;

    /**
     * See if the supplied user id and password works
     * @param userid
     * @param password
     * @exception LocalizedException
     */
    public void testConnection(String userid, String password) throws LocalizedException;

    /**
	 * See if the user id and password in the supplied blox request works
	 * @param breq Request from which to get the user id and password
	 * @return String that's null if it worked, or a code indicating the reason for not working
	 * @throws LocalizedException
	 * @throws IOException
	 */
	public String testConnection(BloxRequest breq) throws LocalizedException, IOException;
    
    /**
	 * See if the user id and password in the supplied servlet request works
	 */
	public String testConnection(HttpServletRequest req) throws LocalizedException, IOException;
    
    /**
     * This returns a new <code>JDBCConnection</code> object.
     * @return The JDBC Connection.
     */
    public JDBCConnection getJDBCConnection(String userName) 
		throws ServerBloxException;


    /**
     * This function will return a <code>JDBCConnection</code> object which
     * allows a calling function to open and close JDBC connections.
     * @return The JDBC Connection.
     */  
    public JDBCConnection getJDBCConnection(String userName, String password, String extra) 
	    throws ServerBloxException;
    
    /**
     * Whether CubeViews models can be read from this source. The two-argument form uses the
     * supplied credentials instead of the stored ones.
     */
    public boolean isCubeViewsCapable();

    public boolean isCubeViewsCapable(String user, String password);
    
    /**
     * @throws ServerBloxException
     */
    public DB2CubeViewsCubeModel[] getCubeViewsModels() throws ServerBloxException;
    
    /**
     * @param user
     * @param password
     * @throws ServerBloxException
     */
    public DB2CubeViewsCubeModel[] getCubeViewsModels(String user, String password) throws ServerBloxException;

    /**
     * Updates the cached outline in AnalyticServices for this data source using information from 
     * the data source.
     * 
     * @throws NotFoundException if the data source cannot be found
     * @throws DataException the database reported an error that the data cannot be returned
     * @throws NotAuthorizedException the user id and password being used for the data source cannot connect
     * @throws BadConnectionException for any other error, this is thrown.
     */
    public void updateOutlineCache() throws NotFoundException, DataException, NotAuthorizedException, BadConnectionException;
    
    /**
     * Updates the cached outline in AnalyticServices for this data source using information from 
     * the data source.
     * 
     * @param userName the name to use for connecting. Ignored if <code>isAASUserAuthorizationEnabled</code> returns <code>false</code>.
     * @param password the password to use for connecting. Ignored if <code>isAASUserAuthorizationEnabled</code> returns <code>false</code>.
     * @throws NotFoundException if the data source cannot be found
     * @throws DataException the database reported an error that the data cannot be returned
     * @throws NotAuthorizedException the user id and password being used for the data source cannot connect
     * @throws BadConnectionException for any other error, this is thrown.
     */    
    public void updateOutlineCache(String userName, String password) throws NotFoundException, BadConnectionException, DataException, NotAuthorizedException;
    
    /**
     * Updates the cached outline in AnalyticServices for this data source using information from 
     * the data source.
     * 
     * @param oContext any object to be used with the Analytic Server Service apis to provide credentials and connection information. For example, {@link RequestContext}. <br>
     * If this is RequestContext and the returned value from {@link #isAASUserAuthorizationEnabled()} is <code>true,</code>
     * then getUserID() and getPassword() are used for the connection to the database and the adapter name will be the appropriate adapter.<br>
     * If this is RequestContext and the returned value from {@link #isAASUserAuthorizationEnabled()} is not <code>true,</code>
     * then getPassword() from the credential attached to the app is used for the connection 
     * and the adapter name will be the appropriate ia-enabled adapter.<br>
     * If this is not RequestContext, then isEnabled() is used to determine whether or not the user name and password are used for the actual connection
     * and the appropriate ia-enabled adapter is used as necessary.
     * @throws NotFoundException if the data source cannot be found
     * @throws DataException the database reported an error that the data cannot be returned
     * @throws NotAuthorizedException the user id and password being used for the data source cannot connect
     * @throws BadConnectionException for any other error, this is thrown.
     */
    public void updateOutlineCache(Object oContext) throws NotFoundException, BadConnectionException, DataException, NotAuthorizedException;
	
}
