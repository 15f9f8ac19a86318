package com.zalnenex.server.data;

import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.PropertyMap;

/**
 * An Zalnenex extension which can provide IDataSources. 
 */
public interface IExternalMDDatasource {
	
	/**
	 * Get the name of this extension
	 * 
	 * @return String extension name
	 */
	public String getName();
	/**
	 * Create this extension's IDataSOurce
	 * 
	 * @param refName pool name
	 * @param properties PropertyMap of properties to create extension data source from
	 * @return IDataSource
	 */
	public IDataSource createDatasource(String refName,
							   PropertyMap properties) throws InvalidPropertyException;
	
	/**
	 * Get HTML Fragment for this extension.
	 * 
	 * @param properties PropertyMap to check for page
	 * @return String HTML page
	 */
	public String getHTMLFragment(String pageLocator, 
								   PropertyMap properties);
}
