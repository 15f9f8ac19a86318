package com.zalnenex.server.data;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.canned.CannedAdapter;
import com.zalnenex.server.data.cubingengine.CubeAdapter;
import com.zalnenex.server.data.essbase.AbstractEssbaseAdapter;
import com.zalnenex.server.data.essbase.EssbaseJAPIAdapter;
import com.zalnenex.server.data.essbase.EssbaseNativeAdapter;
import com.zalnenex.server.data.odbo.ODBOAdapter;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.file.ReadXmlDocumentFileRequest;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.DataException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.symphonyrpm.abxadapter.AnalyticServerAdapter;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Registry of named data sources and factory that builds them from an adapter type name.
 */
public class MDBManager implements IDataSourceManager {

    /**
     * Keys are lowercased names, so every lookup lowercases its input first.
     */
    private Hashtable dataSources = new Hashtable();
    /**
     * Legacy type name, accepted wherever the cube server adapter name is accepted.
     */
    private static final String OLDCUBEADAPTERTYPE = "AAS Cube Adapter";
    
    /**
     * Path of the external adapter config file, relative to the repository root.
     */
    protected static final String EXTERNAL_CONFIG_FILE = new StringBuffer().append("servers").append(File.separator).append("externalmdbadapters.xml").toString();
    
    /** Adapters to be supported in the DWE version */
    static private String[] validAdapters = null;

    //	External adapters keyed by name, looked up case-insensitively
    private CaseInsensitiveHashMap mExternalAdapters = new CaseInsensitiveHashMap();

    /**
	 * Empty default constructor.
	 **/
    MDBManager()
    {
    }

    /**
	 * Instantiates and loads the external adapter plug-ins.
	 */
    public void initialize()
    {
        //  External adapters are not loaded in a DWE system.
        if(!Server.getServer().isDWERestricted())
            initializeExternalAdapterDefinitions(getBuiltInAdapterNames());
    }

    /**
	 *  Returns the Enumeration of Datasources currently active with the manager.
	 *
	 */
    public Enumeration getDataSources()
    {
        // Returns the stored lowercased names, not the names as originally passed.
        return dataSources.keys();
    }

    /**
	 * Returns the IDataSource associated with the String name passed. If no such dataSource exists, null is returned.
	 *
	 * @param dataSourceID the name of the dataSource.
	 */
    public IDataSource findDataSource(String dataSourceID)
    {
        // A null dataSourceID makes toLowerCase throw; the catch turns that into a null result.
        try
        {
            return (IDataSource) dataSources.get(dataSourceID.toLowerCase());
        }
        catch(NullPointerException e)
        {
            return null;
        }
    }

    /**
     *  Returns a list of MDB adapter names.
     *  
     *  @return  String array of the adapter names.
     */
    public String[] getAdapterNames()
    {
        // In a DWE system only the DWE whitelist is offered; built-in and external lists are
        // ignored.
        if(Server.getServer().isDWERestricted())
            return validDWEAdapters();
        String builtInAdapters[] = getBuiltInAdapterNames();
        // Built-in names come first, then external names in the map's iteration order.
        String allAdapters[] = new String[builtInAdapters.length + mExternalAdapters.size()];
        System.arraycopy(builtInAdapters, 0, allAdapters, 0, builtInAdapters.length);
        int i = builtInAdapters.length;
        for(Iterator it = mExternalAdapters.values().iterator(); it.hasNext();)
        {
            IExternalMDDatasource datasource = (IExternalMDDatasource) it.next();
            allAdapters[i++] = datasource.getName();
        }

        return allAdapters;
    }

