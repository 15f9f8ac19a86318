package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

/**
 * EssbaseNativeAdapter is the adapter specific to Essbase Server data provider. 
 * Techincally, this adapter is only for non-Hyperion configurations wherein the 
 * provider server is Essbase Analytic Server.
 */
public class EssbaseNativeAdapter extends AbstractEssbaseAdapter {

	/**
	 * Constructs an EssbaseNativeAdapter
	 * 
	 * @param name the name by which this adapter is to be identified
	 * @param properties configuration properties for this adapter
	 * @param adapterType the type of adapter that this is derived from
	 * @throws InvalidPropertyException - when a required property is missing
	 */
	public EssbaseNativeAdapter(String name, PropertyMap properties, String adapterType) throws InvalidPropertyException {

		super(name, properties);

		// Unlike the JAPI adapter, this reads no enterprise server properties; only olapServerName
		// identifies the server.
		isEnterpriseAdapter = false;

		// set adapter type
		this.adapterType = adapterType;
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

		Object credential = userDetails.getCredential();
		String sCredential = "";
		if (credential != null && credential instanceof String)
			sCredential = (String)credential;

		String userID = userDetails.getUserID();
		String password = userDetails.getPassword();

		// When a non-empty credential is present, a null user or password is turned into "" before
		// the native call. Without a credential, nulls are passed through as they are.
		if (!sCredential.equals("")) {
			if (userID == null) 
				userID = "";
			if (password == null)
				password = "";
		}

		return NativeAPI.native_getApplications(olapServerName, sCredential, userID, password); 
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

		String userID = userDetails.getUserID();
		String password = userDetails.getPassword();

		if (!sCredential.equals("")) {
			if (userID == null) 
				userID = "";
			if (password == null)
				password = "";
		}

		return NativeAPI.native_getDatabases(olapServerName, sCredential, userID, password, catalogName);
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

		// The native connection opens itself in its constructor, so failures surface here before
		// the connection is recorded.
		EssbaseNativeConnection connection = new EssbaseNativeConnection(
			olapServerName, catalogName, schemaName, userDetails, maxRows, maxCols, userConnectionName );
		connection.setDatabaseProductName(adapterType);
		
		connections.addElement(connection);
		return connection;
	}

	
	public static String getHTMLString(String name, PropertyMap properties)
	{
		// The name and properties are ignored; the generic dialog is always returned.
		return DataManager.getGenericHTML(); 
	}
}
