package com.zalnenex.server.data;

import com.zalnenex.util.NotFoundException;

/**
 * Looks up named data sources. getDataSource throws rather than returning null when a name is
 * unknown.
 */
public interface IDataManager {

	/**
	 * Return the array of names of named data sources
	 * @return String[] data source names
	 */
	public String[] getNamedDataSources();

	/**
	 * Return a IDataSource for this named datasource
	 * @param dsName data source name
	 * @return IDataSource datasource
	 * @throws NotFoundException if data source can't be found
	 */
	public IDataSource getDataSource(String dsName) throws NotFoundException;
}
