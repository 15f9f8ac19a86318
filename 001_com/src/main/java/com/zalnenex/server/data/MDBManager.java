package com.zalnenex.server.data;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.canned.CannedAdapter;
import com.zalnenex.server.data.cubingengine.CubeAdapter;
import com.zalnenex.server.data.cubingservices.CubingServicesAdapter;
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
 * This is the AS implementation of Manager. It keeps and resolves multidimensional data
 * sources.
 */
public class MDBManager implements IDataSourceManager {
	/**
	 * Keys are always lower-cased names, so lookups, creation and deletion all lower-case the name
	 * before touching this table.
	 */
	private Hashtable<String, IDataSource> dataSources = new Hashtable();
	// Older name of the cube adapter type
	private static final String OLDCUBEADAPTERTYPE = "AAS Cube Adapter";
	// External MD Adapters are only loaded when the DME isn't restricted.
	// The location of the external adapter definitions is kept in the constant here.
	protected static final String EXTERNAL_CONFIG_FILE = 
		new StringBuffer().append("servers").append(File.separator).append("externalmdbadapters.xml").toString();

	/**
	 * Built lazily by validDWEAdapters and shared by every instance; the same array is handed out,
	 * so callers must not modify it.
	 */
	private static String[] validAdapters = null;
	/**
	 * Keyed by the name each external adapter reports; the map's name says keys match without
	 * regard to case, and adapterType lookups depend on that.
	 */
	private CaseInsensitiveHashMap mExternalAdapters = new CaseInsensitiveHashMap();
	static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	/**
	 * Defaults used when a connection property is absent; setDriverProperties separately rejects
	 * explicit MaxRows or MaxCols below 20.
	 */
	private static final int DEFAULT_MAXDTROWS = 10000;
	private static final int DEFAULT_MAXCOLS = 1000;
	private static final int DEFAULT_MAXROWS = 1000;

	/**
	 * Default, empty package-private constructor
	 */
	MDBManager() {
	}

	/**
	 * Load the definitions of the external adapters, unless the DME is restricted.
	 */
	public void initialize() {
		// If the DME is restricted, we do nothing regarding custom MD adapters.
		if (!Server.getServer().isDWERestricted())
			initializeExternalAdapterDefinitions(getBuiltInAdapterNames());
	}

	/**
	 * Return the enumeration of all data sources.
	 */
	public Enumeration getDataSources() {
		// Returns the lower-cased keys, not the names as the caller originally typed them.
		return dataSources.keys();
	}

	/**
	 * Return a particular data source that matches the name passed in. Returns null if not
	 * found.
	 */
	public IDataSource findDataSource(String name) {
		// A null name yields null instead of a NullPointerException from toLowerCase.
		if ((name == null) || (dataSources == null))
			return null;
		// Case-insensitive because entries are stored under the lower-cased name.
		return dataSources.get(name.toLowerCase());

	}


	/**
	 * Return the list of all valid adapter types including external ones.
	 * If DWE is restricted, only the supported adapters are included.
	 */
	public String[] getAdapterNames() {
		// In restricted mode only the three fixed DWE types are offered, whatever the platform or
		// external definitions.
		if (Server.getServer().isDWERestricted())
			return validDWEAdapters();
		
		String[] builtInAdapterNames = getBuiltInAdapterNames();
		// Sized for built-ins plus every external adapter; this is exact because duplicates never
		// reach mExternalAdapters.
		String[] allDataSources = new 
			String[builtInAdapterNames.length + mExternalAdapters.size()];

		System.arraycopy(builtInAdapterNames,
						 0,
						 allDataSources,
						 0,
						 builtInAdapterNames.length);
		IExternalMDDatasource tempDS;
		int i = builtInAdapterNames.length;
		// External names follow the built-in ones; their order follows the map's iteration order.
		for (Iterator iter = mExternalAdapters.values().iterator();
			 iter.hasNext(); ) {
			tempDS = (IExternalMDDatasource) iter.next();
			String dataSourceName = tempDS.getName();
			// Duplicates were already reported in initializeExternalAdapterDefinitions
			allDataSources[i++] = dataSourceName;

		}

		return allDataSources;
	}

