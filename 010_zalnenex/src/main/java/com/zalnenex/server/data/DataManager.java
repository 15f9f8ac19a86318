/*
 * Keeps the server's named data sources in a map keyed by lower-cased primary name, so lookups,
 * duplicate checks and removals ignore case. startService first initializes the MDB and RDB
 * managers and registers for DataManagerClusterMessage. It then reads custom property descriptors,
 * loads every stored data source and creates each one's adapter. stopService deletes the adapters
 * and drops the map, so the next start reloads everything. Console verbs can stop the service,
 * reload drivers or build a data source from tokens, and remote cluster messages drop or reload
 * single entries. After loading, entries are added and removed while holding a lock on the map
 * itself.
 */
package com.zalnenex.server.data;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * <b>DataManager</b> keeps the named data sources of the server, keyed by
 * their lower-case names, and hands out their adapters.
 */
public class DataManager
  implements IService, IDataManager, IControl, IPersistentServerObject,ICPDPublisher,IClusterMessageListener
{
  /**
   * Shared by all instances and fetched once when the class loads.
   */
  private static VersionInfo versionInfo = ZalneNexVersion.getServerVersion();

  /**
   * Holds the custom property descriptors in the file manager's "data" area: load reads it and
   * save writes it.
   */
  private static final String PROPDESC_FILENAME = "dspropdesc.properties";
  /**
   * Fragment file names that fetchHTML loads from the "home" area.
   */
  static final String GENERIC_DS_FRAGMENT = "generic.html";
  static final String ODBO_DS_FRAGMENT = "odbo.html";
  static final String CUBE_DS_FRAGMENT = "cube.html";
  static final String SYMPHONY_DS_FRAGMENT = "symphony.html";


  //define the state of a service instance
  private int serviceState;

  /**
   * Set only when a start succeeds and cleared on stop; getStatistics reports it only while it is
   * non-null.
   */
  private Date started;

  /**
   * Maps a lower-cased primary name to its DataSource. It is null before the first start and after
   * a stop, and loadAllDataSources creates it.
   */
  protected HashMap dataSources;

  /**
   * Both managers are initialized in startService, and their adapter names drive adapter lookup
   * and the create command.
   */
  private MDBManager mdbManager = new MDBManager();

  private RDBManager rdbManager = new RDBManager();

  /**
   * Empty until load or setCustomPropertyDescriptors replaces it; getCustomPropertyDefaultMap
   * caches values derived from it.
   */
  private CustomPropertyDescriptor[] customProps = new CustomPropertyDescriptor[0];

  /**
   * Lazily built cache of non-null default values, cleared whenever the descriptors are replaced.
   */
  private PropertyMap defaultMap = null;
  
  /**
   * Topics this control exposes.
   */
  private static String[] dataMgrTopics = new String[] {
  	"Data Source",
  	"Drivers",
  	"OutlineCache",
  	"Cube"
  };
  /**
   * Constructor of the DataManager.  The initialization of the DataManager is in 
   * the startService method.
   */
  public DataManager()
  {
    // State 1 lasts until startService succeeds, and stopService treats it as already stopped.
    serviceState = 1;
  }

  /**
   * Return a list of defined DataSource names.
   */
  public String[] getNamedDataSources()
  {
	  // Primary names keep their original case, and their order is the map's iteration order, not
	  // the order of creation.
	  DataSource[] list = getDataSources();
	  String[] results = new String[list.length];
	  for(int ii = 0; ii < results.length; ++ii) {
		  results[ii] = list[ii].getPrimaryName();
	  }
	  return results;
  }

  public DataSource[] getDataSources()
  {
	  DataSource[] dataSourceArray = null;
	  // The copy is taken under the map lock so it matches one state of the map; the DataSource
	  // objects themselves are shared, not copied.
	  synchronized (dataSources) {
		  dataSourceArray= new DataSource[dataSources.size()];
		  Iterator iter = dataSources.values().iterator();
		  int ii = 0;
		  while (iter.hasNext())
		  {
			  DataSource theDS = (DataSource) iter.next();
			  dataSourceArray[ii++] = theDS;
		  }
	  }
	  return dataSourceArray;
  }

  /**
   * Return the adapter of the named DataSource.
   */
  public IDataSource getDataSource(String name)
    throws NotFoundException
  {
	  // An unknown name throws NotFoundException from findDataSource, while a known name returns
	  // whatever adapter the source holds; getStatistics allows this to be null.
	  DataSource dataSource = findDataSource(name);
	  return dataSource.getAdapter();
  }

  public HashMap getAdapterNameMap() {
	  // Maps each bare adapter name to a value with a four-character prefix that commandVerb later
	  // strips. RDB names are put second, so a name known to both managers, say "X", ends up as
	  // "rdb.X".
	  HashMap results = new HashMap();
	  String[] adapterNames = mdbManager.getAdapterNames();
	  if (adapterNames != null) {
		  for (int i=0; i<adapterNames.length; i++) {
			  results.put(adapterNames[i], "mdb." + adapterNames[i]);
		  }
	  }
	  adapterNames = rdbManager.getAdapterNames();
	  if (adapterNames != null) {
		  for (int i=0; i<adapterNames.length; i++) {
			  results.put(adapterNames[i], "rdb." + adapterNames[i]);
		  }
	  }
	  return results;
  }

  protected IDataSourceManager findManagerForAdapterName(String adapterName) {
	  // Matching ignores case and checks the MDB manager first, so a name known to both resolves
	  // to MDB; a name known to neither gives null.
	  String[] adapterNames = getMDBManager().getAdapterNames();
	  if (adapterNames != null) {
		  for (int j=0; j<adapterNames.length; j++) {
			  if (adapterNames[j].equalsIgnoreCase(adapterName)) {
				  return getMDBManager();
			  }
		  }
	  }
	  adapterNames = getRDBManager().getAdapterNames();
	  if (adapterNames != null) {
		  for (int j=0; j<adapterNames.length; j++) {
			  if (adapterNames[j].equalsIgnoreCase(adapterName)) {
				  return getRDBManager();
			  }
		  }
	  }
	  return null;
  }


  public IDataSourceManager getMDBManager() {
	return mdbManager;
  }

  public IDataSourceManager getRDBManager() {
	return rdbManager;
  }

  /**
   * Create a DataSource.
   */
  public DataSource createDataSource(String name) throws DataException, CouldNotCreateException {
    // The public form always sends the creation message (134) as soon as the source is stored.
    return createDataSource(name, true);
  }

  /**
   * Create a DataSource.
   */
  private DataSource createDataSource(String name, boolean sendMessage) throws DataException, CouldNotCreateException {
    // Lower-casing the key makes "Sales" and "SALES" the same entry, so the second one throws
    // DataException -120.
    String lcName = name.toLowerCase();
    DataSource newDS = null;
    synchronized(dataSources)  {
      DataSource dataSource = (DataSource)dataSources.get(lcName);
      if( dataSource != null ) {
        throw new DataException(-120, new Object[] { new ZalneNexArg("CONTROLTOPICDATASOURCE"), name });
      }
      // The duplicate check and the insertion share one lock, so two threads cannot both pass the
      // check for the same name.
      newDS = DataSource.createDataSource(name);
      dataSources.put(lcName, newDS);
    }
    // The message is sent outside the lock; commandVerb passes false and sends it only after the
    // adapter exists.
    if (sendMessage) {
      new Message(3, getPrimaryName(), 134, new Object[] { name }).send();
    }

    return newDS;
  }

  /**
   * Add an existing DataSource.
   */
  public void addDataSource(DataSource dataSource, boolean showAsInfo) throws DataException {
    // Uses the same case-insensitive duplicate rule as createDataSource and stores the given
    // object as it is. showAsInfo picks level 1 instead of 3 for message 138.
    String primaryName = dataSource.getPrimaryName();
    String lcName = primaryName.toLowerCase();
    synchronized(dataSources)  {
      DataSource existingDS = (DataSource)dataSources.get(lcName);
      if( existingDS != null ) {
        throw new DataException(-120, new Object[] { new ZalneNexArg("CONTROLTOPICDATASOURCE"), primaryName });
      }
      dataSources.put(lcName, dataSource);
      if (showAsInfo) {
        new Message(1, getFullName(), 138, new Object[] { primaryName }).send();
      } else {
        new Message(3, getFullName(), 138, new Object[] { primaryName }).send();
      }
    }
  }


  /**
   * Destroy a DataSource.
   */
  public void deleteDataSource(DataSource dataSource, boolean showResult
  ) {

    // The map entry is removed before the DataSource is asked to delete itself.
    notifyDelete(dataSource);

    dataSource.delete(showResult);
  }

  /**
   * Retrieve a DataSource by name.
   */
  public DataSource findDataSource(String name)
    throws NotFoundException
  {
    // A null name, or a service that has not started and so has no map, gives NotFoundException
    // with a null argument. The lookup lower-cases the name and takes no lock.
    if (name == null || dataSources == null)
      throw new NotFoundException(-6000, new Object[] { null });
    DataSource dataSource = (DataSource)dataSources.get(name.toLowerCase());

    if( dataSource == null  )
      throw new NotFoundException(-6000, new Object[] { name });

    return dataSource;
  }

  /**
   * Generate the HTML fragment for a dynamically generated property page.
   */
  public String generateHTMLFragment(String adapterName, PropertyMap propVals)  {
    // With no adapter name, one of two fixed defaults is chosen by whether the server is in its
    // restricted mode.
    if (adapterName == null) {
      if (Server.getServer().isDWERestricted()) {
        adapterName = "IBM DB2 JDBC Type 4 Driver";
      } else {
        adapterName = "IBM DB2 OLAP Server";
      }
    }
    String html;
    // findManagerForAdapterName returns null for an unknown name, which gives an empty fragment
    // and a message.
    IDataSourceManager manager = findManagerForAdapterName(adapterName);
    // Both failure paths, an unknown adapter name and a NotFoundException from the manager, report
    // -22506 and yield an empty fragment rather than null.
    if (manager == null) {
      Message.sendMessage(6, ZalneNex.DATA_MANAGER, -22506);
      return "";
    }
    try {
      html = manager.generateHTMLFragment(adapterName, propVals);
    } catch (NotFoundException e) {
      Message.sendMessage(6, ZalneNex.DATA_MANAGER, -22506, null, e);
      html = "";
    }
    return html;
  }

  /**
   * Load an HTML fragment file, reporting errorID if it cannot be loaded.
   */
  private static String fetchHTML(String fileName, int errorID)  {
    // Never returns null: a fragment that cannot be loaded becomes "" and errorID is reported.
    String html = HTMLUtils.loadHtml(fileName, "home");
    if (html == null) {
      html = "";
      Message.sendMessage(6, ZalneNex.DATA_MANAGER, errorID);
    }
    return html;
  }
  /**
   * Return the HTML fragment for a dynamically generated property page.
   */
  public static String getGenericHTML() {
    return fetchHTML(GENERIC_DS_FRAGMENT, -22507);
  }
  /**
   * Return the HTML fragment for a dynamically generated property page.
   */
  public static String getODBOHTML() {
    return fetchHTML(ODBO_DS_FRAGMENT, -22508);
  }
  /**
   * Return the HTML fragment for a dynamically generated property page.
   */
  public static String getCubeHTML() {
    return fetchHTML(CUBE_DS_FRAGMENT, -22509);
  }
  /**
   * Return the HTML fragment for a dynamically generated property page.
   */
  public static String getSymphonyHTML() {
    return fetchHTML(SYMPHONY_DS_FRAGMENT, -22507);
  }

  public String toString() {
    return getPrimaryName() + " : " + getDescription();
  }

  /**
   * A data source has been deleted.
   */
  protected void notifyDelete(DataSource dataSource) {
    // Only the map entry is removed; the adapter and stored data are left to the caller, as in
    // deleteDataSource and the create-command cleanup.
    String lcName = dataSource.getPrimaryName().toLowerCase();
    synchronized(dataSources) {
      dataSources.remove(lcName);
    }
  }
  /**
   * Load DataSources - called by startService
   */
  private void loadAllDataSources() {

    //create the collections
    dataSources = new HashMap();
    // The map is replaced before the list is read, so a null or failing list still leaves an empty
    // map for startService to iterate.
    try {
      String[] allDataSources = DataSource.getListOfAllDataSources();
      if (allDataSources == null)
        return;

      for (int ii = 0; ii < allDataSources.length; ++ii) {
        String lcName = allDataSources[ii].toLowerCase();
        // Each source is loaded in its own try, so one failure reports -6528 with its name plus
        // the exception, and the remaining sources still load.
        try  {
          DataSource newDS = DataSource.loadDataSource(allDataSources[ii]);
          dataSources.put(lcName, newDS);
        }
        catch(Exception ex) {
          new Message(6, getPrimaryName(), -6528, new String[] { lcName }).send();
          new Message(6, getPrimaryName(), ex).send();
        }
      }
    }
    catch(Exception ex2) {
      new Message(6, getPrimaryName(), ex2).send();
    }
  }

  public static boolean isValidDWEAdapter(String adapterType) {
    // Outside restricted mode every type is accepted; inside it, the type must be valid for the
    // MDB or the RDB manager.
    if (!Server.getServer().isDWERestricted()) return true;
    return (MDBManager.isValidDWEAdapterType(adapterType) ||
            RDBManager.isValidDWEAdapterType(adapterType));
  }

  /**
   * Return the datasource property descriptors
   */
  public PropertyDescriptor[] getDataSourcePropertyDescriptors() {
	 return getDataSourcePropertyDescriptors(0); 
  }

  /**
   * Return the datasource property descriptors
   * @param preallocate The size to preallocate in the Property descriptor for additional properties
   */
  protected PropertyDescriptor[] getDataSourcePropertyDescriptors(int preallocate) {
    // The first preallocate slots stay null for the caller to fill, and the custom descriptors
    // follow. For example, preallocate 2 with 3 custom descriptors gives length 5, with the
    // descriptors at indexes 2 to 4.
    PropertyDescriptor[] returned = new PropertyDescriptor[preallocate + customProps.length];
    for (int ii = 0; ii < customProps.length; ++ii) {
      returned[preallocate++] = customProps[ii];
    }
    return returned;
  }

  /**
   * Returns a PropertyMap containing the non-null default values for the
   * custom properties defined for this DataManager.
   */
  public PropertyMap getCustomPropertyDefaultMap() {
    // Built on first use and reused until setCustomPropertyDescriptors clears it; descriptors with
    // a null default are left out.
    if (defaultMap == null) {
      defaultMap = new PropertyMap();
      if (customProps != null) {
        for (int ii = 0; ii < customProps.length; ++ii) {
          String value = customProps[ii].getDefaultValue();
          if (value != null) {
            defaultMap.put(customProps[ii].getName(), value);
          }
        }
      }
    }
    return defaultMap;
  }
  /**
   * Return the custom property descriptors.
   */
  public CustomPropertyDescriptor[] getCustomPropertyDescriptors() { return customProps; }

  public void setCustomPropertyDescriptors( CustomPropertyDescriptor[] customProps ) {
    this.customProps = customProps;
    // Clearing the cache makes the next getCustomPropertyDefaultMap rebuild it from the new
    // descriptors.
    this.defaultMap = null;
  }


  
  // interface IService

  public String getPrimaryName()  {
    // Used as the source of this service's messages, and combined with the topic name it gives
    // "Service Data Manager".
    return "Data Manager";
  }

  public String getAlternateName()  {
    return getPrimaryName();
  }

  public String getDescription() {
    return ZalneNex.getDefaultString("DATAMANAGERDESC");
  }

  /**
   * Returns version information about this service.
   */
  public VersionInfo getVersion() {
    return versionInfo;
  }

  /**
   * Status as an array of strings.
   */
  public String[] getSummary() {
    // Two entries: the description, then a state line formatted with the numeric state.
    String[] results = new String[2];
    results[0] = getDescription();
    results[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });
    return results;
  }

  public int getState() 
  {
    return serviceState;
  }

  /**
   * Start.
   */
  public void startService() {
    // Starting does nothing while running (2) or suspended (3); any other state goes through a
    // full start.
    if( serviceState == 2 || serviceState == 3 )
      return;

    long start = System.currentTimeMillis();
    //initialize the mdbManager and the rdbManager
    mdbManager.initialize();
    rdbManager.initialize();
    try {
      // Registers for this message class before any data source is loaded.
      ClusterManager.getManager().addListener(this, new Class[]{ DataManagerClusterMessage.class });

      // The null check is true on the first start and after every stop, because stopService drops
      // the map.
      load();
      if (dataSources == null) {
        loadAllDataSources();
      }

      // Each loaded source gets its adapter before the state becomes 2.
      Iterator iter = dataSources.values().iterator();
      while (iter.hasNext())
      {
        DataSource theDS = (DataSource) iter.next();
        theDS.createAdapter();
      }
      // reload the driver table, now that all DataSources are loaded, only once the services have started
      if (Server.servicesStarted()) {
        JDBCAdapter.reloadDriverTable();
      }
      started = new Date();
      //report that we started
      try {
        // A failure while formatting or sending the timing message is swallowed so it cannot stop
        // the state from becoming 2.
        String interval = HTMLUtils.getTimeDifference(start);
        new Message(4, getPrimaryName(), 178, new Object[] { interval }).send();
      } catch (Throwable e) {
        // failures while reporting the start time are ignored
      }
    }
    catch(Exception ex) {
      // A failed start logs at level 7 and leaves the state unchanged, so a later start tries
      // again. By then the managers have been initialized and the listener may already be
      // registered.
      new Message(7, getPrimaryName(), ex).send();
      return;
    }
    serviceState = 2;
  }

  /**
   * Stop the service.
   */
  public void stopService()  {
    // Stops only from states other than 0 and 1. Once the map is null, findDataSource reports
    // not-found until the next start.
    if(serviceState != 1 && serviceState != 0) {
      started = null;

      serviceState = 1;
      Iterator iter = dataSources.values().iterator();
      while (iter.hasNext()) {
        ((DataSource)iter.next()).deleteAdapter();
      }
      dataSources = null;

      new Message(4, getPrimaryName(), 101).send();
    }
  }

  /**
   * Suspend the service.
   */
  public void suspendService() {
    // Only a running service (2) can be suspended; adapters and data sources are left untouched.
    if( serviceState != 2 ) return;

    serviceState = 3;

    new Message(4, getPrimaryName(), 102).send();
  }

  /**
   * Resume the service.
   */
  public void resumeService() {
    // Only a suspended service (3) goes back to running.
    if( serviceState != 3 ) return;

    serviceState = 2;

    new Message(4, getPrimaryName(), 103).send();
  }

  public void validateService() {
  }

  // interface IControl::Topic

  public String getTopicName() {
    return "Service";
  }

  public String getFullName() {
    return getTopicName() + " " + getPrimaryName();
  }
  /**
   * Get the statistics for this service.
   */
  public Statistics getStatistics() {
    Statistics results = new Statistics();

    // The state name comes from a resource string, and the start time appears only while the
    // service is running or suspended.
    results.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
    if( started != null ) results.put("STATRUNNINGSINCE", started);
    results.put("STATVERSION", this.getVersion().toString());


    // Each source whose adapter reports connections gets its own entry plus a share of the total.
    // For example, sources with 3 and 4 connections give two entries and a total of 7; sources
    // with no adapter or a null connection array are skipped.
    int totalConnections = 0;
    synchronized (dataSources) {
      Iterator iter = dataSources.values().iterator();
      while (iter.hasNext())
      {
        DataSource theDS = (DataSource) iter.next();
        IDataSource adapter = theDS.getAdapter();
        if (adapter != null)
        {
          IDataConnection connections[] = adapter.getConnections();
          if (connections != null)
          {
            results.putString(ZalneNex.getDefaultString("STATDM_CONNECTIONS", new Object[] { theDS.getPrimaryName()}),
              String.valueOf(connections.length));
            totalConnections += connections.length;
          }
        }
      }
    }

    results.put("STATDM_TOTALCONNECTIONS", totalConnections);
    return results;
  }

  public int getStatConnectionCount() 
  {
    // Same walk as getStatistics, but only the total is kept.
    int count = 0;
    synchronized (dataSources) {
      Iterator iter = dataSources.values().iterator();
      while (iter.hasNext())
      {
        DataSource theDS = (DataSource) iter.next();
        IDataSource adapter = theDS.getAdapter();
        if (adapter != null)
        {
          IDataConnection connections[] = adapter.getConnections();
          if (connections != null)
          {
            count += connections.length;
          }
        }
      }
    }
    return count;

  }

  public String[] getTopics()  {
    return dataMgrTopics;
  }

  public Object[] getTopicElements(String topic) throws NotFoundException {
    // Topic names match without regard to case. "Drivers" has no elements, and "Cube", though
    // listed in getTopics, falls through to NotFoundException -114 here.
    if (topic.equalsIgnoreCase("Data Source")) {
      return dataSources.values().toArray();
    } else if (topic.equalsIgnoreCase("Drivers")) {
      return null;
    } else if (topic.equalsIgnoreCase("OutlineCache")) {
      // A new cache manager instance is returned on each call.
      return new Object[] {EssbaseOutline.getCommandInstance(), new MDMetaDataCacheManager()};
    } else
    {
      throw new NotFoundException(-114);
    }
  }

  public String topicToString(String topic, Object object) throws NotFoundException {
    if (topic.equalsIgnoreCase("Data Source")) {
      return object.toString();
    } else if (topic.equalsIgnoreCase("OutlineCache")) {
      return object.toString();
    } else if (topic.equalsIgnoreCase("Cube")) {
      return object.toString();
    } else {
      throw new NotFoundException(-114);
    }
  }

  /**
   * Handles the verbs:<br>
   *  stop (verb 1)<br>
   *  create Data Source "ds name" adapter Property1 value1 ... (verb 2)<br>
   *  reset Drivers (verb 3)
   */
  public Object commandVerb(int verbId, Object[] verbArray, CommandTokenizer tokenizer) throws InvalidCommandArgumentException, CommandException, Exception {
    // Stop takes no extra tokens, and a failure inside the service manager is logged at level 0
    // rather than thrown.
    if (verbId == 1) {
      if (tokenizer.hasMoreTokens()) {
        throw new InvalidCommandArgumentException(-137);
      }
      try {
        ServiceManager.getServiceManager().stopService(this);
      } catch (Exception ex) {
        new Message(0, getFullName(), ex).send();
      }
    } else if (verbId == 3) {
      // The topic is taken from the last element of verbArray.
      Object topic = verbArray[verbArray.length - 1];
      if (topic instanceof String && ((String)topic).equalsIgnoreCase("Drivers")) {
        JDBCAdapter.reloadDriverTable();
        return Messages.getDefaultMessage(137);
      } else {
        throw new NotSupportedException();
      }
    } else if (verbId == 2) {
      Object topic = verbArray[verbArray.length - 1];
      if (topic instanceof String && ((String)topic).equalsIgnoreCase("Data Source")) {
        DataSource dataSource = null;
        try {
          //get a complete list of adapter names we're capable of creating
          HashMap nameMap = getAdapterNameMap();

          //first token must be name of a DataSource
          //then we parse out the rest of the key value pairs. We figure out what adapter type by looking up
          //the given name in the name map saved from above
          String dsName = tokenizer.nextToken();
          //add the prefix key to the adapter type name
          String adapterType = (String)Command.findMatch(nameMap,
            tokenizer, true);
          // findMatch yields a value from nameMap, that is, a prefixed adapter name; when nothing
          // matches, the next token is reported as the bad argument. This happens before anything
          // is created, so there is nothing to clean up.
          if (adapterType == null) {
            throw new InvalidCommandArgumentException(-6011, new Object[] { tokenizer.nextToken() });
          }
          //the create message is sent below, once the adapter exists
          dataSource = createDataSource(dsName, false);
          // The adapter name and both parameter sets are applied between beginBatchUpdate and
          // endBatchUpdate(true).
          dataSource.beginBatchUpdate();
          //strip off the prefix
          dataSource.setAdapterName(adapterType.substring(4));
          PropertyMap props = new PropertyMap(new HashMap(10));
          // The remaining tokens are read as key/value pairs, so an odd count fails. For example,
          // "host h port" stores host=h and then throws -172 for port.
          while (tokenizer.hasMoreTokens()) {
            String key = tokenizer.nextToken();
            if (!tokenizer.hasMoreTokens()) {
              //each key must be followed by a value
              throw new InvalidCommandArgumentException(-172);
            }
            String value = tokenizer.nextToken();
            props.put(key, value);
          }
          // Both setters receive the same map of all given pairs.
          dataSource.setGenericParameters(props);    
          dataSource.setSpecificParameters(props);

          dataSource.endBatchUpdate(true);
          //create the adapter of the new data source
          dataSource.createAdapter();
         
          new Message(3, getPrimaryName(), 134, new Object[] { dsName }).send();

        } catch (InvalidPropertyException e) {
          // A partly built source is removed from the map and deleted silently, so retrying with
          // the same name is not rejected as a duplicate.
          if (dataSource != null) {
            notifyDelete(dataSource);
            dataSource.deleteSilent(false);
          }
          throw new InvalidCommandArgumentException(e);
        } catch (Exception e) {
          if (dataSource != null) {
            notifyDelete(dataSource);
            dataSource.deleteSilent(false);
          }
          // A NoSuchElementException means the tokens ran out, for example when no name was given,
          // and becomes -6009; other exceptions are rethrown unchanged.
          if (e instanceof NoSuchElementException) {
            throw new InvalidCommandArgumentException(-6009);
          } else throw e;
        }
      }
    } else {
      // Verb 2 with any topic other than "Data Source" falls through and returns null without
      // doing anything.
      throw new NotSupportedException();
    }
    return null;
  }

  /**
   * This control exposes no object properties of its own: these getters return null and the setter
   * does nothing.
   */
  public PropertyDescriptor[] getPropertyDescriptors() 
  { 
    return null; 
  }

  public String getObjectProperty(String propName) { 
    return null; 
  }

  public void setObjectProperty(String propName, String propValue) {
  }

  public PropertyMap getObjectProperties() {
    return null;
  }

  public PropertyMap getObjectProperties(String propName) {
    return null;
  }

  public void save() throws FileException, RepositoryException {

    //write out the custom property descriptors
    PropertyMap pm = CustomPropertyDescriptor.convertArrayToMap(customProps); 
    // The descriptors are written first, then each source saves itself; an exception from one
    // source stops the rest.
    FileManager.getFileManager().getWriteFileRequest("data", PROPDESC_FILENAME, pm).dispatchRequest();
    
    //write out the datasource info
    for (Iterator iter = dataSources.values().iterator(); iter.hasNext(); )
    {
      ((DataSource)iter.next()).save();
    }
  }
  
  /**
   * Load properties from file
   */
  private void load() {

      PropertyMap props;
      try {
        // If the file cannot be read, the method returns early, leaving customProps as it was and
        // adding no "jdbcproperties" entry.
        props = FileManager.getFileManager().getReadPropertMapFileRequest("data", PROPDESC_FILENAME).
              readFileAsPropertyMap();
      } catch(FileException ex) {
        return;
      }

      customProps = CustomPropertyDescriptor.convertMapToArray(getPrimaryName(), props, getClass());
      
      // define the "jdbcproperties" custom property
      try {
	      // It is added to the descriptors just read from the file unless it is already there.
	      for (int ii = 0; ii < customProps.length; ++ii) {
	        // Returns at once when the descriptor read from the file already exists, so it is
	        // never added twice.
	        if ("jdbcproperties".equals(customProps[ii].getName())) return;
	      }
	      // The array is copied one slot longer and the new descriptor goes last; any exception
	      // here is ignored, leaving the descriptors as read.
	      CustomPropertyDescriptor[] jdbcProps = new CustomPropertyDescriptor[customProps.length + 1];
	      System.arraycopy(customProps, 0, jdbcProps, 0, customProps.length);
	      jdbcProps[customProps.length] = new CustomPropertyDescriptor("jdbcproperties",
	        		Messages.getDefaultMessage(-6035), this.getClass());
	      customProps = jdbcProps; 
      } catch(Exception ex) {}
  }

  public Map getDataSourceProperties() {
    // Keys ignore case, and each value is the source's property map with "Password" removed from
    // it.
    CaseInsensitiveHashMap m = new CaseInsensitiveHashMap();
    for (Iterator itr = this.dataSources.values().iterator(); itr.hasNext(); ) {
      DataSource dataSource = (DataSource)itr.next();
      PropertyMap pm = dataSource.getObjectProperties();
      pm.remove("Password");

      m.put(dataSource.getPrimaryName(), pm);
    }
    return m;
  }

  public void clusterMessageReceived(AbstractClusterMessage message, boolean local) {
    // Messages that this node sent itself are ignored.
    if (local) return;
    DataManagerClusterMessage dmMessage = (DataManagerClusterMessage) message;
    String key = null;
    // A null or empty key stays null, and both handled request types then do nothing.
    if (dmMessage.mOriginalKey != null && dmMessage.mOriginalKey.length() != 0) {
      key = dmMessage.mOriginalKey.toLowerCase();
    }
    
    switch (dmMessage.mRequestType) {
      // Type 1 drops the named source's adapter and map entry; a name that is not present is
      // ignored.
      case 1 :
        synchronized(dataSources) {
          if (key != null) {
            DataSource ds = (DataSource)dataSources.get(key);
            if (ds != null) {
              ds.deleteAdapter();
              dataSources.remove(key);
            }
          }
        }
      break;
      // Type 4 reloads the source from storage outside the lock. Under the lock it deletes the old
      // one through the matching manager (adapter type 0 means MDB, anything else RDB), ignoring
      // NotFoundException, then creates the adapter and stores the new entry.
      case 4 :
        try {
          if (key != null) {
            DataSource ds = DataSource.loadDataSource(key);
            synchronized (dataSources) {
              IDataSourceManager manager;
              if (ds.getAdapterType() == 0)
                manager = getMDBManager();
              else
                manager = getRDBManager();
              try{
                manager.deleteDataSource(key, false);
              }catch(NotFoundException e){}
              dataSources.remove(key);
              ds.createAdapter();
              dataSources.put(key, ds);
            }
          }
        } catch(RepositoryException e) {
          // A failed reload leaves the map as it was; repository errors are logged at level 6 and
          // data errors at level 3.
          new Message(6, getPrimaryName(), e).send();
        } catch(DataException e) {
          new Message(3, getPrimaryName(), e).send();        
        }
      break;
      default:
        // Any other request type trips the assertion.
        Message.assertTrue(false);
    }
  }
}
