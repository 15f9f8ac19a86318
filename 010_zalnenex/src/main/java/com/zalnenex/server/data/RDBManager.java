package com.zalnenex.server.data;

import com.zalnenex.server.Server;
import com.zalnenex.server.data.jdbc.JDBCAdapter;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class to handle datasource requests
 * 
 * This class manages relational data sources, which are created as JDBC adapters.
 */
public class RDBManager implements IDataSourceManager
{  
    /**
      * Data sources list.  Key=lower-case data source name
    */
    private Hashtable dataSources = new Hashtable();
   /**
     * loaded JDBC sources, Key=Name
     */
    private Hashtable jdbcSources;

    RDBManager()
    {
        super();
    }
    
    public void initialize() {}


    /**
     * Creates an enumeration list of data source names
     */
    public Enumeration getDataSources()
    {
    	return dataSources.keys();
    }

    /**
     * Searches for a data source in the master list
     * @param name The name of the data source
     * @return Returns the stored data source if found, or null if not
     */
    public IDataSource findDataSource(String name)
    {
        try
        {
            // Keys are lower-cased, so lookup ignores case; a null name is caught and reported as
            // not found.
            return (IDataSource)dataSources.get(name.toLowerCase());
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }

    /**
     * Requests adapter name list
     * @return String array containg adapter names
     */
    public String[] getAdapterNames()
    {
        // The adapter list is loaded on first use and cached for the life of this manager.
        String[] strs = new String[getJdbcSources().size()];
        Enumeration e = getJdbcSources().keys();
        int o=0;
        while (e.hasMoreElements())
        {
            strs[o++] = (String)e.nextElement();
        }
        return strs;
    }

    /**
     * Builds the property maps required for the named driver
     * @param name Name of the driver
     * @param userProps User properties to pass to driver
     * @param extraProps Extra (advanced) user properties
     * @throws InvalidPropertyException 
     */
    public void setDriverProperties (String name, PropertyMap userProps, PropertyMap extraProps) throws InvalidPropertyException
    {
        // Find JDBC datasource with this name
        JDBCAdapter.getDriverDescription(name).buildPropMap(userProps, extraProps);
    }

    /**
     * Creates the data source
     * @param name The name of the data source
     * @param adapterType  Name of the adapter type to use
     * @param props  The properties to define the datasource
     */
    public IDataSource createDataSource(String name, String adapterType, PropertyMap props) throws DataException
    {
        JDBCAdapter ds = null;
        if (findDataSource(name) != null)
        {
            // The duplicate check ignores case, because names are stored lower-cased.
            throw new DataException(-6022);
        }
	 	  // The restriction check runs before the null check, so under restriction a null
	 	  // adapterType fails with -6053 rather than -6024.
	 	  if (Server.getServer().isDWERestricted())
	 	  {
           if (! isValidDWEAdapterType(adapterType) )
           {
	 			throw new DataException(-6053, new String[] {adapterType} );           	
           }
	 	  }

        if (adapterType == null)
        {
            throw new DataException(-6024);
        }
        try
        {
            // Rows and columns default to 1000 when the properties are missing. An invalid value
            // is rethrown as a DataException.
            int maxrows = props.getPropertyAsInt("MaxRows", 1000);
            int maxcols = props.getPropertyAsInt("MaxCols", 1000);
            String jdbcProperties = props.getProperty("jdbcproperties");
            ds = new JDBCAdapter(name, adapterType, maxrows,
                                                maxcols, props, null, jdbcProperties);
        }
        catch (InvalidPropertyException e)
        {
            throw new DataException(e);
        }
        // No lock covers the find and the put, so two concurrent creates with the same name can
        // both pass the duplicate check.
        dataSources.put(name.toLowerCase(), ds);
        return ds;

    }

    /**
     * Deletes a data source
     * @param name Name of the data source
     * @param deletecache Not used
     * @throws NotFoundException
     */
    public void deleteDataSource(String name, boolean deletecache) throws  NotFoundException
    {
        // The lookup ignores case, as createDataSource does; the deletecache flag has no effect.
        IDataSource source = (IDataSource)dataSources.get(name.toLowerCase());
        if (source == null)
        {
            throw new  NotFoundException (-6023);
        }

        dataSources.remove(name.toLowerCase());

    }

    /**
     * Generates an html fragment to define the property sheet input
     * @param adapterName  Name fragment is to be generated for
     * @param props PropertyMap containing referenced objects and generation parameters
     */
    public String generateHTMLFragment(String adapterName, PropertyMap props)
    {
        return JDBCAdapter.generateHTMLFragment(adapterName, props);
    }


    /**
     * Retrieves the jdbc data sources (adapters)
     */
    private Hashtable getJdbcSources()
    {
        if (jdbcSources==null)
        {
            // Loaded once and reused afterwards, so adapters added later are not seen here.
            jdbcSources = JDBCAdapter.getDataSources();
        }
        return jdbcSources;
    }
    
    // Checks whether the adapter type names a known JDBC data source
	 public static boolean isValidDWEAdapterType(String adapterType)
	 {
      if (adapterType == null) return false;
		// Looks the name up freshly each time rather than using the cached list, and the name must
		// match exactly, including case.
		if (JDBCAdapter.getDataSources().get(adapterType) != null)
		{
			return true;    
		}
        return false;
	}    

}
