package com.zalnenex.server.data.jdbc;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.jdbc.DescriptionParser.AbstractJDBCEntry;
import com.zalnenex.server.data.jdbc.DescriptionParser.JDBCConstant;
import com.zalnenex.server.data.jdbc.DescriptionParser.JDBCEditField;
import com.zalnenex.server.data.jdbc.DescriptionParser.JDBCFragment;
import com.zalnenex.server.data.jdbc.DescriptionParser.JDBCOptional;
import com.zalnenex.server.data.jdbc.DescriptionParser.JDBCSelectField;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.file.ReadXmlDocumentFileRequest;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * The default relational data adapter.
 * <p>
 * The JDBCAdapter enables Blox on DWE to access a relational database via JDBC.
 * </p>
 */
public class JDBCAdapter implements IDataSource {
	 
	/** The given name of this JDBCAdapter */
	private String                   name;
				
	/** The type of driver employed by this JDBCAdapter */
	private String                   jdbcAdapterType;
	
	/** The currently open connections */
	private Vector<IDataConnection>                   connections = new Vector<IDataConnection>();
	
	/** The maximum number of rows to return for each query */
	private int                      maxRows;
	
	/** The maximum number of columns to return for each query */
	private int                      maxCols;
		
	/** The driver description used by this JDBCAdapter */
	private JDBCDriverDescription    driverDesc;
	
	/** The parameters that identify this JDBCAdapter */
	private PropertyMap              properties;
		
	/** The user properties as a string */
	private String                   userPropsString;	

	/** The JDBCTraceStream used for the traces of SQL statements sent to JDBC. */
	private JDBCTraceStream			traceStream;
	
	/** A table of JDBCDriverDescription objects, one for each supported jdbc driver. */
	private static Hashtable<String,JDBCDriverDescription> driverTable = new Hashtable<String,JDBCDriverDescription>(13);

	/** Indicates if driverTable has been initialized or not. */
	private static boolean driverTableInitialized = false;
	
	/** Used to synchronize access to driverTable when reloading driverTable. */
	private static Object driverTableLock = new Object();
	
	/** The folder under the repository root containing the driver description XML files */
	private static final String SERVERS = Server.getServer().getRepositoryRoot() + "servers" + "/";
		
	/** The driver ID of the application server data source */
	public static final String APP_SERVER_DRIVER_ID = "appserverds";
		
	/** The driver ID which uses server Type 3 driver for DB2 */
	private static final String DSID_DB2T3 = "db2";
	
	/** The driver ID which uses server Type 4 driver for DB2 */
	private static final String DSID_DB2T4 = "db2v8";

	/** The driver ID which uses application Server Data Source Type 2 driver */
	private static final String DSID_APPSERV = "appserverds";
	
	/** jdbc driver IDs supported by DWE when in restrict mode (DWE cluster) */
	private static String[] validAdapters = null;
		
	/**
	 * Creates a new JDBCAdapter for the specified driver name. 
	 * <p>If the driver name 
	 * doesn't exist in the table of known drivers, a DataException with message id -6024 is
	 * thrown.</p>
	 *
	 * @param name The given name of this JDBCAdapter
	 * @param jdbcAdapterType The jdbc driver previously registered with Blox on DWE
	 * @param maxRows The maximum number of rows to return for each query
	 * @param maxCols The maximum number of columns to return for each query
	 * @param propMap The connection parameters which identify this JDBCAdapter 
	 * @param metaProps The properties used to build the connection parameters, may be null
	 * @param userPropsString The user properties as a string
	 *
	 * @throws DataException when the driver type is invalid
	 * @throws InvalidPropertyException if a required property is missing from <code>propMap</code>
	 *
	 * @see #getDataSources()
	 */
	public JDBCAdapter(String name, String jdbcAdapterType, int maxRows, int maxCols, PropertyMap propMap, 
			PropertyMap metaProps, String userPropsString) 
				throws DataException, InvalidPropertyException
	{
		this.name = name;
		this.jdbcAdapterType = jdbcAdapterType;
		this.maxRows = maxRows;
		this.maxCols = maxCols;

		// The lookup runs before the null check, so an unknown adapter type still triggers a load
		// of the driver table before failing with -6024.
		driverDesc = JDBCAdapter.getDataSources().get(this.jdbcAdapterType);
		this.properties = propMap;
		this.userPropsString = userPropsString;
		
		if (driverDesc == null) {	// invalid driver
			throw new DataException(-6024);
		}
		
		if (metaProps != null) {
			// Fills this.properties in place from metaProps, so the caller's propMap is changed as
			// well.
			driverDesc.buildPropMap(this.properties, metaProps);
		}	
				
		// install a TraceStream for the tracing of SQL statements sent to the adapter
		// if the TraceEnabled property is set
		this.traceStream = new JDBCTraceStream(this.name, properties.getPropertyAsBoolean("TraceEnabled", false));			
	}