    /**
     *  Gets the names of the built in adapters.
     *  @return  String array of the adapter names.
     */
    private String[] getBuiltInAdapterNames()
    {
        // Which names are listed depends on the OS and on whether the symphony.html page exists.
        String[] builtInAdapters;
        String osname = System.getProperty("os.name");
        if(!analyticServerHTMLExists())
        {
            // A null os.name falls through to the branch that lists OLEDB for OLAP.
            if(osname != null && osname.toLowerCase(Locale.ENGLISH).indexOf("windows") < 0)
                builtInAdapters = (new String[] { "IBM DB2 OLAP Server", "Hyperion Essbase Adapter", "IBM DB2 OLAP Server Deployment Services", "Hyperion Essbase Deployment Services", "Canned Data Adapter", "Zalnenex Cube Server Adapter" });
            else
                builtInAdapters = (new String[] { "IBM DB2 OLAP Server", "Hyperion Essbase Adapter", "IBM DB2 OLAP Server Deployment Services", "Hyperion Essbase Deployment Services", "Canned Data Adapter", "OLEDB for OLAP", "Zalnenex Cube Server Adapter" });
        } else
        if(osname != null && osname.toLowerCase(Locale.ENGLISH).indexOf("windows") < 0)
            builtInAdapters = (new String[] { "IBM DB2 OLAP Server", "Hyperion Essbase Adapter", "IBM DB2 OLAP Server Deployment Services", "Hyperion Essbase Deployment Services", "Canned Data Adapter", "Zalnenex Cube Server Adapter", "SymphonyRPM AnalyticServer Adapter" });
        else
            builtInAdapters = (new String[] { "IBM DB2 OLAP Server", "Hyperion Essbase Adapter", "IBM DB2 OLAP Server Deployment Services", "Hyperion Essbase Deployment Services", "Canned Data Adapter", "OLEDB for OLAP", "Zalnenex Cube Server Adapter", "SymphonyRPM AnalyticServer Adapter" });
        return builtInAdapters;
    }

    /**
	 *  Reads the external adapter config file and loads the adapter plug-ins it lists.
	 */
    private void initializeExternalAdapterDefinitions(String builtInAdapterNames[])
    {
        FileManager fm = FileManager.getFileManager();
        ReadXmlDocumentFileRequest request;
        try
        {
            // The repository root is concatenated directly onto the relative path, so it must
            // already end with a separator.
            request = fm.getReadXmlDocumentFileRequest((new StringBuffer()).append(Server.getServer().getRepositoryRoot()).append(EXTERNAL_CONFIG_FILE).toString());
            request.setValidate(false);
            request.setIgnoreIgnorableWhitespace(true);
            request.setUsingSchema(false);
            // This handler throws a RuntimeException on any parse report, including warnings; that
            // is not caught below and leaves initialize.
            request.setErrorHandler(new ExternalAdapterErrorHandler());
            Document document = request.readFileAsDocument();
            // Each matching element must carry a classname attribute naming an
            // IExternalMDDatasource implementation.
            NodeList adapterElements = XPathAPI.selectNodeList(document, "adapters/adapter");
            instantiateExternalAdapterInterfaces(adapterElements, builtInAdapterNames);
        }
        catch(FileException fe)
        {
            // A missing or unreadable file is logged; startup continues with no external adapters.
            Message.sendMessage(5, ZalneNex.DATA_MANAGER, -6056, null, fe);
        }
        catch(TransformerException te)
        {
            Message.sendMessage(5, ZalneNex.DATA_MANAGER, -6056, null, te);
        }
    }

    /**
     *  Instantiates and loads the external adapter plug-ins.
     *  @param adapterElements  List containing adapter elements for all external plug-in adapters.
     *  @param builtInAdapterNames  String array of adapter names for built in ones
     *  that are already loaded.
     */
    @SuppressWarnings("unchecked")
	private void instantiateExternalAdapterInterfaces(NodeList adapterElements, String builtInAdapterNames[])
    {
        int size = adapterElements.getLength();
        // Set form of the built-in names so each name check is a single lookup.
        HashSet builtInAdapters = new HashSet(Arrays.asList(builtInAdapterNames));
        for(int i = 0; i < size; i++)
        {
            Element adapterElement = (Element) adapterElements.item(i);
            String adapterClass = adapterElement.getAttribute("classname");
            try
            {
                // The class needs a public no-argument constructor; any load, cast or construction
                // failure is logged per element and the loop goes on.
                IExternalMDDatasource adapter = (IExternalMDDatasource) Class.forName(adapterClass).newInstance();
                String adapterName = adapter.getName();
                // The first adapter to claim a name keeps it; later duplicates, and names that
                // clash with built-ins, are logged and dropped.
                if(isExternalMDDataSource(adapterName) || builtInAdapters.contains(adapterName))
                    Message.sendMessage(5, ZalneNex.DATA_MANAGER, -6054, (new Object[] { adapterName, adapterClass }));
                else
                    mExternalAdapters.put(adapterName, adapter);
            }
            catch(Exception e)
            {
                Message.sendMessage(5, ZalneNex.DATA_MANAGER, -6055, (new Object[] { adapterClass }), e);
            }
        }

    }