	/**
	 * Return the list of all valid built in adapter types
	 */
	private String[] getBuiltInAdapterNames() {
		String result[] = null;
		// When os.name is null the Windows branch is taken, so "OLEDB for OLAP" is listed whenever
		// the OS is unknown.
		String osName = System.getProperty("os.name");
		// The SymphonyRPM type is offered only when its admin page exists under the admin context.
		if (analyticServerHTMLExists())
		{
			if (osName != null && osName.toLowerCase(Locale.ENGLISH).indexOf("windows") < 0) {
				result = new String[] { "Hyperion Essbase Adapter",
										"Hyperion Essbase Deployment Services",
										"Canned Data Adapter",
										"Zalnenex Cube Server Adapter",
										"IBM Cubing Services Adapter",
										"SymphonyRPM AnalyticServer Adapter" };
			} else {
				result = new String[] { "Hyperion Essbase Adapter",
										"Hyperion Essbase Deployment Services",
										"Canned Data Adapter",
										"OLEDB for OLAP",
										"Zalnenex Cube Server Adapter",
										"IBM Cubing Services Adapter",
										"SymphonyRPM AnalyticServer Adapter" };
			}
		} else {
			if (osName != null && osName.toLowerCase(Locale.ENGLISH).indexOf("windows") < 0) {
				result = new String[] { "Hyperion Essbase Adapter",
										"Hyperion Essbase Deployment Services",
										"Canned Data Adapter",
										"Zalnenex Cube Server Adapter",
										"IBM Cubing Services Adapter" };
			} else {
				result = new String[] { "Hyperion Essbase Adapter",
										"Hyperion Essbase Deployment Services",
										"Canned Data Adapter",
										"OLEDB for OLAP",
										"Zalnenex Cube Server Adapter",
										"IBM Cubing Services Adapter" };
			}
		}
		return result;
	}

	/**
	 * Read the external adapter definitions file and instantiate all external adapter datasources
	 */
	private void initializeExternalAdapterDefinitions(String[] builtInNames) {
		// Any problem reading or querying the file is reported as message -6056 and leaves
		// mExternalAdapters empty; startup is not aborted.
		FileManager fm = FileManager.getFileManager();
		try {
			// Connect to the file
			ReadXmlDocumentFileRequest req = fm.getReadXmlDocumentFileRequest
				(new StringBuffer().append(Server.getServer().getRepositoryRoot()).
				 append(EXTERNAL_CONFIG_FILE).toString());
			// Read without validation or a schema; the handler below turns any reported parse
			// problem into a RuntimeException, which these catch blocks do not handle.
			req.setValidate(false); 
			req.setIgnoreIgnorableWhitespace(true); 
			req.setUsingSchema(false); 
			req.setErrorHandler(new ExternalAdapterErrorHandler());
			// Read it as XML Document
			Document doc = req.readFileAsDocument();
			// The relative XPath expects a root element "adapters" holding "adapter" children; no
			// matches give an empty list and no adapters.
			NodeList adapterElems = 
				XPathAPI.selectNodeList(doc,
										"adapters/adapter" );
			
			instantiateExternalAdapterInterfaces(adapterElems, builtInNames);
		} catch (FileException fe) {
			Message.sendMessage(5,
								ZalneNex.DATA_MANAGER,
								-6056,
								null,
								fe);
		} catch (TransformerException te) {
			Message.sendMessage(5,
								ZalneNex.DATA_MANAGER,
								-6056,
								null,
								te);
		}
	}