	/**
	 * Loads the driver descriptions from jdbcdrivers.xml and jdbcdrivers_additional.xml.
	 */
	private static void initializeDriverDescriptions() {
		// Check for driver definitions in jdbcdrivers_additional file as well.
		// Access is synchronized as this may be called due to a reload.
		Hashtable<String,JDBCDriverDescription> tempTable = null;
		String jdbcDrivers = SERVERS + "jdbcdrivers.xml";
		String jdbcDrivers_Additional = SERVERS + "jdbcdrivers_additional.xml";

		// The table is cleared and refilled under the lock, but getDataSources reads it without
		// the lock, so a reader during a reload can see an empty or partial table.
		synchronized (driverTableLock) {
			// clear out driverTable as this may be a reload
			driverTable.clear();		
			// Only a successful read of jdbcdrivers.xml sets this back to true; if only the
			// additional file loads, the next getDataSources call reloads everything again.
			driverTableInitialized = false;

			try {
				tempTable = initDriverTable(jdbcDrivers);
				
				if (tempTable != null) {
					driverTable.putAll(tempTable); 
					driverTableInitialized = true;
				}			
			} catch (FileException fe) {
				Message.sendMessage(6, ZalneNex.JDBC_ADAPTER, -125, new Object[]{jdbcDrivers}, fe);
	
			} catch (Exception fe) {
				Message.sendMessage(6, ZalneNex.JDBC_ADAPTER, fe);
			}

			// Even if jdbcdrivers.xml is missing or invalid, we still try to read in jdbcdrivers_additional
			// just in case jdbcdrivers_additional is the only drivers definition file that the 
			// user defined.
			try {
				tempTable = initDriverTable(jdbcDrivers_Additional);

				if (tempTable != null) {
					// Entries from the additional file are put last, so a driver with the same
					// name replaces the one from jdbcdrivers.xml.
					driverTable.putAll(tempTable); 
				}
			} catch (FileException fe) {
				// A missing additional file is normal and stays silent; any other read failure is
				// logged at level 5.
				if (!fe.isFileNotFoundException()) {
					Message.sendMessage(5, ZalneNex.JDBC_ADAPTER, -125, new Object[]{jdbcDrivers_Additional}, fe);
				}
			} catch (Exception fe) {
				Message.sendMessage(5, ZalneNex.JDBC_ADAPTER, fe);		
			}
		}
	}
	
	/**
	 * Initialize driverTable for a given driver definition file path.
	 * @param driverDefinitionFilePath
	 * @throws FileException
	 * @throws TransformerException
	 */
	private static Hashtable<String,JDBCDriverDescription> initDriverTable(String driverDefinitionFilePath) 
		throws FileException, TransformerException
	{
		Hashtable<String,JDBCDriverDescription> tempTable = new Hashtable<String,JDBCDriverDescription>();
		ReadXmlDocumentFileRequest readRequest = FileManager.getFileManager().getReadXmlDocumentFileRequest(driverDefinitionFilePath);
		// Validation errors go to JDBCAdapterErrorHandler, which only logs them, so parsing may go
		// on after a schema error.
		readRequest.setValidate(true);
		readRequest.setIgnoreIgnorableWhitespace(true);
		readRequest.setUsingSchema(true);
		readRequest.setErrorHandler(new JDBCAdapterErrorHandler());
		Document document = readRequest.readFileAsDocument();
        // The path is relative to the document node, so it matches driver elements under a root
        // named drivers.
        NodeList driverList = XPathAPI.selectNodeList(document, "drivers/driver");
        List<JDBCDriverDescription> jdbcDriversList = new ArrayList<JDBCDriverDescription>();
        createDriverDescription(jdbcDriversList,driverList);
        registerNecessaryDrivers(jdbcDriversList, tempTable);	
        
        return tempTable;
	}

