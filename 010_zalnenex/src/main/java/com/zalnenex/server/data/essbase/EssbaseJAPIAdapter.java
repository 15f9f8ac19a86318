package com.zalnenex.server.data.essbase;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

/**
 * Specific implementation for the Essbase Server data provider. Techincally, 
 * this adapter is only for the specific Hyperion configuration wherein the provider server
 * is Essbase Enterprise Server.
 * <br/><br/>
 * Used for testing the JAPI with Enterprise Server
 */
public class EssbaseJAPIAdapter extends AbstractEssbaseAdapter {

	/**
	 * Property keys needed to plug in the Essbase data provider.
	 */
	public final static String PROP_EES_SERVER = "eesServer"; 
	public final static String PROP_EES_SERVERPORT = "eesPort"; 
	public final static String PROP_EES_USE_CONNECTION_POOL = "eesUseConnPool"; 
	public final static String PROP_EES_USE_CLUSTER = "eesUseCluster"; 
	public final static String PROP_EES_DOMAIN_NAME = "eesDomain";
	
	/**
	 * Name of the HTML resource representing the UI dialog for prompting
	 * for the Essbase data provider connection.
	 */
	private static String EES_FRAGMENT = "essbaseenterprise.html";
	
	
	/**
	 * Specific configuration properties for EES.
	 */
	private String eesServer;
	private String eesDomain;
	private int eesPort;
	private boolean useConnectionPool;
	private boolean useCluster;


	/**
	 * Constructs an EssbaseJAPIAdapter
	 * 
	 * @param name the name by which this adapter is to be identified
	 * @param properties configuration properties for this adapter
	 * @param adapterType the type of adapter that this is derived from
	 * @throws InvalidPropertyException - when a required property is missing
	 */
	public EssbaseJAPIAdapter(String name, PropertyMap properties, String adapterType) throws InvalidPropertyException {

		super(name, properties);

		// get other properties specific to Enterprise Server case
		eesServer = properties.getProperty(PROP_EES_SERVER);
		eesDomain= properties.getProperty(PROP_EES_DOMAIN_NAME);
		// A missing port becomes -1, the same unset marker ConnectionParams uses.
		eesPort = properties.getPropertyAsInt(PROP_EES_SERVERPORT, -1);
		useConnectionPool = properties.getPropertyAsBoolean(PROP_EES_USE_CONNECTION_POOL, false);
		useCluster = properties.getPropertyAsBoolean(PROP_EES_USE_CLUSTER, false);

		// This flag is set after super(), so the base constructor cannot see the enterprise
		// setting.
		isEnterpriseAdapter = true;
		
		// set adapter type
		this.adapterType = adapterType;
	}


	public String getEesServer() {
		return eesServer;
	}
	/**
	 * @return the eesDomain
	 */
	public String getEesDomain() {
		return eesDomain;
	}
	/**
	 * @return the eesPort
	 */
	public int getEesPort() {
		return eesPort;
	}
	/**
	 * @return the useConnectionPool
	 */
	public boolean useConnectionPool() {
		return useConnectionPool;
	}

	public String getAdapterType() {
		return adapterType;
	}
	
	/**
	 * Method getDBCatalogs
	 * 
	 * @param userDetails
	 * @return
	 * @throws NotFoundException 
	 * @throws BadConnectionException 
	 */
	public String[] getDBCatalogs(IUserDetails userDetails) throws NotFoundException, BadConnectionException {

		// A non-String credential is sent as "", the same as no credential.
		Object credential = userDetails.getCredential();
		String sCredential = "";
		if (credential != null && credential instanceof String)
			sCredential = (String)credential;
		
		return JavaAPIConnection.getApplications(eesServer, eesPort, eesDomain, olapServerName, userDetails.getUserID(), userDetails.getPassword(), sCredential);
	}


	/**
	 * Method getDBSchemas
	 * 
	 * @param userDetails
	 * @param catalogName
	 * @return
	 * @throws NotFoundException 
	 * @throws BadConnectionException 
	 */
	public String[] getDBSchemas(IUserDetails userDetails, String catalogName) throws NotFoundException, BadConnectionException {

		Object credential = userDetails.getCredential();
		String sCredential = "";
		if (credential != null && credential instanceof String)
			sCredential = (String)credential;
		return JavaAPIConnection.getDatabases(eesServer, eesPort, eesDomain, olapServerName, userDetails.getUserID(), userDetails.getPassword(), sCredential, catalogName);	
	}


	/**
	 * Method connect
	 * 
	 * @param catalogName
	 * @param schemaName
	 * @param userDetails
	 * @param userConnectionName
	 * @param options
	 * @return
	 * @throws NotFoundException 
	 * @throws BadConnectionException 
	 * @throws DataException 
	 */
	public IDataConnection connect(String catalogName, String schemaName, IUserDetails userDetails,
								   String userConnectionName, String options)
										throws NotFoundException, BadConnectionException, DataException {

		ConnectionParams params = new ConnectionParams(eesServer, eesPort, eesDomain, olapServerName, catalogName, schemaName, userDetails, maxRows, maxCols, useCluster, useConnectionPool);
		EssbaseJAPIConnection connection = new EssbaseJAPIConnection(params, userConnectionName);
		connection.setDatabaseProductName(adapterType);
		
		// Every connection is recorded on the adapter before it is returned.
		connections.addElement(connection);
		return connection;
	}
	
	/**
	 * A method to retrieve the html resource that displays a dialog for 
	 * collecting login credentials and other parameters to pass into the connect method
	 * 
	 * @return the HTML string to display
	 */
	public static String getHTMLString() {
		
		// If the fragment cannot be loaded, a message is logged and an empty string is returned,
		// never null.
		String html = HTMLUtils.loadHtml(EES_FRAGMENT, "home");
		if(html == null){
			html = "";
			Message.sendMessage( 6, ZalneNex.DATA_MANAGER, -22507 ); 
		}
		
		return html; 
	}

	
	public static void setEESSpecificProperties(PropertyMap formValues, PropertyMap sessionMap) 
	{
		//Get the connection information (properties) that is specific to the Enterprise Server case
		
		getSpecificProperty("eesserver", EssbaseJAPIAdapter.PROP_EES_SERVER, formValues, sessionMap);
		// Only these four keys are copied, and useCluster is not copied. A missing form value is
		// stored as whatever getProperty returns for it.
		getSpecificProperty("eesport", EssbaseJAPIAdapter.PROP_EES_SERVERPORT, formValues, sessionMap);
		getSpecificProperty("eesdomain", EssbaseJAPIAdapter.PROP_EES_DOMAIN_NAME, formValues, sessionMap);
		getSpecificProperty("eesconnectionpool", EssbaseJAPIAdapter.PROP_EES_USE_CONNECTION_POOL, formValues, sessionMap);
		
	}

	private static void getSpecificProperty(String propertyKey, String actualkey, PropertyMap formValues, PropertyMap sessionMap)
	{
		// The form key, such as "eesport", is stored under the adapter property key, such as
		// "eesPort".
		sessionMap.put(actualkey, formValues.getProperty(propertyKey));
	}

}
