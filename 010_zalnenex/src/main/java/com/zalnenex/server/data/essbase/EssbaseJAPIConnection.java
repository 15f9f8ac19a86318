package com.zalnenex.server.data.essbase;

import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * EssbaseJAPIConnection is the Essbase-specific implementation of an
 * IDataConnection. This class implements the "pluggable" interface required by the
 * generic DataManager.
 */
public class EssbaseJAPIConnection extends AbstractEssbaseConnection {
	
	/**
	 * Constructor
	 * 
	 * @param params the connection parameters
	 * @param cubeName the cube name
	 */
	EssbaseJAPIConnection(
		ConnectionParams params,
		String cubeName) 
			throws NotFoundException, BadConnectionException, DataException {
		
	    super(params.getOlapHost(),
	    	params.getApplication(),
			params.getDB(),
			params.getUserDetails(),
			params.getMaxRows(),
			params.getMaxColumns(),
			cubeName );

	    // The JAPI connection is built and opened before the metadata, since metadata queries go
	    // through it. A failed open throws out of the constructor.
	    connection = new JavaAPIConnection(params);	    
		
		// Open the connection
		connection.open();    
		
		metaData = new EssbaseMetaData( this, mdbOptions );	
	}
}