	/**
	 * Creates the necessary drivers description
	 * @param jdbcDriversList
	 * @param driverList
	 * @throws TransformerException 
	 */
	private static void createDriverDescription(List<JDBCDriverDescription> jdbcDriversList, NodeList driverList) 
		throws TransformerException
	{
        for (int i = 0; i < driverList.getLength(); i++)
        {
        	Element driver = (Element)driverList.item(i);
        	String isDisabled = driver.getAttribute("disabled");
            Node currentNode = XPathAPI.selectSingleNode(driver, "name");
            // The name element is required: if it is missing or empty, this throws a
            // NullPointerException and the whole file is dropped by the caller.
            String description = currentNode.getFirstChild().getNodeValue();
            String id;
            // Disabled drivers are logged and skipped before their id is read, so they never reach
            // the table.
            if ("true".equalsIgnoreCase(isDisabled)){
            	String[] parm = {new String(description)};
				Message.sendMessage(1, ZalneNex.JDBC_ADAPTER_PARSER, 193, parm);
            	continue;
            } else {
        	    id = driver.getAttribute("id");
                // In restricted mode only the ids from getValidDWEAdapters are kept, and the rest
                // are logged at level 3.
                if (Server.getServer().isDWERestricted() && !isValidDWEAdapter(id)) {
                        	String[] parm = {new String(description)};
							Message.sendMessage(3, ZalneNex.JDBC_ADAPTER_PARSER, 194, parm);                         	
                        	continue;
            	}                

            }
            currentNode = XPathAPI.selectSingleNode(driver, "classname");
            String classname = currentNode.getFirstChild().getNodeValue();
            currentNode = XPathAPI.selectSingleNode(driver, "description");
            String driverName = null;
            // The description element is optional, so driverName may be null.
            if (currentNode != null){
            	driverName = currentNode.getFirstChild().getNodeValue();
            }
        	NodeList urlList = XPathAPI.selectNodeList(driver, "url/*");
        	NodeList propList = XPathAPI.selectNodeList(driver, "properties/*");
        	AbstractJDBCEntry[] urlFields = JDBCAdapter.getURLEntries(urlList);
        	AbstractJDBCEntry[] propFields = JDBCAdapter.getPropertyEntries(propList);        	
            jdbcDriversList.add(new JDBCDriverDescription(description, classname, id, driverName, urlFields, propFields));
        }
	}

	/**
	 * Registers the necessary drivers 
	 * @param jdbcDriversList
	 * @param tempTable
	 */
	private static void registerNecessaryDrivers(List<JDBCDriverDescription> jdbcDriversList, Hashtable<String,JDBCDriverDescription> tempTable)
	{
		for (int i = 0; i < jdbcDriversList.size(); i++) 
		{
			JDBCDriverDescription current = jdbcDriversList.get(i);
				String driverClassName = current.getClassname();
				boolean isDriverLoaded = false;
				Enumeration<Driver> iterator = DriverManager.getDrivers();
				while (iterator.hasMoreElements())
				{
					Driver driver = iterator.nextElement();
					// A driver already registered with DriverManager under this class name is not
					// loaded again with Class.forName.
					if (driverClassName.equals(driver.getClass().getName()))
					{
						isDriverLoaded = true;
						break;
					}
				}
				if (!isDriverLoaded)
				{
					try 
					{
						Class.forName(driverClassName);
					} 
					catch (Exception e) 
					{
						Message.sendMessage(3, ZalneNex.JDBC_ADAPTER,
								-22534, new Object[] { current.getDescription() });
					}
				}
				// The table is keyed by the name element's text, not the id attribute, so
				// getDataSources().get expects that name, and a later duplicate name wins.
				tempTable.put(current.getDescription(), current);
				new Message(Message.DEBUG, "", current.getDescription()).send();
			
		}

	}
	
