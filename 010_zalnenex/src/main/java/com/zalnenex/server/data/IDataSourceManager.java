package com.zalnenex.server.data;

import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Enumeration;

/**
 * Contains methods for manipulating data sources
 */
public interface IDataSourceManager {

	/**
	 * GEt all the data sources registered
	 *
	 * @return Enumeration of IDataSource
	 */
	public Enumeration getDataSources();

	/**
	 * Returns null if data source was not found
	 *
	 * @param name String name of Datasource
	 */
	public IDataSource findDataSource(String name);

	/**
	 * Returns the names of the available adapters.
	 *
	 * @return array of adapter names
	 */
	public String[] getAdapterNames();

	/**
	 * Create a new data source
	 *
	 * @return the datasource
	 */
	public IDataSource createDataSource(String dataSourceName, String adapterType, PropertyMap suppliedProperties)
			throws DataException;

	/**
	 * Set driver properties for a datasource adapter
	 */
	public void setDriverProperties(String adapterType, PropertyMap suppliedProperties, PropertyMap setDriverProperties)
			throws InvalidPropertyException;

	/**
	 * Delete a data source
	 *
	 * @param dataSourceName name of data source to delete
	 * @param justUnregister true if you want to just unregister instead of deleting
	 * @throws NotFoundException when data source not found
	 */
	public void deleteDataSource(String dataSourceName, boolean justUnregister)
			throws NotFoundException;

	/**
	 * Create HTML page given supplied properties that represents the GUI
	 * for specifying a datasource properties for logging in
	 */
	public String generateHTMLFragment(String htmlPageLocator,
									   PropertyMap suppliedProperties)
			throws NotFoundException;

	/**
	 * Initialize the data source manager.
	 */
	public void initialize();

}
