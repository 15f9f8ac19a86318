package com.zalnenex.server.data;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.admin.tools.essbase.ChangeEssbaseTool;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.ICPDPublisher;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.cluster.IClusterMessageListener;
import com.zalnenex.server.command.Command;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.data.essbase.EssbaseOutline;
import com.zalnenex.server.data.jdbc.JDBCAdapter;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class DataManager implements IService, IDataManager, IControl, IPersistentServerObject, ICPDPublisher, IClusterMessageListener, Statised
{
	/* Server version */
	private static VersionInfo version = ZalneNexVersion.getServerVersion( );
	/* PropertyDescriptor file name */
	private static final String	PROPDESC_FILENAME		= "dspropdesc.properties";

	static final String			GENERIC_DS_FRAGMENT		= "generic.html";					/* Generic data source HTML fragment file name */
	static final String			ODBO_DS_FRAGMENT		= "odbo.html";						/* ODBO data source HTML fragment file name */
	static final String			CUBE_DS_FRAGMENT		= "cube.html";						/* Essbase cube data source HTML fragment file name */
	static final String			CUBINGSERVICES_DS_FRAGMENT	= "cubingservices.html";					/* Cubing Services data source HTML fragment file name */
	static final String			SYMPHONY_DS_FRAGMENT		= "symphony.html";					/* Symphony data source HTML fragment file name */

	/* Service state: 0=initial, 1=stopped, 2=running, 3=suspended */
	private int					serviceState			= 0;
	/* Time the service was started */
	private Date				started;
	protected HashMap			dataSources				= new HashMap( );
	private MDBManager			mdbManager				= new MDBManager( );				// the MD manager
	private RDBManager			rdbManager				= new RDBManager( );				// the RDB manager	
	private CustomPropertyDescriptor[] customProps				= new CustomPropertyDescriptor[0];
	/* Default custom property map */
	private PropertyMap			defaultMap				= null;
	/* Status for this class */
	private Status				status					= new Status(this);
	
    private static String[] dataMgrTopics = { "Data Source", "Drivers", "OutlineCache", "Cube" };

	/**
	 * Creates an empty DataManager.
	 */
	public DataManager( )
	{
		// The state starts as stopped (1) rather than initial (0), so startService proceeds and
		// stopService returns at once.
		serviceState = 1;
	}

	public String[] getNamedDataSources( )
	{
		DataSource[] dsList = getDataSources( );
		String[] names = new String[dsList.length];
		for (int i = 0; i < names.length; i++)
			names[i] = dsList[i].getPrimaryName( );
		return names;
	}

	public DataSource[] getDataSources( )
	{
		DataSource[] dsList;

		synchronized (dataSources) {
			dsList = new DataSource[dataSources.size( )];
			Iterator iterator = dataSources.values( ).iterator( );
			for (int i = 0; iterator.hasNext( ); i++)
				dsList[i] = (DataSource) iterator.next( );
		}
		return dsList;
	}

	/**
	 * Returns a DataSource interface with the specified name.
	 * 
	 * @return the adapter of the data source.
	 */
	public IDataSource getDataSource(String name) throws NotFoundException
	{
		DataSource ds;
		ds = findDataSource(name);
		return ds.getAdapter( );
	}

	public HashMap getAdapterNameMap( )
	{
		HashMap list = new HashMap( );
		String[] names;
		// A name present in both managers ends up mapped to "rdb.", because the RDB put runs
		// second and overwrites it.
		if ((names = mdbManager.getAdapterNames( )) != null) {
			for (int i = 0; i < names.length; i++)
				list.put(names[i], new StringBuffer().append("mdb.").append(names[i]).toString( ));
		}
		if ((names = rdbManager.getAdapterNames( )) != null) {
			for (int i = 0; i < names.length; i++)
				list.put(names[i], new StringBuffer().append("rdb.").append(names[i]).toString( ));
		}
		return list;
	}

	protected IDataSourceManager findManagerForAdapterName(String adapterName)
	{
		// The MDB manager is checked first, so a name listed by both managers resolves to MDB. The
		// match ignores case.
		String[] names = getMDBManager( ).getAdapterNames( );  // O(n)
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(adapterName))
					return getMDBManager( );
			}
		}
		names = getRDBManager( ).getAdapterNames( ); // O(n)
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(adapterName))
					return getRDBManager( );
			}
		}
		return null;
	}

	public IDataSourceManager getMDBManager( )
	{
		return mdbManager;
	}

	public IDataSourceManager getRDBManager( )
	{
		return rdbManager;
	}

	public DataSource createDataSource(String name) throws DataException,CouldNotCreateException
	{
		return createDataSource(name, true);
	}

	private DataSource createDataSource(String name, boolean logMessage) throws DataException,CouldNotCreateException
	{
		DataSource ds;
		// Keys are always lower-cased names, so names differing only in case collide and raise
		// error -120. Every lookup must lower-case the same way.
		String lowerName = name.toLowerCase( );

		synchronized (dataSources) {
			if (dataSources.get(lowerName) != null)
				throw new DataException(-120, new Object[] { new ZalneNexArg("CONTROLTOPICDATASOURCE"),name });
			ds = DataSource.createDataSource(name);
			dataSources.put(lowerName, ds);
		}
		if (logMessage)
			new Message(Message.INFO, getPrimaryName( ), 134, new Object[] { name }).send( );
		return ds;
	}

	/**
	 * Adds a Data Source to this server. Throws a DataException if already added.
	 *  
	 */
	public void addDataSource(DataSource ds, boolean save) throws DataException
	{
		String name = ds.getPrimaryName( );
		String lowerName = name.toLowerCase( );
		synchronized (dataSources) {
			// The same duplicate rule as createDataSource applies, compared case-insensitively
			// through the lower-cased key.
			if (dataSources.get(lowerName) != null)
				throw new DataException(-120, new Object[] { new ZalneNexArg("CONTROLTOPICDATASOURCE"), name });
			dataSources.put(lowerName, ds);
			// The message is the same for both branches; only the level differs (1 when saving, 3
			// otherwise).
			if (save) {
				new Message(Message.DEBUG, getFullName( ), 138, new Object[] { name }).send( );
			}
			else {
				new Message(Message.INFO, getFullName( ), 138, new Object[] { name }).send( );
			}
		}
	}

	/**
	 * Removes and deletes a Data Source from this server completely
	 */
	public void deleteDataSource(DataSource ds, boolean force)
	{
		// The entry is removed from the table before the data source deletes itself, so lookups
		// stop finding it even if delete(force) fails.
		notifyDelete(ds);
		ds.delete(force);
	}

	public DataSource findDataSource(String name) throws NotFoundException
	{
		DataSource ds;
		if (name == null) {
			// A null name is reported as not found rather than raising NullPointerException from
			// toLowerCase.
			throw new NotFoundException(-6000, new Object[] { null });
		}

		// This read is not synchronized on dataSources, unlike the writes.
		ds = (DataSource) dataSources.get(name.toLowerCase( ));
		if (ds == null)
			throw new NotFoundException(-6000, new Object[] { name });
		return ds;
	}

	public String generateHTMLFragment(String adapterName, PropertyMap props)
	{
		String html;

		if (adapterName == null)
			adapterName = "IBM Cubing Services Adapter";

		// If no manager lists the adapter name, an empty fragment is returned with a message.
		IDataSourceManager mgr = findManagerForAdapterName(adapterName);
		if (mgr == null) {
			Message.sendMessage(6, ZalneNex.DATA_MANAGER, -22506);
			return "";
		}

		try {
			html = mgr.generateHTMLFragment(adapterName, props);
		}
		catch (NotFoundException e) {
			/* Failed to locate proper html fragment , return empty string and generate message */
			Message.sendMessage(6, ZalneNex.DATA_MANAGER, -22506, null, e);
			html = "";
		}

		return html;
	}

	private static String fetchHTML(String file, int message)
	{
		String text = HTMLUtils.loadHtml(file, "home");

		if (text == null) {
			// A missing fragment file yields "" plus an error message, never null.
			text = "";
			Message.sendMessage(6, ZalneNex.DATA_MANAGER, message);
		}
		return text;
	}

	public static String getGenericHTML( )
	{
		return fetchHTML(GENERIC_DS_FRAGMENT, -22507);
	}

	public static String getODBOHTML( )
	{
		return fetchHTML(ODBO_DS_FRAGMENT, -22508);
	}

	public static String getCubeHTML( )
	{
		return fetchHTML(CUBE_DS_FRAGMENT, -22509);
	}

	public static String getCubingServicesHTML( )
	{
		return fetchHTML(CUBINGSERVICES_DS_FRAGMENT, -22556);
	}

	public static String getSymphonyHTML( )
	{
		// Symphony reuses the generic fragment's error code -22507.
		return fetchHTML(SYMPHONY_DS_FRAGMENT, -22507);
	}

	public String toString()
	{
		return getPrimaryName( ) + " : " + getDescription( );
	}

	protected void notifyDelete(DataSource ds)
	{
		String name = ds.getPrimaryName( ).toLowerCase( );
		// remove it from our table. Do not delete the service
		synchronized (dataSources) {
			dataSources.remove(name);
		}
	}

	/** Loads all the DataSource from the disk */
	private void loadAllDataSources( )
	{
		/* Make sure to start with a clean table */
		dataSources.clear( );

		String[] list;
		try {
			// Get the list of all Data Sources
			list = DataSource.getListOfAllDataSources( );	
			if (list == null)
				return;

			// Load the Data sources one by one
			for (int i = 0; i < list.length; i++) {
				// A data source that fails to load is skipped after two messages (its name, then
				// the cause); the rest still load.
				String name = list[i].toLowerCase( );
				try {
					DataSource ds = DataSource.loadDataSource(list[i]);
					dataSources.put(name, ds);
				}
				catch (Exception e) {
					new Message(Message.ERROR, getPrimaryName( ), -6528, new String[] { name }).send( );
					new Message(Message.ERROR, getPrimaryName( ), e).send( );
				}
			}
			
		}
		catch (Exception e) {
			new Message(Message.ERROR, getPrimaryName( ), e).send( );
		}
	}
	
	public static boolean isValidDWEAdapter(String adapterType){

		boolean retValue = false;
		
		// Without the DWE restriction every adapter type is accepted. Otherwise the type must be
		// valid for either the MDB or the RDB manager.
		if (!Server.getServer().isDWERestricted()) {
			retValue = true;
		}
		else{
			retValue = MDBManager.isValidDWEAdapterType(adapterType) || RDBManager.isValidDWEAdapterType(adapterType);
		}
		
		return retValue;
		
	}

	/**
	 * Gets the descriptors for the properties accessed for a typical Data
	 * Source.
	 * 
	 * @return array of PropertyDescriptors for the basic properties.
	 */
	public PropertyDescriptor[] getDataSourcePropertyDescriptors( )
	{
		return getDataSourcePropertyDescriptors(0);
	}

	protected PropertyDescriptor[] getDataSourcePropertyDescriptors(int extraLength)
	{
		PropertyDescriptor[] props;

		// The first extraLength slots are left null for the caller to fill, and the custom
		// descriptors follow. For example, extraLength 3 and 2 custom descriptors gives length 5,
		// with the customs at indexes 3 and 4.
		props = new PropertyDescriptor[extraLength + customProps.length];
		for (int i = 0; i < customProps.length; i++)
			props[extraLength++] = customProps[i];

		return props;
	}

	/**
	 * Gets the property map with default values of the custom properties of
	 * Data Sources.
	 * 
	 * @return PropertyMap map with the default values of the custom properties.
	 */
	public PropertyMap getCustomPropertyDefaultMap( )
	{
		String ns;
		int i;

		// The defaults are built lazily once and cached; setCustomPropertyDescriptors resets the
		// cache. Descriptors with a null default are left out of the map.
		if (defaultMap == null) {
			defaultMap = new PropertyMap( );
			if (customProps != null) {
				for (i = 0; i < customProps.length; i++) {
					ns = customProps[i].getDefaultValue( );
					if (ns != null)
						defaultMap.put(customProps[i].getName( ), ns);
				}
			}
		}
		return defaultMap;
	}

	/**
	 * Gets the descriptors for the custom properties of Data Sources.
	 * 
	 * @return array of PropertyDescriptors for the custom properties.
	 */
	public CustomPropertyDescriptor[] getCustomPropertyDescriptors( )
	{
		return customProps;
	}

	/**
	 * Sets the CustomPropertyDescriptors for the custom properties. Setting
	 * this value effects future created Data Sources.
	 * 
	 * @param props
	 *            Array of PropertyDescriptors for the custom properties.
	 */
	public void setCustomPropertyDescriptors(CustomPropertyDescriptor[] props)
	{
		customProps = props;
		// The cached default map is dropped so it is rebuilt from the new descriptors.
		defaultMap = null;
	}

	/**
	 * Returns the primary name of this manager.
	 * 
	 * @return the primary name.
	 */
	public String getPrimaryName( )
	{
		return "Data Manager";
	}

	/**
	 * Gets the alternate name. DataManager has no alternate name.
	 * 
	 * @return the alternate name.
	 */
	public String getAlternateName( )
	{
		return getPrimaryName( );
	}

	/**
	 * Returns the description of this service.
	 * 
	 * @return the description of this service.
	 */
	public String getDescription( )
	{
		return ZalneNex.getDefaultString("DATAMANAGERDESC");
	}

	/**
	 * Return the number version information for the all services.
	 * 
	 * @return number version information
	 */
	public VersionInfo getVersion( )
	{
		return version;
	}

	/**
	 * Returns the short messages of this service.
	 * 
	 * @return string array with two elements: description and current state
	 */
	public String[] getSummary( )
	{
		String[] summaryStrings = new String[2];

		summaryStrings[0] = getDescription( );
		// The summary always holds exactly two entries: the description, then the state text.
		summaryStrings[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });

		return summaryStrings;
	}

	/**
	 * Returns the state of this service. The state is controlled by the
	 * service.
	 * 
	 * @return the current service state
	 */
	public int getState( )
	{
		return serviceState;
	}

	/** Starts this service. */
	public void startService( )
	{
		// Running (2) and suspended (3) both count as already started, so a start from suspended
		// does not reinitialize the managers.
		if (serviceState == 2 || serviceState == 3)
			return;

		long start = System.currentTimeMillis( );

		// initialize each DS manager
		mdbManager.initialize( );
		rdbManager.initialize( );
		
		status.initialized();
		
		try {
			// Add ourselves as a cluster message listener
			ClusterManager.getManager( ).addListener(this, new Class[] {
				DataManagerClusterMessage.class,
				ChangeEssbaseClusterMessage.class
			});
			
			// load the custom property descriptors
			load( );

			// only load all data sources from disk if none are loaded yet
			if ( dataSources.isEmpty() ) {
				loadAllDataSources( );
			}	
			
			// now call createAdapter( ) for each DataSource
			for ( Iterator it = dataSources.values().iterator() ; it.hasNext(); ) {
				DataSource ds = ( DataSource ) it.next();
				ds.createAdapter();
			}
			
			if (Server.servicesStarted( )) {
				JDBCAdapter.reloadDriverTable( );
			}

			// the service is started 
			started = new Date( );

			try {
				String timeStr = HTMLUtils.getTimeDifference(start);
				new Message(Message.SYSTEM, getPrimaryName( ), 178, new Object[] { timeStr }).send( );
			}
			catch (Throwable t) {
			}
			// The state becomes running only if every step above succeeded. On an exception the
			// state stays stopped, yet status.started() is still signalled below.
			serviceState = 2;
		}
		catch (Exception e) {
			new Message(Message.FATAL, getPrimaryName( ), e).send( );
		}
		status.started();
	}

	/** Stops this service. */
	public void stopService( )
	{
		// Only running or suspended services are stopped. Stopping clears the in-memory table, so
		// the next start reloads from disk.
		if (serviceState == 1 || serviceState == 0)
			return;

		started = null;
		serviceState = 1;

		/* delete adapters from DSs */
		for (Iterator it = dataSources.values( ).iterator( ); it.hasNext( );) {
			DataSource ds = (DataSource) it.next( );
			ds.deleteAdapter( );
		}

		dataSources.clear( );

		new Message(Message.SYSTEM, getPrimaryName( ), 101).send( );
		status.stopped();
	}

	/** Suspends this service. */
	public void suspendService( )
	{
		if (serviceState != 2)
			return;
		serviceState = 3;

		new Message(Message.SYSTEM, getPrimaryName( ), 102).send( );
		status.suspended();
	}

	/** Resumes this service. */
	public void resumeService( )
	{
		if (serviceState != 3)
			return;
		serviceState = 2;

		new Message(Message.SYSTEM, getPrimaryName( ), 103).send( );		
		status.resumed();

	}

	/** Validates this service. */
	public void validateService( )
	{
	}

	/**
	 * Returns the name of this Topic.
	 * 
	 * @return the name of this Topic.
	 */
	public String getTopicName( )
	{
		return "Service";
	}

	/**
	 * Returns the full name of this Topic.
	 * 
	 * @return The full name of this topic
	 */
	public String getFullName( )
	{
		return new StringBuffer().append(getTopicName( )).append(" ").append(getPrimaryName( )).toString( ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns the data manager statistics.
	 * 
	 * @return the data manager statistics
	 */
	public Statistics getStatistics( )
	{
		Statistics statsList = new Statistics( );
		
		/* State of this service */
		statsList.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
		if (started != null)
			statsList.put("STATRUNNINGSINCE", started);

		/* Get the server version */
		statsList.put("STATVERSION", getVersion( ).toString( ));

		/* List of connections */
		int totalConnections = 0;

		/* Get a list connections from each data source */
		synchronized (dataSources) {
		    for (Iterator it = dataSources.values( ).iterator( ); it.hasNext( ); ) {
				DataSource ds = (DataSource) it.next( );
				IDataSource idsds = ds.getAdapter();
				if (idsds == null) {
					continue;
				}
				IDataConnection idsConnections[] = idsds.getConnections( );
				if (idsConnections == null)
					continue;
				statsList.putString(ZalneNex.getDefaultString("STATDM_CONNECTIONS", new Object[] { ds.getPrimaryName( ) }), String.valueOf(idsConnections.length));
				totalConnections += idsConnections.length;
			}
		}
		// The total counts only data sources that have an adapter and a non-null connection array.
		statsList.put("STATDM_TOTALCONNECTIONS", totalConnections);
		return statsList;
	}
	
	/**
	 * Returns count of connections
	 * @return the total number of connections of all data sources
	 */
	public int getStatConnectionCount() {
		int totalConnections = 0;

		/* Get a list connections from each data source */
		synchronized (dataSources) {
			for (Iterator it = dataSources.values( ).iterator( ); it.hasNext( );) {
				DataSource ds = (DataSource) it.next( );
				IDataSource idsds = ds.getAdapter();
				if (idsds == null) {
					continue;
				}				
				IDataConnection[] idsConnections = idsds.getConnections( );
				if (idsConnections == null) {
					continue;
				}
				totalConnections += idsConnections.length;
			}
		}	
		return totalConnections;
	}
	
	/**
	 * Returns a String array of the topics for this abx service.
	 * 
	 * @return the available topics
	 */
	public String[] getTopics( )
	{
        return dataMgrTopics;
	}

	/**
	 * Returns an array of objects for the specified topic.
	 * 
	 * @param topic
	 *            the Server topic to a list of elements for
	 * @return Object[] the elements listed by this command.
	 */
	public Object[] getTopicElements(String topic) throws NotFoundException
	{
		// Return Data Sources for "Data Source" topic
		if (topic.equalsIgnoreCase("Data Source")) {
			// This returns a snapshot of the values taken without the lock.
			return dataSources.values( ).toArray( );
		}
		// drivers
		else if (topic.equalsIgnoreCase("Drivers")) {
			// The "Drivers" topic has no elements and returns null.
			return null;
		}
		// return Outline Cache for OutlineCache topic
		else if (topic.equalsIgnoreCase("OutlineCache")) {
			return new Object[] { EssbaseOutline.getCommandInstance( ), new MDMetaDataCacheManager( ) };
		}
		else {
			throw new NotFoundException(-114);
		}
	}

	/**
	 * Converts an object for the specified topic into a string.
	 * 
	 * @param topic
	 *            topic identifier
	 * @param obj
	 *            object to convert to a string
	 * @return the string
	 */
	public String topicToString(String topic, Object obj) throws NotFoundException
	{
		if (topic.equalsIgnoreCase("Data Source")) {
			return obj.toString( );
		}
		if (topic.equalsIgnoreCase("OutlineCache")) {
			return obj.toString( );
		}
		if (topic.equalsIgnoreCase("Cube")) {
			return obj.toString( );
		}
		throw new NotFoundException(-114);
	}

	/**
	 * Executes a command referring to this service.
	 * 
	 * @param cmd
	 *            the command verb
	 * @param element
	 *            an object to operate on
	 * @param tok
	 *            optional command argument tokens
	 * @return an object to display as output, null implies print out done
	 */
	public Object commandVerb(int cmd, Object[] element, CommandTokenizer tok) throws InvalidCommandArgumentException,
																	CommandException, Exception
	{
		Object os;

		if (cmd == 1) {
			// The stop verb takes no arguments.
			if (tok.hasMoreTokens( ))
				throw new InvalidCommandArgumentException(-137);

			try {
				ServiceManager.getServiceManager( ).stopService(this);
			}
			catch (Exception e) {
				new Message(Message.INTERNAL, getFullName( ), e).send( );
			}
		}
		else if (cmd == 2) {
			os = element[element.length - 1];
			if (os instanceof String && ((String) os).equalsIgnoreCase("Data Source")) {
				HashMap mapFull;
				DataSource ds = null;

				/* Get the adapter names and the full adapter names */
				try {
					mapFull = getAdapterNameMap( );
					String name = tok.nextToken( );
					/* Match the adaptor name to a full path name */
					String argsAdapter = (String) Command.findMatch(mapFull, tok, true);
					if (argsAdapter == null) {
						throw new InvalidCommandArgumentException(-6011, new Object[] { tok.nextToken( ) });
					}
					/* Create a new DataSource. */
					ds = createDataSource(name,false);

					/* Set the adapter and the parameters */
					ds.beginBatchUpdate( );
					// This strips the four-character "mdb." or "rdb." prefix added by
					// getAdapterNameMap.
					os = argsAdapter.substring(4);
					ds.setAdapterName((String) os);
					PropertyMap propMap = new PropertyMap(new HashMap(10));
					// The remaining tokens must come in key/value pairs; a key with no value is
					// rejected with -172.
					while (tok.hasMoreTokens( )) {
						String key = tok.nextToken( );
						if (!tok.hasMoreTokens( ))
							throw new InvalidCommandArgumentException(-172);
						os = tok.nextToken( );
						propMap.put(key, os);
					}
					// The same map is passed as both generic and specific parameters inside one
					// batch update.
					ds.setGenericParameters(propMap);
					ds.setSpecificParameters(propMap);
					ds.endBatchUpdate(true);
					/* Create the adapter. */
					ds.createAdapter( );
					new Message( Message.INFO, getPrimaryName( ), 134,
							new Object[] { name }).send( );
				}
				catch (InvalidPropertyException ipe) {
					/* an invalid property was given: remove the partially
					 * created data source and reject the command */
					if (ds != null) {
						this.notifyDelete(ds);
						ds.deleteSilent(false);
					}
					throw new InvalidCommandArgumentException(ipe);
				}
				catch (Exception e) {
					/* if some error occured in creating the data source
					 * remove it from memory and delete from disk! */
					if (ds != null) {
						this.notifyDelete(ds);
						ds.deleteSilent(false);
					}
					// Running out of tokens (for example a missing name) surfaces as
					// NoSuchElementException and is reported as error -6009.
					if (e instanceof NoSuchElementException)
						throw new InvalidCommandArgumentException(-6009);
					throw e;
				}
			}
		}
		else if (cmd == 3) {
			os = element[element.length - 1];
			if (os instanceof String && ((String) os).equalsIgnoreCase("Drivers")) {
				JDBCAdapter.reloadDriverTable( );
				return Messages.getDefaultMessage(137);
			}
			else
				throw new NotSupportedException( );
		}
		else
			throw new NotSupportedException( );
		return null;
	}

	/**
	 * Gets the PropertyDescriptors for this class.
	 * 
	 * @return array of PropertyDescriptors.
	 */
	public PropertyDescriptor[] getPropertyDescriptors( )
	{
		return null;
	}

	public String getObjectProperty(String property)
	{
		return null;
	}

	public void setObjectProperty(String property, String value)
	{
	}

	public PropertyMap getObjectProperties( )
	{
		return null;
	}

	public PropertyMap getObjectProperties(String versionInfo)
	{
		return null;
	}

	/**
	 * Save the custom property descriptors
	 */
	public void save( ) throws FileException,RepositoryException
	{
		/* Build the property map that needs to be saved */
		PropertyMap map = CustomPropertyDescriptor.convertArrayToMap(customProps);
		/* Write the descriptors */
		FileManager.getFileManager().getWriteFileRequest("data", PROPDESC_FILENAME, map).dispatchRequest(); //$NON-NLS-1$
		/* Now have each data source save its properties  */
		for (Iterator it = dataSources.values( ).iterator( ); it.hasNext( );) {
			DataSource ds = (DataSource) it.next( );
			ds.save( );
		}
	}

	/**
	 * Loads and create the PropertyDescriptors
	 */
	private void load( )
	{
		PropertyMap map;

		try {
			/* load the property descriptors */
			map = FileManager.getFileManager().getReadPropertMapFileRequest("data", PROPDESC_FILENAME).readFileAsPropertyMap();
			customProps = CustomPropertyDescriptor.convertMapToArray(getPrimaryName( ), map, getClass( ));
			
			// put JDBCProperties in here
			try {
				// The "jdbcproperties" descriptor is appended to the array just built from the
				// descriptors file unless it is already there. If creating it throws, the array
				// read from the file is kept.
				boolean present = false;
				for (int i = 0; i < customProps.length; i++) {
					if ("jdbcproperties".equals(customProps[i].getName( )))
						present = true;
				}
				if (!present) {
					CustomPropertyDescriptor jdbcProp = new CustomPropertyDescriptor("jdbcproperties", Messages.getDefaultMessage(-6035), getClass());
					CustomPropertyDescriptor[] all = new CustomPropertyDescriptor[customProps.length + 1];
					System.arraycopy(customProps, 0, all, 0, customProps.length);
					all[customProps.length] = jdbcProp;
					customProps = all;
				}
			}
			catch (Exception e) {
				// IntrospectionException - can occur but not really fatal
				// other exceptions can occur with errors in the properties file
			}
		}
		catch (FileException fe) {
			/* the file could not be read; keep the current descriptors */
		}
	}

	public Map getDataSourceProperties( )
	{
		Map map = new CaseInsensitiveHashMap( );
		Iterator it;

		for (it = dataSources.values( ).iterator( ); it.hasNext( );) {
			DataSource ds = (DataSource) it.next( );
			PropertyMap pm = ds.getObjectProperties( );
			// remove password, for security
			pm.remove("Password");
			map.put(ds.getPrimaryName( ), pm);
		}
		return map;
	}
	
	public void clusterMessageReceived(AbstractClusterMessage msg, boolean local) {
		
		// just drop it if it originated locally
		if (local) {
			return;
		}

		if (msg instanceof ChangeEssbaseClusterMessage) {
			handleChangeEssbaseRequest( (ChangeEssbaseClusterMessage ) msg);
			return;
		}
		
		// Anything not a ChangeEssbaseClusterMessage is taken to be a DataManagerClusterMessage;
		// listener registration limits delivery to these two classes.
		DataManagerClusterMessage dmMsg = ( DataManagerClusterMessage ) msg;
		String compareKey = null;
		// A null or empty key means the request names no data source, and both request types then
		// do nothing.
		if (dmMsg.mOriginalKey != null && dmMsg.mOriginalKey.length() != 0) {
			compareKey = dmMsg.mOriginalKey.toLowerCase(); 
		}
		
		switch (dmMsg.mRequestType) {
		
		// delete request
		case AbstractClusterMessage.DELETE_REQUEST: {
			synchronized (dataSources) {
				if (compareKey != null) {
					DataSource ds = ( DataSource ) dataSources.get(compareKey);
					if (ds != null) {
						ds.deleteAdapter();
						dataSources.remove(compareKey);
					}
				}
			}
			break;
		}
			
		case AbstractClusterMessage.CHANGE_REQUEST: {
			try {
				if (compareKey != null) {
					// Load the updated copy from disk
					DataSource ds = DataSource.loadDataSource(compareKey);
					synchronized (dataSources) {
						// Adapter type 0 selects the MDB manager; any other value selects the RDB
						// manager.
						IDataSourceManager mgr = ds.getAdapterType() == DataSource.TYPE_MDB ? getMDBManager() : getRDBManager();
						try {
							mgr.deleteDataSource( compareKey, false );
						} catch (NotFoundException e1) {
							// not known to the manager yet; nothing to delete
						}
						dataSources.remove( compareKey );
						ds.createAdapter();
						dataSources.put(compareKey, ds);
					}
				}
			}
			catch (RepositoryException re) {
				new Message( Message.ERROR, getPrimaryName(), re ).send();
			}
			catch (DataException de) {
				new Message( Message.INFO, getPrimaryName(), de ).send();
			}
			break;
		}
		default: {
			// you got a new message type, and didn't add it to the case
			Message.assertTrue(false);
		}
		
		}
	}
	
	private void handleChangeEssbaseRequest( ChangeEssbaseClusterMessage msg ) {
		ChangeEssbaseTool toolRequest;
		
		try {
			// The tool runs against this server's install directory, using the Essbase version and
			// client path carried by the message.
			toolRequest = new ChangeEssbaseTool(Server.getServer().getInstallDirectory());
			toolRequest.setEssVersion(msg.getVersion() );
			toolRequest.setClientPath(new File(msg.getClientPath() ) );
			toolRequest.execute();
		}
		catch (AdminToolException ate) {
			new Message( Message.ERROR, getPrimaryName(), ate ).send();
		}
	}
	
	public void addStatusListener(StatusListener listener) {
		status.addStatusListener(listener);
	}
	
	public StatusListener[] getStatusListeners() {
		return status.getStatusListeners();
	}
	
	public void removeStatusListener(StatusListener listener) {
		status.removeStatusListener(listener);
	}
}