	/**
	 * Get the property entries
	 * @param entries
	 * @return the property entries
	 * @throws TransformerException 
	 */
	private static AbstractJDBCEntry[] getPropertyEntries(NodeList entries) 
		throws TransformerException
	{
		Vector<AbstractJDBCEntry> entryVector = new Vector<AbstractJDBCEntry>();
		for (int i = 0; i < entries.getLength(); i++)
		{
			Element element = (Element)entries.item(i);
			String nodeName = element.getNodeName();
			// Element names are matched case-insensitively, and unknown elements are ignored.
			if (nodeName.equalsIgnoreCase("edit")) {
				entryVector.add(createEditField(element));
			} else if (nodeName.equalsIgnoreCase("select")) {
				entryVector.add(createSelectField(element));
			} else if (nodeName.equalsIgnoreCase("constant")) {
				String identifier = element.getAttribute("name");
				// A constant with no text has no first child, so this throws.
				String constantValue = element.getFirstChild().getNodeValue();
				entryVector.add(new JDBCConstant(identifier, constantValue));
			}
		}
		AbstractJDBCEntry[] urlEntries = new AbstractJDBCEntry[entryVector.size()];
		entryVector.copyInto(urlEntries);
		return urlEntries;
	}

	/**
	 * Creates a list of AbstractJDBCEntry objects for a NodeList
	 * @param entries 
	 * @return AbstractJDBCEntry[]
	 */
	private static AbstractJDBCEntry[] getURLEntries(NodeList entries)
		throws TransformerException
	{ 
		Vector<AbstractJDBCEntry> entryVector = new Vector<AbstractJDBCEntry>();
		for (int i = 0; i < entries.getLength(); i++)
		{
			AbstractJDBCEntry entry;
		  	Element element = (Element)entries.item(i);
			String nodeName = element.getNodeName();
			if (nodeName.equalsIgnoreCase("fragment")) 
			{
				String value = element.getFirstChild().getNodeValue();
				entry = new JDBCFragment(value);
				entryVector.add(entry);
			} else if (nodeName.equalsIgnoreCase("edit")) {
				entry = createEditField(element);
				entryVector.add(entry);
			} else if (nodeName.equalsIgnoreCase("select")) {
				entry =createSelectField(element);
				entryVector.add(entry);
			} else if (nodeName.equalsIgnoreCase("optional")) {
				// Optional groups recurse, so they can nest to any depth and hold fragments,
				// edits, selects or further optionals.
				NodeList nodes = XPathAPI.selectNodeList(element, "*");
				AbstractJDBCEntry[] jdbcEntry = JDBCAdapter.getURLEntries(nodes);
				entry = new JDBCOptional(jdbcEntry);
				entryVector.add(entry);
			}
		}
		AbstractJDBCEntry[] urlEntries = new AbstractJDBCEntry[entryVector.size()];
		entryVector.copyInto(urlEntries);
		return urlEntries;
	}

