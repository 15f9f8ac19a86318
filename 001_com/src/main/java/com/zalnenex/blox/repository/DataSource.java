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

/**
 * This interface represents a type of connection that is
 * either a dimensional or relational database.
 *
 * Use a DataSource object in your Blox program when you expect to be 
 * using either a relational or dimensional data source and you would 
 * like the flexibility of using the generic properties of a DataSource 
 * instead of the specifics of a JDBCDataSource or a MDBDataSource 
 * implementation.
 */
public interface DataSource {

	/**
	 * Values for getAdapterType and setAdapterType; only these two are described as valid.
	 */
	public static final int TYPE_MDB = 0;
	public static final int TYPE_RDB = 1;

	/**
	 * Adapter names are matched as exact display strings, so changing any text here breaks lookups
	 * of stored data sources.
	 */
	public static final String ADAPTER_DB2T4DRIVER = "IBM DB2 JDBC Type 4 Driver";
	public static final String ADAPTER_ORACLEDRIVER = "Oracle Driver";
	public static final String ADAPTER_MSSQLDRIVER = "Microsoft SQL Server Driver";
	public static final String ADAPTER_MSSQLv2005DRIVER = "Microsoft SQL Server 2005 Driver";

	/**
	 * The names from here through ADAPTER_APPLICATIONSERVER are dimensional or server adapters;
	 * the JDBC driver names are kept apart.
	 */
	public static final String ADAPTER_ESSBASE = "Hyperion Essbase Adapter";
	public static final String ADAPTER_ESSBASEENTERPRISE = "Hyperion Essbase Deployment Services";
	public static final String ADAPTER_CANNEDDATA = "Canned Data Adapter";
	public static final String ADAPTER_OLEDB = "OLEDB for OLAP";
	public static final String ADAPTER_ALPHABLOXCUBE = "Zalnenex Cube Server Adapter";
	public static final String ADAPTER_IBMCUBINGSERVICES = "IBM Cubing Services Adapter";
	public static final String ADAPTER_SYMPHONYRPM = "SymphonyRPM AnalyticServer Adapter";
    public static final String ADAPTER_APPLICATIONSERVER = "Application Server Data Source";

	/**
	 * A JDBC driver name used alongside the DB2 drivers.
	 */
	public static final String ADAPTER_DERBYDB2 = "Derby DB2 JDBC Driver";

    /**
     * Both DB2 platform variants are separate adapter names, so each needs its own exact match.
     */
    public static final String ADAPTER_DB2ISERIES = "IBM DB2 UDB on iSeries Driver";
    public static final String ADAPTER_DB2ZOS = "IBM DB2 JDBC Type 4 Driver for z/OS";


    public static final String ADAPTER_INFORMIX = "Informix Driver";

	/**
	 * Saves the current data source in the Blox Repository Structure
	 * 
	 * 
	 */
	public void save()
	throws ServerBloxException;

	/**
	 * Deletes the current data source from the Blox Repository Structure
	 * 
	 * 
	 */
	public void delete();


	/**
	 * Returns the adapter associated with this data source
	 * 
	 * 
	 */
	public String getAdapterName();

	/**
	 * Sets the adapter to associate with this DataSource object.
	 * It must be the same adapter as that associated with the corresponding
	 * DataSource resource on the server.
	 * 
	 */
	public void setAdapterName(String adapterName);

	/**
	 * Returns the type of data source this is.  The type value may be either 
	 * TYPE_MDB or TYPE_RDB
	 * 
	 * 
	 */
	public int getAdapterType();

	/**
	 * Sets the data source type to be associated with this DataSource. The 
	 * type value may be either TYPE_MDB or TYPE_RDB
	 * 
	 * 
	 */
	public void setAdapterType(int s)
	throws ServerBloxException;

	/**
	 * Gets the server name as defined for this data source.
	 * 
	 */
	public String getServer();


	/**
	 * Sets the server name associated with this data source.  For JDBC DataSources, 
	 * this property represents the driver specific server url prefix.
	 * 
	 */
	public void setServer(String server);


	/**
	 * Returns the current catalog associated with this data source.
	 * 
	 * 
	 */
	public String getCatalog();

	/**
	 * Sets the current catalog name associated with this data source.
	 * 
	 * 
	 */
	public void setCatalog(String catalog);


	/**
	 * Returns the schema string associated with this data source.  This string identifies
	 * the data schema that is implemented in the database.  This property is case sensitive
	 * 
	 * 
	 */
	public String getSchema();


	/**
	 * Sets the schema associated with this data source.  This property is case sensitive.
	 * 
	 * 
	 */
	public void setSchema(String schema);


	/**
	 * Returns the application associated with this data source
	 * 
	 * 
	 */
	public String getApplication();


	/**
	 * Sets the application name associated with this data source
	 * 
	 * 
	 */
	public void setApplication(String app);


	/**
	 * Returns the specific parent database for which this data source searches for
	 * catalogs.
	 * 
	 * 
	 */
	public String getDatabase();


	/**
	 * Sets the specific parent database for which this data Source searches for
	 * catalogs.
	 * 
	 * 
	 */
	public void setDatabase(String param);


	/**
	 * Returns the alias table used by this data source.
	 * 
	 * 
	 */
	public String getAliasTable();


	/**
	 * Sets the alias table used by this data source.
	 * 
	 * 
	 */	
	public void setAliasTable(String tableName);


	/**
	 * Returns the user name string for the username authentication
	 * 
	 * 
	 */
	public String getUserName();


