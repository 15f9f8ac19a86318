package com.zalnenex.blox.data;

import com.zalnenex.util.BadConnectionException;

/**
 * Provides database and datasource information.
 */
public interface MetaData { 
	
	/**
	 * Returns the database version.
	 * @return The database version as a string.
	 */
	public String getDBVersion() throws BadConnectionException, Exception;
	
	
	/**
	 * Returns the name of the data product.
	 * @return The product name.
	 */
	public String getDatabaseProductName() throws BadConnectionException, Exception;

}