	/**
	 * Creates a Select field
	 * <BR>This is used to create Select field Entry for a DriverDescription. A JDBCSelectField specifies
	 * a value to use in a URL. The selection is made from a number of possibilities which
	 * are presented in a browser as a pull-down menu.
	 * @param element
	 * @return JDBCSelectField
	 * @throws TransformerException 
	 */
	private static JDBCSelectField createSelectField(Element element) 
		throws TransformerException
	{
		JDBCSelectField selectField;
		String identifier = element.getAttribute("name");
		String prompt = element.getAttribute("display");
		String prefix = element.getAttribute("prefix");
		String postfix = element.getAttribute("postfix");
		String includeIfNotNull = element.getAttribute("include");
		NodeList sList = XPathAPI.selectNodeList(element, "*");
		// The array size is the count of every child element, so each child is treated as an
		// option.
		JDBCSelectField.Entry[] entries = new JDBCSelectField.Entry[sList.getLength()];
		for(int j = 0; j < sList.getLength(); j++)
		{
			Element sElement = (Element) sList.item(j);
			String name = sElement.getAttribute("name");
			String defaultSetting = sElement.getAttribute("default");
			String value = sElement.getFirstChild().getNodeValue();
			// Only "true" in any case makes an option the default; a missing attribute reads as ""
			// and gives false.
			boolean defaultValue = Boolean.valueOf(defaultSetting).booleanValue();
			entries[j] = new JDBCSelectField.Entry(name,value,defaultValue);
		}
		selectField = new JDBCSelectField(entries);
		selectField.setIdentifier(identifier);
		selectField.setPrompt(prompt);
		selectField.setPostfix(postfix);
		selectField.setPrefix(prefix);
		// The include setting is applied only when the attribute has text, since getAttribute
		// returns "" rather than null when the attribute is absent.
		if (includeIfNotNull != null && !includeIfNotNull.equals("")) selectField.setInclude(includeIfNotNull);
		return selectField;
	}
	
	
	/**
	 * Creates a edit field for JDBCAdapter
	 * <BR>This creates an edit field for a DriverDescription. A JDBCEditField specifies a user-defined
	 * string to be used in a URL
	 * 
	 * @param element
	 * @return JDBCEditField
	 */
	private static JDBCEditField createEditField(Element element)
	{
		String identifier = element.getAttribute("name");
		String prompt = element.getAttribute("display");
		String width = element.getAttribute("size");
		String stringType = element.getAttribute("text");
		String isHidden = element.getAttribute("hidden");
		String defaultValue = element.getAttribute("default");
		String prefix = element.getAttribute("prefix");
		String postfix = element.getAttribute("postfix");
		String includeIfNotNull = element.getAttribute("include");
		
		// an unknown text type stays -1
		int textCode = -1;
		if (stringType.equalsIgnoreCase("ANY_TEXT")){ 
			textCode = 0;
		} else if (stringType.equalsIgnoreCase("NUMERIC")) {
			textCode = 1;
		} else if (stringType.equalsIgnoreCase("IDENTIFIER")){
			textCode = 2;
		} else if (stringType.equalsIgnoreCase("QUAL_IDENT")) {
			textCode = 3;
		} else if (stringType.equalsIgnoreCase("ANY_NOSPACE")) {
			textCode = 4;
		}
		// An empty default attribute becomes null, so JDBCEditField sees "no default" rather than
		// an empty string.
		if ("".equals(defaultValue)) defaultValue=null;
		// The size attribute must be an integer; a missing or non-numeric value throws
		// NumberFormatException.
		JDBCEditField editField = new JDBCEditField(Integer.parseInt(width), Boolean.valueOf(isHidden).booleanValue(),textCode,defaultValue);
		editField.setIdentifier(identifier);
		editField.setPrompt(prompt);
		editField.setPostfix(postfix);
		editField.setPrefix(prefix);
		if (includeIfNotNull != null && !includeIfNotNull.equals("")) editField.setInclude(includeIfNotNull);
		return editField;
	}
	
	/**
	 * Returns the given name of this JDBCAdapter. 
	 *
	 * @return the given name of this JDBCAdapter 
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the driver type of this JDBCAdapter.
	 *
	 * @return the driver type of this JDBCAdapter
	 */
	public String getAdapterType() {
		return jdbcAdapterType;
	}
	