    /**
     *  Checks whether the analytic server HTML fragment exists.
     */
    boolean analyticServerHTMLExists()
    {
        Server server = Server.getServer();
        String fileName = (new StringBuffer()).append("home").append(File.separatorChar).append("symphony.html").toString();
        // Resolved against the admin web context, so a context without a real path for it affects
        // the result.
        String f = server.getAdminContext().getRealPath(fileName);
        File homeFile = new File(f);
        return homeFile.exists();
    }

    /**
	 *  Creates a new dataSource by taking a name, an adapter and a bunch of properties.
	 *  On success, returns an IDataSource and associates it with name.
	 *  If an error happens, then a DataException is thrown, with the appropriate number.
	 *
	 *  @param name  IDataSource name.
	 *  @param adapterType  The adapter type.
	 *  @param properties  The properties of the IDataSource.
	 *  
	 *  @return IDataSource
	 *  @throws DataException
	 */
    public IDataSource createDataSource(String name, String adapterType, PropertyMap properties)
        throws DataException
    {
        // Duplicate check runs first and ignores case, since keys are lowercased.
        if(findDataSource(name) != null)
            throw new DataException(-6022);
        // The DWE whitelist check uses exact case, unlike the type matching below.
        if(Server.getServer().isDWERestricted() && !isValidDWEAdapterType(adapterType))
            throw new DataException(-6053, new String[] {
                adapterType
            });
        // Null is only rejected after the DWE check, which itself returns false for null.
        if(adapterType == null)
            throw new DataException(-6024);
        IDataSource newDS;
        if(adapterType.equalsIgnoreCase("Canned Data Adapter"))
        {
           newDS = new CannedAdapter(name);
        }
        else
        {
        	if(adapterType.equalsIgnoreCase("Hyperion Essbase Adapter") || 
          		adapterType.equalsIgnoreCase("IBM DB2 OLAP Server") ||
          		adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services") ||
          		adapterType.equalsIgnoreCase("IBM DB2 OLAP Server Deployment Services"))
        	{
        		try
          		{
          			// The Deployment Services types use the JAPI adapter; the other two Essbase
          			// names use the native adapter.
          			boolean embedded = adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services") ||
          								adapterType.equalsIgnoreCase("IBM DB2 OLAP Server Deployment Services");
          			
		        	newDS = embedded
	                ? (AbstractEssbaseAdapter)new EssbaseJAPIAdapter(name, properties, adapterType)
	                : (AbstractEssbaseAdapter)new EssbaseNativeAdapter(name, properties, adapterType);
          		}
				catch(Exception e)
				{
					// Any construction failure is wrapped so callers only see DataException.
					throw new DataException(e);
				}
        	}
       	 else
       	 {
			if(adapterType.equalsIgnoreCase("OLEDB for OLAP") || adapterType.equalsIgnoreCase("MicroStrategy OLAP Provider"))
				{
					String serverName = properties.getProperty("server");
					String provider = properties.getProperty("provider");
					try
					{
						// Defaults when absent: 1000 rows, 1000 columns, 10000 drill-through rows.
						int BOMax = properties.getPropertyAsInt("MaxRows", 1000);
						int BOMaxCols = properties.getPropertyAsInt("MaxCols", 1000);
						int DTMax = properties.getPropertyAsInt("MaxDTRows", 10000);
		
						newDS = new ODBOAdapter(name, serverName, provider, BOMax, BOMaxCols, DTMax);
					}
					catch(DataException adapterError)
					{
						// Rethrown as is so its error number is kept rather than being wrapped.
						throw adapterError;
					}
					catch(Exception unknownError)
					{
						throw new DataException(unknownError);
					}
				}
			else
			{
				if(adapterType.equalsIgnoreCase("Zalnenex Cube Server Adapter") || adapterType.equalsIgnoreCase("AAS Cube Adapter"))
					{
					String serverName = properties.getProperty("server");
					try
					{
						int maxRows = properties.getPropertyAsInt("MaxRows", 1000);
						int maxCols = properties.getPropertyAsInt("MaxCols", 1000);	
						// No provider is passed here, unlike the ODBO branch.
						newDS = new CubeAdapter(name, serverName, maxRows, maxCols);
					}
					catch(DataException adapterError)
					{
						throw adapterError;
					}
					catch(Exception unknownError)
					{
						throw new DataException(unknownError);
					}
				}
				else
				{
					if(adapterType.equalsIgnoreCase("SymphonyRPM AnalyticServer Adapter"))
					{
						// This adapter and external adapters receive the lowercased name; the
						// others receive it as passed.
						newDS = new AnalyticServerAdapter(name.toLowerCase(), properties);
					}
					else
					{
			            //  Check if this is an external adapter.
			            if(!isExternalMDDataSource(adapterType))
			                throw new DataException(-6024);

			            // The map ignores case, so any casing of a registered name resolves.
			            IExternalMDDatasource mdSrc = (IExternalMDDatasource)mExternalAdapters.get(adapterType);
			            try
			            {
			                newDS = mdSrc.createDatasource(name.toLowerCase(), properties);
			            }
			            catch(InvalidPropertyException e)
			            {
			                throw new DataException(e);
			            }
					}  //  End of else not AnalyticServerAdapter.
        	    }  //  End else not AAS Cube Adapter.
        	}  //  End else not ODBO.
      	 } //  End else not Essbase.
        } //  End else - not canned adapter
        // Only reached when construction succeeded; a failure leaves the registry unchanged.
        dataSources.put(name.toLowerCase(), newDS);
        return newDS;
    }

