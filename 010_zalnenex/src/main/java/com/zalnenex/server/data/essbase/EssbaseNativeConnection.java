package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * EssbaseNativeConnection is the Essbase-specific implementation of an
 * IDataConnection. This class implements the "pluggable" interface required by the
 * generic DataManager.
 */
public class EssbaseNativeConnection  extends AbstractEssbaseConnection {

	/**
	 * Constructor
	 * 
	 * @param olapHost the olapHost server name
	 * @param application the application name
	 * @param db the database name
	 * @param userDetails the login user details
	 * @param maxRows max cell count
	 * @param maxCols max column count
	 * @param cubeName the cube name
	 */
	protected EssbaseNativeConnection(
			String olapHost,
			String application,
			String db,
			IUserDetails userDetails,
			int maxRows,
			int maxCols,
			String cubeName) throws NotFoundException, BadConnectionException, DataException {
		super(olapHost,
				application,
				db,
				userDetails,
				maxRows,
				maxCols,
				cubeName );
		
		try {
			Object credential = userDetails.getCredential();
			// Here a missing credential stays null, whereas the adapters use "". The first
			// ConnectionParams constructor then stores that null credential in UserDetails.
			String sCredential = null;
			if (credential != null && credential instanceof String)
				sCredential = (String)credential;
			ConnectionParams params = new ConnectionParams(olapHost, application, db, userDetails.getUserID(), userDetails.getPassword(), sCredential, maxRows, maxCols);
			// UnsatisfiedLinkError is raised when the native library cannot be loaded. It is
			// wrapped as NotFoundException so callers handle it as a normal data error.
			connection = new NativeConnection(params);
			
			// Open the connection
			connection.open();
		} catch (UnsatisfiedLinkError e) {
			// the native library could not be loaded
			throw new NotFoundException(new Exception(e));
		}
		// The metadata is created only after a successful open.
		metaData = new EssbaseMetaData( this, mdbOptions );		
	}

}