	/**
	 * Returns the database schemas (User IDs) for this JDBCAdapter. 
	 * <p>
	 * This method gets a connection based on the adapter's properties and returns the value of 
	 * {@link java.sql.DatabaseMetaData#getSchemas DatabaseMetaData.getSchemas}.</p>
	 *
	 * @param userDetails The user details to lookup schemas with
	 *		
	 * @return the database schemas (User IDs) for this JDBCAdapter 
	 *
	 * @throws BadConnectionException if the connection could not be made or the result could not be closed
	 * @throws NotAuthorizedException not authorized (authentication failed)
	 * @throws NotFoundException could not be read from configuration file
	 *
	 * @see #getDBCatalogs(IUserDetails)
	 */
	public String[] getDBSchemas(IUserDetails userDetails, String catalog) throws NotAuthorizedException, NotFoundException, BadConnectionException {
		Connection pConn;

		try
		{
			JDBCConnectionInfo connInfo = driverDesc.generateConnectionInfo(userDetails, properties);
			pConn = Server.getServer().getWASAdapter().getJDBCConnection(connInfo.getURL(), connInfo.getProperties());
		}
		catch (SQLException e)
		{
			throw new BadConnectionException(-22523, new String[]{name}, e);
		}
		catch (Exception e)
		{
			// Non-SQL failures are wrapped without the cause, so only the adapter name reaches the
			// message.
			throw new BadConnectionException(-22523, new String[]{name});
		}

		String[] schemas = null;

		ResultSet rs = null;
		try
		{
			Vector<String> v = new Vector<String>();
			try
			{
				DatabaseMetaData dbmd = pConn.getMetaData();
				rs = dbmd.getSchemas();
				// Column 1 of the getSchemas result holds the schema name.
				while (rs.next())
					v.addElement(rs.getString(1));

			}
			catch(SQLException e)
			{
				// Some drivers don't support getting schemas; return what was read.
			}
			// Reached after a partial read too, so the result set is closed whenever it was
			// opened.
			if(rs != null)
				rs.close();

			// An empty array, not null, is returned when the driver gives no schemas.
			schemas = new String[v.size()];
			v.copyInto(schemas);
		}
		catch (SQLException e)
		{
			throw new BadConnectionException(-22524);
		}
		finally
		{
			try
			{
				pConn.close();
			}
			catch (SQLException e)
			{
				// Nothing more can be done if the close fails.
			}
		}

		return schemas;
	}

	/**
	 * Returns the databases (catalogs) for this JDBCAdapter. 
	 * <p>
	 * This method gets a connection based on the adapter's properties and returns the value of 
	 * {@link java.sql.DatabaseMetaData#getCatalogs DatabaseMetaData.getCatalogs}.</p>
	 *
	 * @param userDetails The user details to lookup catalogs with
	 *		
	 * @return the databases (catalogs) for this JDBCAdapter 
	 *
	 * @throws BadConnectionException if the connection could not be made or the result could not be closed
	 * @throws NotAuthorizedException not authorized (authentication failed)
	 * @throws NotFoundException could not be read from configuration file
	 *
	 * @see #getDBSchemas(IUserDetails, String)
	 */
	public String[] getDBCatalogs(IUserDetails userDetails) throws NotAuthorizedException, NotFoundException, BadConnectionException {
		Connection pConn;

		try
		{
			JDBCConnectionInfo connInfo = driverDesc.generateConnectionInfo(userDetails, properties);
			pConn = Server.getServer().getWASAdapter().getJDBCConnection(connInfo.getURL(), connInfo.getProperties());
		}
		catch (SQLException e)
		{
			throw new BadConnectionException(-22523, new String[]{name}, e);
		}
		catch (Exception e)
		{
			throw new BadConnectionException(-22523, new String[]{name});
		}

		String[] catalogs = null;

		ResultSet rs = null;
		try
		{
			Vector<String> v = new Vector<String>();
			try
			{
				DatabaseMetaData dbmd = pConn.getMetaData();
				rs = dbmd.getCatalogs();
				// Column 1 of the getCatalogs result holds the catalog name.
				while (rs.next())
					v.addElement(rs.getString(1));

			}
			catch(SQLException e)
			{
				// Some drivers don't support getting catalogs; return what was read.
			}
			if(rs != null)
				rs.close();

			// An empty array, not null, is returned when the driver gives no catalogs.
			catalogs = new String[v.size()];
			v.copyInto(catalogs);
		}
		catch (SQLException e)
		{
			throw new BadConnectionException(-22524);
		}
		finally
		{
			try
			{
				pConn.close();
			}
			catch (SQLException e)
			{
				// Nothing more can be done if the close fails.
			}
		}

		return catalogs;
	}

