package com.zalnenex.server.data;

import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;

/**
 * An underlying source of data.  Contains information about what query types and connections are supported.
 * Contains methods for establishing connections or closing them.
 */
public interface IDataSource {
	/**
	 * Returns the name for this data source.
	 *
	 * @return String name of datasource
	 */
	public String getName();
	/**
	 * Returns the adapter type for this data source.
	 *
	 * @return example would be "jdbc" or "ms"
	 */
	public String getAdapterType();
	/**
	 * Get a list of the catalogs
	 *
	 * @return String[] catalog names
	 * @throws NotAuthorizedException if the authorization fails
	 * @throws NotFoundException if the catalogs can't be found
	 * @throws BadConnectionException when unable to make connection to the database by the configured driver properties
	 */
	public String[] getDBCatalogs(IUserDetails userDetails)
			throws NotAuthorizedException, NotFoundException, BadConnectionException;

	/**
	 * Get a list of the schemas
	 *
	 * @param catalogName String name of catalog to list schemas for
	 * @return String[] schema names
	 * @throws NotAuthorizedException if the authorization fails
	 * @throws NotFoundException if the schemas can't be found
	 * @throws BadConnectionException when unable to make connection to the database by the configured driver properties
	 */
	public String[] getDBSchemas(IUserDetails userDetails, String catalogName)
			throws NotAuthorizedException, NotFoundException, BadConnectionException;

	/**
	 * Get a list of compatble query types
	 *
	 * @return String[] query type names
	 */
	public String[] getCompatibleQueryTypes();

	/**
	 * Create an IDataConnection for the passed in account.
	 *
	 * @param userID String user name for connecting to the datasource
	 * @param password String password for connecting to the datasource
	 * @param userDetails object containing information about the user
	 * @param catalog String name of catalog to use with connections
	 * @param schema String name of schema to use with connections
	 * @return IDataConnection connection to the datasource
	 * @throws NotAuthorizedException if the authorization fails
	 * @throws NotFoundException if the datasource can't be found
	 * @throws BadConnectionException if the userID and password failed to connect
	 * @throws DataException other data access exception
	 */
	public IDataConnection connect(String userID, String password, IUserDetails userDetails, String catalog, String schema)
			throws NotAuthorizedException, NotFoundException, BadConnectionException, DataException;

	/**
	 * Close the connction for this datasource
	 *
	 * @param connection the IDataConnection to close
	 * @throws DataException if the connection can't be closed
	 */
	public void disconnect(IDataConnection connection) throws DataException;

	/**
	 * Return the array of open connections for this datasource
	 * @return IDataConnection[] array of open connections for this datasource
	 */
	public IDataConnection[] getConnections();
}