	/**
	 * Instantiate the external adapter datasources named by the given adapter elements
	 */
	private void instantiateExternalAdapterInterfaces(NodeList adapterElems, String[] builtInNames) {
		// Each adapter is loaded on its own, so one bad class name skips only that entry.
		final int len = adapterElems.getLength();
		// Copy the built in adapter names to a set which can be checked
		HashSet builtInNamesSet = new HashSet
			(Arrays.asList(builtInNames));

		for (int i = 0; i < len; i++) {
			Element adapterElem = (Element)adapterElems.item(i);
			String className = adapterElem.getAttribute("classname");
			try {
				// The class must have a public no-arg constructor and implement
				// IExternalMDDatasource; otherwise the exception is reported as -6055 and loading
				// moves on.
				Class datasourceClass = Class.forName(className);
				IExternalMDDatasource ds = 
					(IExternalMDDatasource)datasourceClass.newInstance();
				// First definition wins: a name that repeats a built-in or an earlier external
				// adapter is reported as -6054 and dropped.
				String dataSourceName = ds.getName();
				// Make sure we don't overwrite any of the built in
				// adapter names, or any of the previously defined external adapter
				if (isExternalMDDataSource(dataSourceName) ||
					builtInNamesSet.contains(dataSourceName))
					Message.sendMessage(5,
										ZalneNex.DATA_MANAGER,
										-6054,
										new Object[]{dataSourceName, className});
				else
					mExternalAdapters.put(dataSourceName, ds);
			} catch (Exception e) {
				// A problem instantiating the custom datasource comes down
				// as some type of Exception.  Trap that and send out a warning
				Message.sendMessage(5,
									ZalneNex.DATA_MANAGER,
									-6055,
									new Object[]{className},
									e);
			}
		}
	}

	/**
	 * Convenience function to detect presence of analytic server
	 */
	boolean analyticServerHTMLExists() {
		// Checks the page on disk, so the file's presence alone decides whether the SymphonyRPM
		// type is available.
		String analyticServerPage = Server.getServer().getAdminContext().getRealPath("home"+File.separatorChar+"symphony.html");
		return new File(analyticServerPage).exists();
	}

	/**
	 * Create a new data source given the name, adapter type and connection properties.
	 * Supports the built in and the external MD adapters.
	 * If DWE is restricted, only valid adapter types are allowed.
	 */
	public IDataSource createDataSource(String name, String adapterType, PropertyMap connectionProperties)
		throws DataException {

		// Names are unique regardless of case, because findDataSource lower-cases them.
		if (findDataSource(name) != null)
			throw new DataException(-6022);
		
		// Runs before the null check; isValidDWEAdapterType returns false for null, so in
		// restricted mode a null type reports -6053 instead of -6024.
		if (Server.getServer().isDWERestricted() && (!isValidDWEAdapterType(adapterType)))
			throw new DataException(-6053, new String[] {adapterType});
		
		if (adapterType == null)
			throw new DataException(-6024);
		else {

			IDataSource newds = null;

			// Types match without regard to case here, while isValidDWEAdapterType needs exact
			// case, so restricted mode rejects "canned data adapter" written in lower case.
			if (adapterType.equalsIgnoreCase("Canned Data Adapter")) {
				newds = new CannedAdapter(name);
			} else if (adapterType.equalsIgnoreCase("Hyperion Essbase Adapter") ||
				adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services")) {
				newds = getEssbaseDataSource(adapterType, name, connectionProperties);
			}
			// Either 'oledb for olap' (for MS) or 'microstrategy olap provider' (for MSTR).
			else if (adapterType.equalsIgnoreCase("OLEDB for OLAP") ||
					 adapterType.equalsIgnoreCase("MicroStrategy OLAP Provider")) {
				// Both spellings share the ODBO adapter; the distinction between them only matters
				// in setDriverProperties.
				newds = getODBODataSource(name, connectionProperties);
			} else if (adapterType.equalsIgnoreCase("Zalnenex Cube Server Adapter")
				|| adapterType.equalsIgnoreCase(OLDCUBEADAPTERTYPE)) {
				// The older type name is still accepted so existing definitions keep resolving to
				// the cube adapter.
				newds = getABXCubeDataSource(name, connectionProperties);
			} else if (adapterType.equalsIgnoreCase("IBM Cubing Services Adapter")) {
				newds = getCubingServicesDataSource(name, connectionProperties);
			} else if (adapterType.equalsIgnoreCase("SymphonyRPM AnalyticServer Adapter"))
				newds = new AnalyticServerAdapter(
					name.toLowerCase(), connectionProperties);
			else if (isExternalMDDataSource(adapterType))
				newds = getExternalMDDataSource(adapterType, name, connectionProperties);
			else
				throw new DataException(-6024);
			// Add the new data source to Manager's list
			dataSources.put(name.toLowerCase(), newds);
			// The source is registered only after construction succeeds; a failed adapter leaves
			// the table unchanged.
			return newds;
		}
	}