	/**
	 * Returns the query types that JDBCAdapter can handle. 
	 *
	 * @return An array containing 2 items: "com.zalnenex.server.data.MDQuery" 
	 * and "com.zalnenex.server.data.TextualQuery".
	 */
	public String[] getCompatibleQueryTypes() {
		return new String[] {"com.zalnenex.server.data.MDQuery", "com.zalnenex.server.data.TextualQuery"};
	}

	/**
	 * Connects to the data source and returns an IDataConnection object 
	 *
	 * @param catalog the catalog to use, or null to keep the configured one
	 * @param schema the schema to use, or null to keep the configured one
	 * @param userDetails The user details to authenticate the user with
	 *
	 * @return an <code>IDataConnection</code> to the data source 
	 */
	public IDataConnection connect(String catalog, String schema, IUserDetails userDetails, String userName, String password) throws NotAuthorizedException, NotFoundException, BadConnectionException, DataException {
		
		// A catalog or schema given here applies to this connection only, on a copy of the properties.
		PropertyMap connectProperties = new PropertyMap(properties);
		if (catalog != null) connectProperties.put("Catalog",catalog);
		if (schema != null) connectProperties.put("Schema",schema);
		JDBCConnectionInfo connInfo = driverDesc.generateConnectionInfo(userDetails, connectProperties);
		
		JDBCConnection connection = new JDBCConnection(connInfo.getURL(), userDetails, maxRows, maxCols, connInfo.getProperties(), userPropsString, traceStream);
		// Tracked so getConnections can list it; disconnect removes it again.
		connections.addElement(connection);
		return connection;
	}
	
	/**
	 * Disconnects the given IDataConnection from its data source and removes it from 
	 * the connections of this JDBCAdapter.
	 *
	 * @param connection the connection that was used to connect to the data source
	 *
	 * @throws DataException if the operation was unsuccessful 
	 * 
	 * @see #connect
	 */
	public void disconnect(IDataConnection connection) throws DataException {
		((JDBCConnection) connection).disconnect();
		// Removal happens only after disconnect returns; if disconnect throws, the connection
		// stays in the list.
		connections.removeElement(connection);
	}
	
	/**
	 * Returns an array containing the connections that the JDBCAdapter has.
	 *
	 * @return an array containing the connections that the JDBCAdapter has
	 * 
	 * @see #connect
	 */
	public IDataConnection[] getConnections(){ 
		// Holds the Vector's lock so size and elementAt see the same contents while the copy is
		// made.
		synchronized (connections) {
		   	IDataConnection[] connectionArray = new IDataConnection[connections.size()];
		   	for (int i = 0; i < connections.size(); i++) {
			   	connectionArray[i] = connections.elementAt(i);
		   	}
		   	return connectionArray;
		}
	}
	
	/**
	 * Turns the DriverDescription responsible for the given driver into an HTML fragment.
	 * 
	 * @param jdbcAdapterType
	 * @param propMap
	 * 
	 * @return String the HTML fragment representing this driver, or an empty string if the driver is unknown.
	 */
	public static String generateHTMLFragment(String jdbcAdapterType, PropertyMap propMap)
	{
		JDBCDriverDescription desc = JDBCAdapter.getDataSources().get(jdbcAdapterType);		
		if (desc == null)
		{
			// Don't throw an exception when the driver is not found, just report it
			// and return an empty fragment.
			Message.sendMessage(6, ZalneNex.JDBC_ADAPTER,
					-22525, new String[] {jdbcAdapterType});
			return "";
		} else {
			return desc.generateHTMLFragment(propMap);
		}
	}