    /**
	 *  Checks if the given type is an external MD datasource adapter.
	 *  @param type The adaptery type.
	 *  @return <code>true</code> if type is a valid external adapter type,
	 *         <code>false</code> otherwise.
	 */
    public boolean isExternalMDDataSource(String type)
    {
        // Case-insensitive, following CaseInsensitiveHashMap.
        return mExternalAdapters.containsKey(type);
    }

    /**
     *   Builds the driverProperties Needed to create a new dataSource given the adapterType and a property object.
     *   An Invalid Property exception is thrown if any errors are encountered.
     *
     *   @param adapterType  The adapter type name.
     *   @param driverProperties The properties to use.
     *   @param userProperties  The properties supplied by the user.
     *   @throws InvalidPropertyException if a property value is incorrect.
     */
    public void setDriverProperties(String adapterType, PropertyMap driverProperties, PropertyMap userProperties)
        throws InvalidPropertyException
    {
        // MaxRows and MaxCols must parse as integers of at least 20; a parse failure is wrapped as
        // InvalidPropertyException.
        String BOMaxRows = userProperties.getProperty("MaxRows");
        try
        {
            int max = Integer.valueOf(BOMaxRows);
            if(BOMaxRows == null || max < 20)
                throw new InvalidPropertyException(-244);
        }
        catch(NumberFormatException iPE)
        {
            throw new InvalidPropertyException(iPE);
        }
        // The validated string is copied unchanged, not the parsed number.
        driverProperties.put("MaxRows", BOMaxRows);

        String maxCols = userProperties.getProperty("MaxCols");
        try
        {
            int max = Integer.valueOf(maxCols);
            if(maxCols == null || max < 20)
                throw new InvalidPropertyException(-245);
        }
        catch(NumberFormatException iPE)
        {
            throw new InvalidPropertyException(iPE);
        }
        driverProperties.put("MaxCols", maxCols);

        if(adapterType.equalsIgnoreCase("Zalnenex Cube Server Adapter") || adapterType.equalsIgnoreCase("AAS Cube Adapter"))
        {
            // The cube server adapter gets an empty server entry, so no server property is
            // required from the user.
            driverProperties.put("server", "");
        }
        else if(adapterType.equalsIgnoreCase("MicroStrategy OLAP Provider"))
        {
          String server = userProperties.getProperty("server");
          if(server == null)
          {
            // For this provider a project property stands in when server is absent.
            server = userProperties.getProperty("project");
            if(server == null)
              throw new InvalidPropertyException(-6518, new String[] { "server" });
          }

          driverProperties.put("server", server);
        }
        else if (adapterType.equalsIgnoreCase("SymphonyRPM AnalyticServer Adapter"))
        {
        	String server = userProperties.getProperty("server");
            if(server == null)
              throw new InvalidPropertyException(-6518, new String[] { "server" });

            driverProperties.put("server", server);
            
            //	Set any AnalyticServer specific properties.
            AnalyticServerAdapter.setSpecificProperties(userProperties, driverProperties);
        }
        else
        {
            String server = userProperties.getProperty("server");
            if(server == null)
                throw new InvalidPropertyException(-6518, new String[] {
                    "server"
                });

            driverProperties.put("server", server);
            //	Get any Essbase specific properties.
            if(adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services") || adapterType.equalsIgnoreCase("IBM DB2 OLAP Server Deployment Services"))
                EssbaseJAPIAdapter.setEESSpecificProperties(userProperties, driverProperties);
        }
        return;
    }

    /**
     *  Deletes the DataSource that has the given name.
     *
     *  @param dataSourceID  The name of the IDataSource.
     *  @param forceDelete  Whether to force deletion.
     *  @throws NotFoundException if no such data source exists.
     */
    public void deleteDataSource(String dataSourceID, boolean forceDelete)
        throws NotFoundException
    {
        // The name is lowercased to match the stored key; a null name throws NullPointerException
        // here.
        if(!dataSources.containsKey(dataSourceID.toLowerCase()))
            throw new NotFoundException(-6023);
        else
            dataSources.remove(dataSourceID.toLowerCase());
    }

    /**
     *   Returns the HTMLFragment for an adaptertype with the parameters given.
     *   @param adapterType  The adapter type.
     *   @param propertyMap  The map of properties representing the HTML controls.
     *   
     */
    public String generateHTMLFragment(String adapterType, PropertyMap propertyMap)
        throws NotFoundException
    {
        if(adapterType.equalsIgnoreCase("Canned Data Adapter"))
            return CannedAdapter.getHTMLString(adapterType, propertyMap);
        if(adapterType.equalsIgnoreCase("Hyperion Essbase Adapter") || adapterType.equalsIgnoreCase("IBM DB2 OLAP Server"))
            return AbstractEssbaseAdapter.getHTMLString(adapterType, propertyMap);
        
        if(adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services") || adapterType.equalsIgnoreCase("IBM DB2 OLAP Server Deployment Services"))
            return EssbaseJAPIAdapter.getHTMLString();

        else if(adapterType.equalsIgnoreCase("OLEDB for OLAP") || adapterType.equalsIgnoreCase("MicroStrategy OLAP Provider"))
            return ODBOAdapter.getHTMLString(adapterType, propertyMap);
        else if(adapterType.equalsIgnoreCase("Zalnenex Cube Server Adapter") || adapterType.equalsIgnoreCase("AAS Cube Adapter"))
            return CubeAdapter.getHTMLString("Zalnenex Cube Server Adapter", propertyMap);
        else if (adapterType.equalsIgnoreCase("SymphonyRPM AnalyticServer Adapter")) {
        	return AnalyticServerAdapter.getHTMLString();
        }
        else 
        {
            // External adapters get the type name as the caller spelled it.
            if(isExternalMDDataSource(adapterType))
                return (((IExternalMDDatasource) mExternalAdapters.get(adapterType)).getHTMLFragment(adapterType, propertyMap));
                
            else
                throw new NotFoundException(-22510, new String[] {
                    adapterType
                });
        }
    }

    /**
     *  Checks for valid DWE adapter types
     *  @param adapterType - the data adapter to whose type must be one of validAdapters.
     *  @return true if valid DWE adapter
     */
    public static boolean isValidDWEAdapterType(String adapterType)
    {
        // Comparison below is case-sensitive, so only exact spellings pass.
        if(adapterType == null)
            return false;
        String allDWEAdapters[] = validDWEAdapters();
        for(int i = 0; i < allDWEAdapters.length; i++)
        {
            String adapter = allDWEAdapters[i];
            if(adapterType.equals(adapter))
                return true;
        }
        return false;
    }

    private static String[] validDWEAdapters()
    {
        // Built lazily on first use; every call returns the same array.
        if(validAdapters == null)
            validAdapters = (new String[] { "Canned Data Adapter", "Zalnenex Cube Server Adapter" });
        return validAdapters;
    }

    // Shared empty array
    static final String EMPTY_STRING_ARRAY[] = new String[0];

    
    /**
     *  Error handler for external adapter parse errors.
     */
    static class ExternalAdapterErrorHandler implements ErrorHandler
    {
        /**
         * Every callback fails hard, so a single parse report aborts reading the whole file.
         */
        public void error(SAXParseException exception) throws SAXException
        {
            throw new RuntimeException("error is not implemented.");
        }

        public void fatalError(SAXParseException exception) throws SAXException
        {
            throw new RuntimeException("fatalError is not implemented.");
        }

        public void warning(SAXParseException exception) throws SAXException
        {
            throw new RuntimeException("warning is not implemented.");
        }

        ExternalAdapterErrorHandler()
        {
        }
    }


}