	/**
	 * Sets the default user name for connection to the data source.  
	 * This property for username authentication.
	 * 
	 * 
	 */
	public void setUserName(String userName);


	/**
	 * Sets the default password for connection to the data source.
	 * This property for password authentication.
	 * 
	 * 
	 */
	public void setPassword(String passWd)
	throws ServerBloxException;

	/**
	 * Sets the user name and password for connection 
	 * to the data source.	This property for password authentication.
	 * 
	 * 
	 */
	public void setPassword(String userName, String password)
	throws ServerBloxException;

	/**
	 * Returns the current description string for this data source.
	 */
	public String getDescription();


	/**
	 * Sets the current description string associated with this data source
	 * 
	 * 
	 */
	public void setDescription(String desc);

	/**
	 * Returns the limit number of maximum rows for this data source.
	 * RDB Property.
	 * 
	 * 
	 */
	public int getMaxRows();

	/**
	 * Sets the maximum rows for this data source.  RDB Property.
	 * 
	 * 
	 */
	public void setMaxRows(int n);

	/**
	 * Column counterpart of getMaxRows; no range is declared at this level.
	 */
	public int getMaxColumns();

	public void setMaxColumns(int n);

	/**
	 * Gets the setting for whether Analytic Server User Authorization is 
	 * currently enabled for this DataSource.
	 * 
	 * 
	 */
	public Boolean isAASUserAuthorizationEnabled();


	/**
	 * Sets the Analytic Server User Authorization for this DataSource.
	 * 
	 * 
	 */
	public void setIsAASUserAuthorizationEnabled(boolean b);


	/**
	 * Returns the provider for this data source.
	 * 
	 * 
	 */
	public String getProvider();


	/**
	 * Sets the provider for this data source.
	 * 
	 * 
	 */
	public void setProvider(String provider);

	/**
	 * Determines whether this is a MDB-type data source.
	 * 
	 * 
	 */
	public boolean isMDB();


	/**
	 * Gets the name of this data source.
	 * 
	 * 
	 */
	public String getName();


	/**
	 * Sets the name associated with this DataSource.
	 * 
	 * 
	 */
	public void setName(String name);


	/**
	 * Sets the specified data source property to the value specified
	 * 
	 * 
	 */
	public void setProperty(String name, String value);


	/**
	 * Gets the data source property value for a particular name. The property
	 * values must correlate to the Adapter associated with this data source.
	 * 
	 * 
	 */
	public String getProperty(String name);


	/**
	 * Issues a test for the validity of the connection to be used
	 * for this data source
	 * 
	 * 
	 */
	public void testConnection()
	throws LocalizedException;

	/**
	 * Returns the connection state of the DataSource object. 
	 * If the connection is OK, null is returned. 
	 * If the connection is unsuccessful, a formatted message
	 * is returned. This string identifies the failure in context.
	 * 
	 * 
	 */
	public String testConnection(HttpServletRequest req)
	throws LocalizedException, IOException;

	/**
	 * Returns the connection state of the DataSource object. 
	 * If the connection is OK, null is returned. 
	 * If the connection is unsuccessful, a formatted message
	 * is returned. This string identifies the failure in context.
	 * 
	 * 
	 */
	public String testConnection(BloxRequest br)
	throws LocalizedException, IOException;

	/**
	 * Issues a test for the validity of the connection to be used
	 * for this data source, using the specified user name and password
	 * 
	 */
	public void testConnection(String userName, String passWd)
	throws LocalizedException;

	/**
	 * Retrieves a JDBC Connection object from this DataSource object using the
	 * currently-specified user name and password
	 * 
	 */
	public JDBCConnection getJDBCConnection(String param)
	throws ServerBloxException;

	/**
	 * Retrieves a JDBC Connection object from this DataSource object using the
	 * specified user name and password
	 * 
	 * 
	 */
	public JDBCConnection getJDBCConnection(String userName, String passwd, String param)
	throws ServerBloxException;

	/**
	 * Returns whether a data source is a CubeViews data source, using this DataSource object.
	 * 
	 * 
	 */
	public boolean isCubeViewsCapable();

	/**
	 * Returns whether a data source is a CubeViews data source, using the specified user name
	 * and password.
	 * 
	 * 
	 */
	public boolean isCubeViewsCapable(String user, String password);

	/**
	 * Returns an array of DB2CubeViewsCubeModels
	 * 
	 */
	public DB2CubeViewsCubeModel[] getCubeViewsModels() 
	throws ServerBloxException;
	
	/**
	 * Returns an array of DB2CubeViewsCubeModels, based on a specified username and password.
	 * 
	 */
	public DB2CubeViewsCubeModel[] getCubeViewsModels(String user, String password) 
	throws ServerBloxException;
	
	/**
	 * Updates the outline cache, using the currently specified username and password.
	 * 
	 */
	public void updateOutlineCache()
	throws NotFoundException,
	DataException,
	NotAuthorizedException,
	BadConnectionException;

	/**
	 * Updates the outline cache using a specified username and password.
	 * 
	 */
	public void updateOutlineCache(String userName, String passwd)
	throws NotFoundException,
	BadConnectionException,
	DataException,
	NotAuthorizedException;

	/**
	 * Updates the current outline cache, using a specified Object as context for the cache.
	 * 
	 */
	public void updateOutlineCache(Object sessionContext)
	throws NotFoundException,
	BadConnectionException,
	DataException,
	NotAuthorizedException;

}