	/**
	 * Reloads the driver descriptions from the driver definition files.
	 */
	public static void reloadDriverTable(){
		// Reset and reload run under the same lock as the load itself; the lock is re-entrant, so
		// the nested synchronized block in initializeDriverDescriptions is allowed.
		synchronized (driverTableLock) {
			driverTableInitialized = false;
			initializeDriverDescriptions();
		}
	}	
	/**
	 * Returns a hashtable containing JDBCDriverDescription objects for each of the supported JDBC drivers
	 * that Blox on DWE can handle. 
	 * @return Hashtable the table of JDBC drivers currently supported by Blox on DWE.
	 */
	public static Hashtable<String,JDBCDriverDescription> getDataSources() {
		// The flag is read without the lock, so two threads may both start a load; the second just
		// redoes the first.
		if (!driverTableInitialized) {
			initializeDriverDescriptions();
		}
		return driverTable;
	}
	
	/**
	 * Returns the driver description registered for the given JDBC driver type.
	 * 
	 * @param jdbcDriverType
	 * @return the driver description with the specified jdbcDriverType
	 */
	public static JDBCDriverDescription getDriverDescription(String jdbcDriverType) {
		return JDBCAdapter.getDataSources().get(jdbcDriverType);
	}
	
	/**
	 * Returns the driver description whose leading URL fragment the given URL starts with.
	 * 
	 * @return the matching driver description, or null if none matches
	 */
	public static JDBCDriverDescription getDriverDescriptionByURL(String jdbcURL) {
		Iterator<JDBCDriverDescription> iterator = JDBCAdapter.getDataSources().values().iterator();
		StringBuffer urlFragment = new StringBuffer();
		// Convenience variables to process fragments.
		PropertyMap propMap = new PropertyMap();
		while (iterator.hasNext()){
			JDBCDriverDescription desc = iterator.next();
			// Clean urlFragment for each run
			// Only the first URL entry is used to build the partial URL, as the following
			// entries depend on values that are not known here.
			AbstractJDBCEntry[] entries = desc.getUrlEntries();
			// Reset for each driver, since the buffer is shared across the loop.
			urlFragment.setLength(0);
			try{
				entries[0].produceURLFragment(urlFragment, propMap);
			} catch (Exception e){
				continue;
			}
			// See if the passed URL starts with the constructed driver URL fragment
			if (jdbcURL.startsWith(urlFragment.toString())){
				return desc;
			}
		}
		return null;
	}		
	
	/**
	 * Returns true if the given adapterId is one of the valid DWE adapters
	 */ 
	private static boolean isValidDWEAdapter(String adapterId){
		if (adapterId == null) return false;
		String[] validIds = getValidDWEAdapters();
		for (int i=0; i< validIds.length; i++){
			if (adapterId.equals(validIds[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a list of jdbc driver IDs supported by DWE when in restrict mode (DWE cluster config)
	 */ 
	private static String[] getValidDWEAdapters(){
		// Built lazily without a lock; a race only builds the same array twice.
		if (validAdapters != null) return validAdapters;
		// The DB2 Type 4, DB2 Type 3 and application server data source ids.
		validAdapters = new String[] {DSID_DB2T4, DSID_DB2T3, DSID_APPSERV};
		return validAdapters;
	}
	
	/**
	 * The ErrorHandler for parsing JDBCAdapter XML files
	 */
	public static class JDBCAdapterErrorHandler implements ErrorHandler{
		/**
		 * Errors are only logged at level 6, not rethrown, so parsing goes on past them.
		 */
		public void error(SAXParseException exception) {
			Message.sendMessage(6, ZalneNex.JDBC_ADAPTER_PARSER, exception);
		}
		public void fatalError(SAXParseException exception) {
			Message.sendMessage(6, ZalneNex.JDBC_ADAPTER_PARSER, exception);
		}
		public void warning(SAXParseException exception) {
			Message.sendMessage(5, ZalneNex.JDBC_ADAPTER_PARSER, exception);
		}
	}
}