	/*
	 * Support for external MD datasources.  If this datasource
	 * isn't an external one, then we should never even being called, so assume
	 * this one is defined.
	 */
	private IDataSource getExternalMDDataSource(String adapterType, String name, PropertyMap props) throws DataException {
		// Called only after isExternalMDDataSource(adapterType) succeeded, so the lookup is
		// expected to find an entry.
		IExternalMDDatasource externalDataSource = (IExternalMDDatasource)mExternalAdapters.get(adapterType);
		try {
			// External adapters get the lower-cased name, matching the key the source is stored
			// under.
			return externalDataSource.createDatasource(name.toLowerCase(), props);
		} catch (InvalidPropertyException ipe) {
			// The Datasource doesn't care for one of the properties.  This
			// was the first chance it could check validity.
			// Rethrow it to the caller as a DataException
			throw new DataException(ipe);
		}
	}


	/**
	 * CubeServerAdapter
	 */
	private static IDataSource getABXCubeDataSource(String name, PropertyMap connectionProperties) throws
		DataException {
		String url = connectionProperties.getProperty("server");
		try {
			// A missing value falls back to the default; a value that cannot be used is wrapped as
			// a DataException unless it already is one.
			int maxRows = connectionProperties.getPropertyAsInt("MaxRows", DEFAULT_MAXROWS);
			int maxCols = connectionProperties.getPropertyAsInt("MaxCols", DEFAULT_MAXCOLS);
			return new CubeAdapter(name, url, maxRows, maxCols);
		} catch (DataException de) {
			throw de;
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	private static IDataSource getCubingServicesDataSource(
		String name, PropertyMap connectionProperties) throws DataException {

		IDataSource newds = null;
		try {
			String serverName = connectionProperties.getProperty("server");
			// Port defaults to 9010 when the property is absent.
			int port = connectionProperties.getPropertyAsInt("port", 9010);
			int maxRows = connectionProperties.getPropertyAsInt("MaxRows", DEFAULT_MAXROWS);
			int maxCols = connectionProperties.getPropertyAsInt("MaxCols", DEFAULT_MAXCOLS);
			int maxDTRows = connectionProperties.getPropertyAsInt("MaxDTRows", DEFAULT_MAXDTROWS);
			newds = new CubingServicesAdapter(
				name, serverName, port, maxRows, maxCols, maxDTRows);
		} catch (Exception e) {
			// Every failure, including a DataException, is wrapped once more here, unlike the
			// other factories, which rethrow DataException as is.
			throw new DataException(e);
		}
		return newds;
	}

	private static IDataSource getODBODataSource(String name, PropertyMap connectionProperties) throws
		DataException {
		String url = connectionProperties.getProperty("server");
		String dataSource = connectionProperties.getProperty("provider");
		try {
			int maxRows = connectionProperties.getPropertyAsInt("MaxRows", DEFAULT_MAXROWS);
			int maxCols = connectionProperties.getPropertyAsInt("MaxCols", DEFAULT_MAXCOLS);
			int maxDTRows = connectionProperties.getPropertyAsInt("MaxDTRows", DEFAULT_MAXDTROWS);
			return new ODBOAdapter(name, url, dataSource, maxRows, maxCols, maxDTRows);
		} catch (DataException de) {
			throw de;
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	/**
	 * Create the native or the Deployment Services Essbase adapter
	 */
	private static
		IDataSource getEssbaseDataSource(String adapterType, String name, PropertyMap props) throws DataException
	{
		try {
			AbstractEssbaseAdapter ds;
			// Deployment Services uses the JAPI adapter; any other type reaching here, meaning
			// plain "Hyperion Essbase Adapter", uses the native one.
			if (adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services") ) {
				ds = new EssbaseJAPIAdapter(name, props, adapterType);

			} else {
				ds = new EssbaseNativeAdapter(name, props, adapterType);
			}
			return ds;
		} catch (Exception e) {
			throw new DataException(e);
		}
	}

	public boolean isExternalMDDataSource(String datasourceName) {
		return mExternalAdapters.containsKey(datasourceName); 
	}
	
	/**
	 * Set the driver's properties given a PropertyMap of properties passed in by the user.
	 * The default properties are set here and then filled in with the data source
	 * specific properties.
	 */
	public void setDriverProperties(String type, PropertyMap props, PropertyMap connectionProperties)
		throws InvalidPropertyException {

		// Now try to set the default properties
		String p = connectionProperties.getProperty("MaxRows");
		// The value must parse as an integer and be at least 20, e.g. "19" gives -244 and "abc"
		// gives a NumberFormatException cause. A null value fails in Integer.valueOf before the p
		// == null test is reached.
		try {
			int i = Integer.valueOf(p).intValue();
			if (p == null || i < 20)
				throw new InvalidPropertyException(-244);
		} catch (NumberFormatException e) {
			throw new InvalidPropertyException(e);
		}
		// The validated text is stored as given, not the parsed int.
		props.put("MaxRows", p);

		p = connectionProperties.getProperty("MaxCols");
		try {
			int i = Integer.valueOf(p).intValue();
			if (p == null || i < 20)
				throw new InvalidPropertyException(-245);
		} catch (NumberFormatException e) {
			throw new InvalidPropertyException(e);
		}
		props.put("MaxCols", p);

		// Cube Server needs no server, so an empty one is stored and any supplied value is
		// ignored.
		if (type.equalsIgnoreCase("Zalnenex Cube Server Adapter") ||
			type.equalsIgnoreCase(OLDCUBEADAPTERTYPE)) {
			// This is not needed for Cube Server
			props.put("server", "");

		} else if (type.equalsIgnoreCase("MicroStrategy OLAP Provider")) {
			// A missing "server" falls back to "project", but the error still names "server".
			p = connectionProperties.getProperty("server");  // MicroStrategy server
			if (p == null) {
				// try "project" just in case
				p = connectionProperties.getProperty("project");
				if (p == null)
					throw new InvalidPropertyException(-6518, new String[] {"server"});
			}
			props.put("server", p);

		} else if (type.equalsIgnoreCase("SymphonyRPM AnalyticServer Adapter")) {
			p = connectionProperties.getProperty("server");
			if (p == null) {
				throw new InvalidPropertyException(-6518, new String[] {"server"});
			} else
				props.put("server", p);
			// Adapter-specific extras are added only after "server" has been stored.
			AnalyticServerAdapter.setSpecificProperties(connectionProperties, props);
		} else {

			p = connectionProperties.getProperty("server");  // Server URL or Server Name
			if (p == null) {
				throw new InvalidPropertyException(-6518, new String[] {"server"});
			} else
				props.put("server", p);

			// Only these two types add extra properties; the rest need just the common three.
			if (type.equalsIgnoreCase("Hyperion Essbase Deployment Services")) {
				EssbaseJAPIAdapter.setEESSpecificProperties(connectionProperties, props);
			} else if (type.equalsIgnoreCase("IBM Cubing Services Adapter")) {
				CubingServicesAdapter.setCubingServicesSpecificProperties(
					connectionProperties, props);
			}
		} // end else
	}

	/**
	 * Delete the data source from Manager's list.
	 */
	public void deleteDataSource(String name, boolean connectDirect) throws NotFoundException {

		// Make sure it exists before removing it
		if (!dataSources.containsKey(name.toLowerCase()))
			throw new NotFoundException(-6023);
		// A name that differs only in case removes the same entry; the connectDirect flag has no
		// effect.
		dataSources.remove(name.toLowerCase());
	}

	/**
	 * Return the HTML fragment to customize setting options for the data source.
	 */
	public String generateHTMLFragment(String type, PropertyMap dict) throws NotFoundException {

		// The cube type is passed on under its current name even when the old one was requested,
		// so both render the same form.
		if (type.equalsIgnoreCase("Canned Data Adapter"))
			return CannedAdapter.getHTMLString(type, dict);
		else if (type.equalsIgnoreCase("Hyperion Essbase Adapter"))
			return AbstractEssbaseAdapter.getHTMLString(type, dict);
		else if (type.equalsIgnoreCase("Hyperion Essbase Deployment Services"))
			return EssbaseJAPIAdapter.getHTMLString();
		// Either 'oledb for olap' (for MS) or 'microstrategy olap provider' (for MSTR).
		else if (type.equalsIgnoreCase("OLEDB for OLAP") ||
				 type.equalsIgnoreCase("MicroStrategy OLAP Provider"))
			return ODBOAdapter.getHTMLString(type, dict);
		else if (type.equalsIgnoreCase("Zalnenex Cube Server Adapter") || type.equalsIgnoreCase(OLDCUBEADAPTERTYPE))
			return CubeAdapter.getHTMLString("Zalnenex Cube Server Adapter", dict);
		else if (type.equalsIgnoreCase("IBM Cubing Services Adapter"))
			return CubingServicesAdapter.getHTMLString("IBM Cubing Services Adapter", dict);
		else if (type.equalsIgnoreCase("SymphonyRPM AnalyticServer Adapter"))
			return AnalyticServerAdapter.getHTMLString();
		else if (isExternalMDDataSource(type)) {
			// Get the HTML from the external adapter.
			return ((IExternalMDDatasource)mExternalAdapters.get(type)).getHTMLFragment(type, dict);
		} else {
			// An unknown type fails with -22510 and its name; a null type throws
			// NullPointerException at the first comparison.
			throw new NotFoundException(-22510, new String[] {type});
		}
			
	}

	// Error handler set on the request that reads the external adapters
	// information file.
	static class ExternalAdapterErrorHandler implements ErrorHandler
	{
		/**
		 * Any parse diagnostic, even a warning, becomes an unchecked RuntimeException that
		 * propagates out of the request.
		 */
		public ExternalAdapterErrorHandler()
		{}

		public void error(SAXParseException parseException) throws SAXException
		{
			throw new RuntimeException("error is not implemented.");
		}

		public void fatalError(SAXParseException parseException) throws SAXException
		{
			throw new RuntimeException("fatalError is not implemented.");
		}

		public void warning(SAXParseException parseException) throws SAXException
		{
			throw new RuntimeException("warning is not implemented.");
		}
	}
	
	/**
	 * The comparison is exact and case-sensitive, unlike the type matching in createDataSource.
	 */
	public static boolean isValidDWEAdapterType(String adapterType) {
		if (adapterType == null)
			return false;
		
		String validAdapters[] = validDWEAdapters();
		
		for (int i = 0; i < validAdapters.length; i++)
			if (adapterType.equals(validAdapters[i]))
				return true;
		return false;
	}
	/**
	 * The lazy initialisation is unsynchronised; racing threads each build an equal array, so the
	 * result stays the same.
	 */
	private static String[] validDWEAdapters() {
		if (validAdapters == null)
			validAdapters = new String[] {
				"Canned Data Adapter", "Zalnenex Cube Server Adapter",
				"IBM Cubing Services Adapter"};
		return validAdapters;
		
		}

}
