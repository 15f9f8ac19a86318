/*
 * Keeps the named property map for one data source, stores it in the repository under
 * "data/<name>/properties" and owns an adapter built by the MDB or RDB manager, which is chosen
 * from the adapter type property. The private setProperty overloads write a value and then save at
 * once, unless a batch update opened by beginBatchUpdate is in progress. Each save stamps the
 * version and writes the map, then tells other cluster members about the change. The server, row,
 * column and adapter-name setters also rebuild the adapter, but only if one already exists.
 * Deletion removes the repository entry, notifies the data manager and the cluster, and then
 * releases the adapter. The control methods cover the name, summary, connection statistics,
 * property descriptors and the create and delete command verbs.
 */
package com.zalnenex.server.data;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.command.Command;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The DataSource class is a wrapper class for data adapters.
 */
public class DataSource implements IControl, Cloneable
{
    /**
     * Filled with System.currentTimeMillis() only by the constructor that takes a new name.
     */
    public static final String PROP_CREATED			    	= "Created";

    public static final String PROP_NAME					= "Name";
    public static final String PROP_DESCRIPTION				= "Description";
    public static final String PROP_VERSION			    	= "Version";
    public static final String PROP_ADAPTERNAME				= "AdapterName";
    public static final String PROP_SERVER					= "Server";
    public static final String PROP_MAXROWS	        		= "MaxRows";
    public static final String PROP_MAXDTROWS	        		= "MaxDTRows";
    public static final String PROP_MAXCOLS        			= "MaxCols";
    public static final String PROP_ADAPTERTYPE				= "AdapterType";
    public static final String PROP_USERNAME				= "UserName";
    public static final String PROP_PASSWORD				= "Password";
    public static final String PROP_SCHEMA					= "Schema";
    public static final String PROP_CATALOG          		= "Catalog";
    public static final String PROP_APPLICATION          	= "Application";
    public static final String PROP_DATABASE  	       	    = "Database";
    public static final String PROP_ALIAS_TABLE    	   		= "AliasTable";
    public static final String PROP_ADDIT_PROPS    			= "UserJDBCProperties";
    public static final String PROP_USE_AAS_AUTH			= "UseAASAuthorization";

    public static final String PROP_ODBOPROVIDER			= "Provider";

    /**
     * Stored under PROP_ADAPTERTYPE. getDataSourceManager maps TYPE_MDB to the MDB manager and any
     * other value to the RDB manager. getAdapterType falls back to TYPE_MDB when the key is unset.
     */
    public static final int TYPE_MDB						= 0;
    public static final int TYPE_RDB						= 1;

	/**
	 * Holds every setting of this data source, and it is exactly what save writes to the
	 * repository.
	 */
	private PropertyMap properties;
	/**
	 * Set by every mutating path and cleared by save and delete. save writes only while this is
	 * true.
	 */
	protected boolean isChanged;
    /**
     * Set by delete and never cleared here, so once it is set, save writes nothing.
     */
    private boolean isDeleted;
	/**
	 * While true, broadcastChangeMessage skips its save and the changes only collect in the map.
	 */
	private boolean batchingPropertyUpdates;
	/**
	 * Null until createAdapter succeeds. Setters that rebuild the adapter do so only when this is
	 * non-null, so they never create the first one.
	 */
	private IDataSource adapter;
    /**
     * Looked up once in the PropertyMap constructor. It stays null if that lookup fails, and the
     * no-argument constructor never sets it.
     */
    private DataManager dm;

    protected static String[] getListOfAllDataSources() throws RepositoryException
	{
		// The second argument is passed to the request unchanged. The result is cast to String[].
		return (String[])new ListJNDIRequest("data", 1).dispatchRequest();
	}

	protected static DataSource loadDataSource(String name) throws RepositoryException, DataException
	{
		PropertyMap pm;
		String repName, path;

		// The name is used with the casing the caller gave.
		path = "data/" + name + "/properties";
		pm = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(path).dispatchRequest();
		
		// the stored name is replaced by the requested one when they differ
		repName = pm.getProperty(PROP_NAME);
		
		//if DWERestricted check adapterName
		if(Server.getServer().isDWERestricted()){
			// In DWE-restricted mode, an adapter name that DataManager.isValidDWEAdapter refuses
			// stops the load with DataException -6530, before any object is built.
			String adapterName = pm.get(PROP_ADAPTERNAME);
			if(!DataManager.isValidDWEAdapter(adapterName)){
				throw new DataException(-6530,new String[]{adapterName});
			}
		}
		
		// The match ignores case: stored "Sales" requested as "sales" returns unchanged with the
		// stored casing and no warning. A missing stored name never matches, so it is replaced and
		// the warning is sent.
		if(name.equalsIgnoreCase(repName)){
			return new DataSource(pm);
		}else{
			// The map is changed here before it is passed on, and the constructor then works on
			// its clone.
			pm.put(PROP_NAME, name);
			new Message(Message.WARNING, "DataSource", -6052, new String[]{name}).send();
			return new DataSource(pm);
		}
	}

    // Factory methods -------------------------------------------------------------------------------------------------

    /**
     * This factory method creates a new DataSource object and returns it.
     */
    protected static DataSource createDataSource(String dataSourceName) throws CouldNotCreateException
    {
        // An invalid name is rejected with -178. A valid one gives an object with isChanged set,
        // but nothing reaches the repository until save.
        if(!RepositoryManager.isValidName(dataSourceName))
            throw new CouldNotCreateException(-178, new Object[]{dataSourceName});
        else
            return new DataSource(dataSourceName);
    }

    // Constructors ----------------------------------------------------------------------------------------------------

    public DataSource()
    {
    	// Leaves properties and dm null.
    	super();
    }

	private DataSource(PropertyMap pm)
	{
    	// The caller's map is cloned, so later changes here do not reach it. properties is
    	// assigned first because the logging below calls getFullName, which reads the name from
    	// it.
    	properties = (PropertyMap)pm.clone();
    	try {
    		// If the service lookup fails, the error is logged as INTERNAL and dm stays null.
    		dm = (DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
    	}catch(Exception e) {
    		new Message(Message.INTERNAL, getFullName(), e).send();
    	}
	}

    public DataSource(String dataSourceName)
    {
        // Only fills the map and marks it changed. The first save writes it.
        this(new PropertyMap());
        properties.put(PROP_NAME, dataSourceName);
        properties.put(PROP_CREATED, System.currentTimeMillis());
        isChanged = true;
    }

    // Clone method ----------------------------------------------------------------------------------------------------
    public Object clone() throws CloneNotSupportedException
    {
    	// The copy rebuilds its map from a clone of this one and gets a freshly created adapter of
    	// its own. isChanged, isDeleted and the batch flag start at their defaults.
    	DataSource ads = new DataSource(properties);
       	ads.createAdapter();
    	return ads;
    }

    protected void setProperties(PropertyMap pm)
    {
        // Merges keys into the current map and marks it changed, but does not save and does not
        // rebuild the adapter.
        properties.putAll(pm);
        isChanged = true;
    }

    public void setSpecificParameters(PropertyMap pm) throws InvalidPropertyException
    {
        // The driver properties are set by the manager selected for this adapter type, using the
        // current adapter name and the live map.
        getDataSourceManager().setDriverProperties(getAdapterName(), this.properties, pm);
    }

    /**
     * Any existing adapter is released first. If the manager cannot be found or creation fails,
     * adapter ends up null, and DataException is logged.
     */
    public void createAdapter()
    {
    	IDataSourceManager manager;

    	try
    	{
	   		// The old registration under this name is released before a new one is requested under
	   		// the same name.
	   		if (adapter != null)
				deleteAdapter();
	   		adapter = null;

    		manager = getDataSourceManager();
	        // The manager is picked from the adapter type and is handed the live map. A null
	        // manager leaves adapter null. Only DataException is caught here.
	        adapter = (manager != null)? manager.createDataSource(getPrimaryName(), getAdapterName(), properties) : null;
    	}
    	catch(com.zalnenex.util.DataException e){
    		new Message(Message.ERROR, getFullName(), e).send();
    	}
    }

    public void deleteAdapter()
	{
		IDataSourceManager manager;

        // Works only when an adapter exists. The field itself is not cleared here; createAdapter
        // clears it afterwards.
        if(adapter != null) {
    		manager = getDataSourceManager();
			if(manager != null){
				try {
					// Errors from the manager are logged and not thrown.
					manager.deleteDataSource(getPrimaryName(), false);
				} catch(Exception e) {
					new Message(Message.ERROR, getFullName(), e).send();
				}
			}
		}
	}

    private IDataSourceManager getDataSourceManager()
    {
		IDataSourceManager manager = null;

		try
		{
			DataManager dataManager = (DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);

            // Examples: type 1 or 7 gives the RDB manager because default shares that branch. An
            // unset type reads as TYPE_MDB and gives the MDB manager. Any lookup failure is logged
            // and null is returned.
            switch(getAdapterType())
            {
                case TYPE_MDB:
                    manager = dataManager.getMDBManager(); break;

                default:
                case TYPE_RDB:
                    manager = dataManager.getRDBManager(); break;
            }
        }catch(Exception e) {
        	new Message(Message.ERROR, getFullName(), e).send();
        }

		return manager;
	}

	public IDataSource getAdapter()
	{
		return adapter;
	}

	private void delete(boolean silent, boolean applyShutdown)
	{
		// The flags are set before any repository work, so later save calls do nothing even if the
		// removal below fails.
		isChanged = false;
        isDeleted = true;

		try
		{
			DataManager dm = (DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
			String name = getPrimaryName();

			String s = "data/" + name;

			// Removes the whole "data/<name>" entry, not just its properties node. The second
			// argument is passed unchanged.
			new DeleteJNDIRequest(s, 2).dispatchRequest();
			dm.notifyDelete(this);

			// notify other servers
			ClusterManager.getManager().broadcastMessage(new DataManagerClusterMessage(name, AbstractClusterMessage.DELETE_REQUEST));
			// The message level depends on applyShutdown.
			new Message((applyShutdown)? 1 : 3, getFullName(), 135).send();
			// The adapter is released last. An exception in any earlier step skips the remaining
			// steps, including this one.
			deleteAdapter();
		}
		catch(Exception e)
		{
			// silent suppresses only the log. The flags set above stay set either way.
			if(!silent)
	        	new Message(Message.ERROR, getFullName(), e).send();
		}
	}

    // Deletion methods ------------------------------------------------------------------------------------------------
	protected void delete(boolean applyShutdown)
    {
		// Failures are logged.
		delete(false, applyShutdown);
	}

	protected void deleteSilent(boolean applyShutdown)
    {
		// Failures are swallowed without a log.
		delete(true, applyShutdown);
	}

	public void beginBatchUpdate()
    {
        // Until endBatchUpdate runs, setters only mark the object changed, so many edits can be
        // written by a single save.
        batchingPropertyUpdates = true;
    }

    public void endBatchUpdate(boolean b) throws RepositoryException
    {
        // The flag is cleared before the save. With b false the edits stay pending, with isChanged
        // still true, until the next save or setter call.
        batchingPropertyUpdates = false;
        if(b)
            save();
    }

    /**
     * Does not broadcast itself: it calls save, which writes and then broadcasts. Save failures
     * are logged under the primary name.
     */
    private void broadcastChangeMessage() {
        if(!batchingPropertyUpdates){
			try {
				save();
			} catch(RepositoryException e){
				new Message(Message.ERROR, getPrimaryName(), e).send();
			}
        }
	}

    private void dataSourceChanged()
    {
        // Must be set before saving, because save writes only while isChanged is true.
        isChanged = true;
        broadcastChangeMessage();
    }

	/**
	 * Each overload stores the value and then saves at once unless batching is on.
	 */
	private void setProperty(String key, String val)
    {
        properties.put(key,val);
		dataSourceChanged();
    }

	private void setProperty(String key, int val)
    {
        properties.put(key,val);
		dataSourceChanged();
    }

	private void setProperty(String key, Boolean val)
    {
        properties.put(key,val);
		dataSourceChanged();
    }

    // Property setting methods ----------------------------------------------------------------------------------------

    public void setName(final String name)
    {
        setProperty(PROP_NAME, name);
    }
	
	/**
	 * The user-supplied name is resolved through the data manager's name map: first by exact key,
	 * then by Command.findMatch over the tokenized name. A failed match throws -6011.
	 */
	public void setAdapterName(final String adapterName) throws DataException
    {
		int type = TYPE_RDB;
		HashMap adapterNameMap;
		String prevAdapterName = getAdapterName();
		String adapterClass;

		// If the data manager cannot be looked up, the error is logged and the method returns
		// without changing anything or throwing.
		try {
			adapterNameMap = ((DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null)).getAdapterNameMap();
		}catch(Exception e) {
			new Message(Message.ERROR, getFullName(), e).send();
			return;
		}

		adapterClass = (String)adapterNameMap.get(adapterName);
		if(adapterClass == null)
		{
			adapterClass = (String)Command.findMatch(adapterNameMap, new CommandTokenizer(adapterName), true);
			if(adapterClass == null)
				throw new DataException(-6011, new Object[]{adapterName});
		}

		// The first four characters of the map value are dropped to get the stored name. If that
		// equals the current name, ignoring case, nothing is changed, rebuilt or saved.
		if(prevAdapterName != null && prevAdapterName.equalsIgnoreCase(adapterClass.substring(4)))
			return;

		// Stored directly without a save. setAdapterType then saves, unless batching, and that
		// save already includes this name.
		properties.put(PROP_ADAPTERNAME, adapterClass.substring(4));

		// Example: a value "mdb.Foo" stores "Foo" with TYPE_MDB. Any other value also loses its
		// first four characters and gets TYPE_RDB.
		if(adapterClass.startsWith("mdb."))
			type = TYPE_MDB;

		setAdapterType(type);
		// Rebuilt after the type is set, so the manager for the new type creates it.
		if(adapter != null)
			createAdapter();

		dataSourceChanged();
    }

	public String getAdapterName()
	{
		return properties.getProperty(PROP_ADAPTERNAME);
	}

	private void setAdapterType(int adapterType)
    {
        setProperty(PROP_ADAPTERTYPE, adapterType);
    }

	/**
	 * Returns TYPE_MDB when the key is unset. An unparsable value, for example "abc", is logged
	 * and also gives TYPE_MDB.
	 */
	public int getAdapterType()
    {
		int type = TYPE_MDB;
		try
		{
			type = properties.getPropertyAsInt(PROP_ADAPTERTYPE, TYPE_MDB);
		}
		catch(Exception e)
		{
			new Message(Message.ERROR, getFullName(), e).send();
		}
		return type;
    }

	public void setServer(final String s)
    {
        // The save runs before the adapter rebuild. The rebuild happens only if an adapter already
        // exists.
        setProperty(PROP_SERVER, s);
        if(adapter != null)
            createAdapter();
    }

	public String getServer()
    {
        return properties.getProperty(PROP_SERVER);
    }

    public void setCatalog(final String s)
    {
        setProperty(PROP_CATALOG, s);
    }

    public String getCatalog()
    {
        return properties.getProperty(PROP_CATALOG);
    }

    public void setSchema(final String s)
    {
        setProperty(PROP_SCHEMA, s);
    }

    public String getSchema()
    {
        return properties.getProperty(PROP_SCHEMA);
    }

	public void setApplication(final String s)
    {
        setProperty(PROP_CATALOG, s);
    }

	public String getApplication()
    {
        return properties.getProperty(PROP_CATALOG);
    }

	public void setDatabase(final String s)
    {
        setProperty(PROP_SCHEMA, s);
    }

	public String getDatabase()
    {
        return properties.getProperty(PROP_SCHEMA);
    }

    public void setAliasTable(final String s)
    {
		setProperty(PROP_ALIAS_TABLE, s);
    }

    public String getAliasTable()
    {
		return properties.getProperty(PROP_ALIAS_TABLE);
    }

	private String getEmptyAsNull(final String zeroLengthProperty)
	{
		// Example: "" and a missing key both give null, while "x" gives "x".
		String s = properties.getProperty(zeroLengthProperty);

		// We convert empty (zero-length) property strings to null.
		if(s != null && s.length() == 0)
			s = null;
		return s;
	}

    public void setPassword(final String password)
	{
        setProperty(PROP_PASSWORD, password);
    }

    public String getPassword()
    {
		return getEmptyAsNull(PROP_PASSWORD);
    }

    public void setUserName(final String userName)
    {
        setProperty(PROP_USERNAME, userName);
    }

    public String getUserName()
	{
		return getEmptyAsNull(PROP_USERNAME);
    }

    public void setDescription(final String s)
    {
        setProperty(PROP_DESCRIPTION, s);
    }

    public String getDescription()
    {
        return properties.getProperty(PROP_DESCRIPTION);
    }

    public void setMaxRows(final int maxRows)
    {
        // The adapter, if one exists, is rebuilt so that it picks up the new limit.
        setProperty(PROP_MAXROWS, maxRows);
        if(adapter != null)
            createAdapter();
    }

    public void setMaxDTRows(final int maxRows)
    {
        setProperty(PROP_MAXDTROWS, maxRows);
        if(adapter != null)
            createAdapter();
    }

    public int getMaxDTRows()
	{
		try
		{
			// Gives 10000 when unset. An unparsable value is logged and gives 0, not the default.
			return properties.getPropertyAsInt(PROP_MAXDTROWS, 10000);
		}
		catch(Exception e)
		{
        	new Message(Message.ERROR, getFullName(), e).send();
		}
		return 0;
	}

    public int getMaxRows()
	{
		try
		{
			// Gives 1000 when unset, and 0 after logging when the value cannot be parsed.
			return properties.getPropertyAsInt(PROP_MAXROWS, 1000);
		}
		catch(Exception e)
		{
        	new Message(Message.ERROR, getFullName(), e).send();
		}
		return 0;
	}

    public void setMaxColumns(final int maxColumns)
    {
        setProperty(PROP_MAXCOLS, maxColumns);
        if(adapter != null)
            createAdapter();
    }

	public void setMaxCols(final int maxColumns)
    {
		// Alias of setMaxColumns.
		setMaxColumns(maxColumns);
    }


    public int getMaxColumns()
	{
		try
		{
			// Gives 1000 when unset, and 0 after logging when the value cannot be parsed.
			return properties.getPropertyAsInt(PROP_MAXCOLS, 1000);
		}
		catch(Exception e)
		{
        	new Message(Message.ERROR, getFullName(), e).send();
		}
		return 0;
	}

	public int getMaxCols()
    {
		return getMaxColumns();
    }

    /*
     * @return Boolean the AAS authorization property, or null if not set
     */
    public Boolean getUseAASAuthorization()
    {
    	return isAASUserAuthorizationEnabled();
    }

    /**
     * Tri-state: null when unset. Otherwise Boolean.valueOf applies, so "TRUE" gives true while
     * "yes" or "1" give false.
     */
    public Boolean isAASUserAuthorizationEnabled()
    {
		try
		{
			String value = properties.getProperty(PROP_USE_AAS_AUTH);
			if(value == null)
				return null;
			else
				return Boolean.valueOf(value);
		}
		catch(Exception e)
		{
        	new Message(Message.ERROR, getFullName(), e).send();
		}
		
		return null;
    }

    public void setUseAASAuthorization(final Boolean propVal)
    {
    	setAASUserAuthorizationEnabled(propVal);
    }

    public void setAASUserAuthorizationEnabled(final Boolean propVal)
    {
    	try
    	{
    		// A null argument leaves the stored value unchanged, so this setter cannot clear the
    		// key. Other values are stored as "true" or "false".
    		if(propVal == null)
    			return;
    			
    		setProperty(PROP_USE_AAS_AUTH, propVal.toString());
    	}
		catch(Exception e)
		{
        	new Message(Message.ERROR, getFullName(), e).send();
		}
    	
    }

    // MicroStrategy specific properties
    public void setProvider(final String provider)
    {
        setProperty(PROP_ODBOPROVIDER, provider);
    }

	public String getProvider()
    {
        return properties.getProperty(PROP_ODBOPROVIDER);
    }

	public void setEESConnectionPoolEnabled(final Boolean prop)
	{
		// Stored as a Boolean object, unlike the AAS flag, which is stored as a string.
		setProperty("eesUseConnPool", prop);
	}

	public Boolean isEESConnectionPoolEnabled()
	{
		Boolean result = null;
		try
		{
			// An unset key reads as FALSE. An invalid value is logged and gives null.
			result = (properties.getPropertyAsBoolean("eesUseConnPool", false))? Boolean.TRUE : Boolean.FALSE;
		}
		catch(InvalidPropertyException e)
		{
			new Message(Message.ERROR, getFullName(), e).send();
		}
		return result;
	}

	public String getEESDomain()
	{
		return properties.getProperty("eesDomain");
	}

	public void setEESDomain(final String prop)
	{
		setProperty("eesDomain", prop);
	}

	public String getEESServer()
	{
		return properties.getProperty("eesServer");
	}

	public void setEESServer(final String prop)
	{
		setProperty("eesServer", prop);
	}

	public int getEESPort()
	{
		int port = 5001;

		try
		{
			// Gives 5001 both when the key is unset and after logging an invalid value.
			port = properties.getPropertyAsInt("eesPort", 5001);
		}
		catch(InvalidPropertyException e)
		{
			new Message(Message.ERROR, getFullName(), e).send();
		}
		return port;
	}

	public void setEESPort(final int i)
	{
		// Stored as a string, which getEESPort parses back.
		setProperty("eesPort", String.valueOf(i));
	}

	public int getTCPPort()
	{
		int port = 12345;
		try
		{
			// The "port" key is shared with getICSPort and setSymphonyPort. It gives 12345 when
			// unset or invalid.
			port = properties.getPropertyAsInt("port", port);
		}
		catch(InvalidPropertyException e)
		{
			new Message(Message.ERROR, getFullName(), e).send();
		}
		return port;
	}

	/**
	 * The port of a Cubing Services data source: the same port property, 9010 when it is not set.
	 */
	public int getICSPort()
	{
		// Example: "port" set to "abc" is not null, so getTCPPort logs the error and returns
		// 12345, not 9010.
		return properties.getProperty("port") == null ? 9010 : getTCPPort();
	}

	public void setSymphonyPort(final int port)
	{
		setProperty("port", String.valueOf(port));
	}


	/*
	 * Sets the defaultable properties so that, if they were not set before, their defaults are
	 * written to the repository.
	 */
	private void setCommonParameters(final PropertyMap pm) throws InvalidPropertyException
	{
		// Reads lowercase keys from the command map. Each setter below saves on its own unless a
		// batch is open.
		String maxrows = pm.getProperty("maxrows");
		String maxcols = pm.getProperty("maxcols");
		String user = pm.getProperty("username");
		String password = pm.getProperty("password");
		String aas = pm.getProperty("useaasauth");
		String catalog = pm.getProperty("catalog");
		String schema = pm.getProperty("schema");
		String server = pm.getProperty("server");

		// mapping the defaults to the DataSource
		if (maxrows != null) {
			try {
			setMaxRows(Integer.valueOf(maxrows).intValue());
			} catch (NumberFormatException ex) {
			throw new InvalidPropertyException(ex);
			}
		} else {
			setMaxRows(1000);
		}
		if (maxcols != null) {
			try {
			setMaxColumns(Integer.valueOf(maxcols).intValue());
			} catch (NumberFormatException ex) {
			throw new InvalidPropertyException(ex);
			}
		} else {
			setMaxColumns(1000);
		}
		
		// Server, catalog, schema, user and password change only when present in the input.
		if (server != null) {
			setServer(server);
		}
		
		if (catalog != null) {
			setCatalog(catalog);
		}
		
		if (schema != null) {
			setSchema(schema);
		}
		
		if(user != null)
			setUserName(user);
			
		if(password != null) {
			setPassword(password);
		}
			
		// A missing flag is written as false, and "yes" also gives false through Boolean.valueOf.
		if(aas == null) {
			setAASUserAuthorizationEnabled(Boolean.FALSE);
		}else{
			setAASUserAuthorizationEnabled(Boolean.valueOf(aas));		
		}
	
		if(user != null)
			setUserName(user);
			
		if(password != null) {
			setPassword(password);
		}
			
		if(aas == null) {
			setAASUserAuthorizationEnabled(Boolean.FALSE);
		}else{
			setAASUserAuthorizationEnabled(Boolean.valueOf(aas));		
		}

	}

	public void setEssbaseGenericParameters(final PropertyMap pm) throws InvalidPropertyException
	{
		// Only the alias table is mapped. When it is absent, the stored alias table is kept.
		String aliasTable = pm.getProperty("aliastable");

		// mapping Essbase specific properties
		if(aliasTable != null)
		{
			setAliasTable(aliasTable);
		}
	}

	private void setOLEDBGenericParameters(final PropertyMap pm) throws InvalidPropertyException
	{
		// This key is looked up with the mixed casing written here, unlike the lowercase keys used
		// elsewhere.
		final String maxDtRows = pm.getProperty("maxDTRows");
		String provider = pm.getProperty("odboprovider");
		String server = null;

		// "odboprovider" is looked up before the two fallbacks.
		if(provider == null)
		{
			// fall back to the mstrprovider, then the provider property
			provider = pm.getProperty("mstrprovider");
			if (provider == null)
			{
				provider = pm.getProperty("provider");
			}
		}


		server = pm.getProperty("server");
		if(server == null)
		{
			// fall back to the project property
			server = pm.getProperty("project");
		}

		// mapping the OLEDB specific properties
		if(server != null)
		{
			setServer(server);
		}

		// A missing value writes the 10000 default. A non-numeric value throws after the server
		// has already been applied.
		if(maxDtRows != null)
	        {
	            try {
			    setMaxDTRows(Integer.valueOf(maxDtRows).intValue());
	            } catch (NumberFormatException ex) {
	                throw new InvalidPropertyException(ex);
	            }
	        } else {
	            setMaxDTRows(10000);
	        }


		// The provider changes only when one of the three keys is present.
		if(provider != null)
			setProvider(provider);
	}



	/**
	 * Applies the common parameters of an update data source command, then the ones
	 * specific to the adapter of this data source.
	 */
	public void setGenericParameters(final PropertyMap pm) throws InvalidPropertyException
	{
		String adapterName = this.getAdapterName();

		// Common values go first, so the adapter-specific step below can set the server again.
		// Example: with only "project" = "P", the common step skips the server and the provider
		// path sets it to "P".
		setCommonParameters(pm);

		// Names are compared ignoring case. Two names take the provider path, and five take the
		// alias-table path.
		if (adapterName.equalsIgnoreCase("OLEDB for OLAP") || adapterName.equalsIgnoreCase("MicroStrategy OLAP Provider"))
		{
			setOLEDBGenericParameters(pm);
		}
		else if (adapterName.equalsIgnoreCase("Hyperion Essbase Adapter") || adapterName.equalsIgnoreCase("Hyperion Essbase Deployment Services") || adapterName.equalsIgnoreCase("IBM DB2 OLAP Server Deployment Services") || adapterName.equalsIgnoreCase("IBM DB2 OLAP Server") || adapterName.equalsIgnoreCase("Canned Data Adapter"))
		{
			setEssbaseGenericParameters(pm);
		}
		else
		{
			// For any other adapter name, the MDB manager decides whether the external-parameter
			// keys are copied. This branch reads dm.
			if (((MDBManager)dm.getMDBManager()).isExternalMDDataSource(adapterName))
				setExternalParameters(pm);
		}
	}

	/**Reads the external parameters to inject them as properties of the DataSource */

	private void setExternalParameters(final PropertyMap pm)
	{
		for (final Iterator i = pm.entrySet().iterator(); i.hasNext(); )
		{
 			final Map.Entry pair = (Map.Entry)i.next();
 			String param = (String)pair.getKey();
 			// The prefix match is case-sensitive. Values go through String.valueOf, so a null
 			// value is stored as "null". Each copied key saves on its own unless batching is on.
 			if (param.startsWith("ext_param"))
 				setProperty((String)pair.getKey(), String.valueOf(pair.getValue()));
		}
	}
	
    /**
     * Generates a union of the user properties with the initialProperties in a new propertyMap
     * @param userProps the user properties
     * @return the unioned PropertyMap
     */
    public PropertyMap generateUnionProperties(final PropertyMap userProps)
    {
        // Neither input map is changed. Keys from the user map win: a stored MaxRows of 1000 and a
        // user MaxRows of 50 give 50.
        final PropertyMap union = new PropertyMap();
        union.putAll(properties);
        final Set keys = userProps.keySet();
        for(final Iterator i = keys.iterator(); i.hasNext();)
        {
        	final String next = (String)i.next();
        	union.put(next, userProps.getProperty(next));
        }
        return union;
    }

    public String toString()
    {
	return getFullName() + " : " + getDescription();
    }

    /**
     * @param pm - remove the properties from the datasource that are not applicable to
     * the given adapter
     */
	private void removeProperties(final PropertyMap pm)
	{
		// remove property attributes that are not relevant to a particular adapters type
		String adapterType = getAdapterName();
		// The alias table is dropped unless the adapter is one of the five alias-table adapters. A
		// null adapter name keeps it. save calls this on the live map, so the key also disappears
		// from memory.
		if(adapterType != null && !(adapterType.equalsIgnoreCase("Hyperion Essbase Adapter") || adapterType.equalsIgnoreCase("IBM DB2 OLAP Server")
					|| adapterType.equalsIgnoreCase("Hyperion Essbase Deployment Services") || adapterType.equalsIgnoreCase("IBM DB2 OLAP Server Deployment Services")
					|| adapterType.equalsIgnoreCase("Canned Data Adapter")))
		{
			pm.remove(PROP_ALIAS_TABLE);
		}
	}

    // IControl methods ------------------------------------------------------------------------------------------------

    public String getTopicName()
    {
        return "Data Source";
    }

    public String getPrimaryName()
    {
        // Casing is kept here, while save lowercases the name for the repository path.
        return properties.get(PROP_NAME);
    }

    public String getAlternateName()
    {
        return getPrimaryName();
    }

    public String getFullName()
    {
        // Example: a data source named "Sales" gives "Data Source Sales". Log messages use this as
        // their source.
        return getTopicName() + ' ' + getPrimaryName();
    }

    public String[] getSummary()
    {
        final String[] summary = new String[1];

        // The description may be null.
        summary[0] = getDescription();

        return summary;
    }

    public Statistics getStatistics()
    {
		int totalConnections = 0;
		Statistics stats = new Statistics();
		
		// Without an adapter or a connection array, only the total, 0, is reported.
		if(adapter != null){
			IDataConnection[] cons = adapter.getConnections();
			if(cons != null){
				String usr;
				Integer cnt;
				Integer val;
				HashMap map = new HashMap();
				for(int i=0; i < cons.length; i++){
					usr = cons[i].getUserName();
					// Connections without a user name are grouped under one resource string.
					// Example: users "a", null, "a" give a: 2, the default user: 1, and a total of
					// 3.
					if(usr == null){usr = ZalneNex.getDefaultString("DEFAULT");}
					val = (Integer)map.get(usr);
					if(val == null){
						cnt = new Integer(1);
					}else{
						cnt = new Integer(val.intValue() + 1);
					}
					map.put(usr, cnt);
				}
				totalConnections = cons.length;
					
				for(Iterator i=map.keySet().iterator(); i.hasNext();){
					usr = (String)i.next();
					val = (Integer)map.get(usr);
					stats.putString(ZalneNex.getDefaultString("STATDS_CONNECTIONS", new Object[]{usr}), String.valueOf(val));
				}
			}
		}
		stats.put("STATDM_TOTALCONNECTIONS", totalConnections);

        return stats;
    }

    public String[] getTopics()
    {
        return null;
    }

    public Object[] getTopicElements(final String topicName) throws NotFoundException
    {
        // There are no topics, so any name ends here with -114.
        throw new NotFoundException(-114);
    }

    public String topicToString(final String topicName, final Object o) throws NotFoundException
    {
        throw new NotFoundException(-114);
    }

    public Object commandVerb(final int verb, final Object[] arguments, final CommandTokenizer ct) throws Exception
    {
                // create always fails because this object already exists. delete runs the logged
                // path with applyShutdown false. Any other verb is not supported.
                if(verb == IControl.COMMAND_VERB_CREATE)
            throw new AlreadyExistsException(-6010, new Object[]{getPrimaryName()});
        else if(verb == IControl.COMMAND_VERB_DELETE) {
            delete(false);
            return null;
        }
        throw new NotSupportedException();
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
       try {
		   // The data manager supplies a 13-slot array. The first 12 slots are overwritten with
		   // descriptors for fixed keys, and the last one is left as returned. Any exception,
		   // including a null dm, is logged and gives null.
		   PropertyDescriptor[] props = dm.getDataSourcePropertyDescriptors(13);

		   props[0] = Server.makeProperty(PROP_DESCRIPTION, "DS_PT_DESCRIPTION", getClass());
		   props[1] = Server.makeProperty(PROP_ADAPTERNAME, "DS_PT_ADAPTER", getClass());
		   props[2] = Server.makeProperty(PROP_SERVER, "DS_PT_SERVER", getClass());
		   props[3] = Server.makeProperty(PROP_SCHEMA, "DS_PT_SCHEMA", getClass());
		   props[4] = Server.makeProperty(PROP_CATALOG, "DS_PT_CATALOG", getClass());
		   props[5] = Server.makeProperty(PROP_USERNAME, "DS_PT_USERNAME", getClass());
		   props[6] = Server.makeProperty(PROP_PASSWORD, "DS_PT_PASSWORD", getClass());
		   props[7] = Server.makeProperty(PROP_MAXROWS, "DS_PT_MAXROWS", getClass());
		   props[8] = Server.makeProperty(PROP_MAXCOLS, "DS_PT_MAXCOLS", getClass());
		   props[9] = Server.makeProperty(PROP_APPLICATION, null, getClass());
		   props[10] = Server.makeProperty(PROP_DATABASE, null, getClass());
		   props[11] = Server.makeProperty(PROP_USE_AAS_AUTH, "PROP_USE_AAS_PROPS", getClass());

            return props;

	}catch(Exception e){
        	new Message(Message.INTERNAL, getFullName(), e).send();
		}

	return null;
    }

	public String getObjectProperty(final String prop)
	{
		// A stored value wins. Otherwise the data manager's custom default, which may also be
		// null, is used.
		String value = properties.getProperty(prop);
		if(value == null)
		{
			value = dm.getCustomPropertyDefaultMap().getProperty(prop);
		}
		return value;
	}

	public void setObjectProperty(final String prop, final String value)
	{
		// A null value removes the key. Unlike the private setters, nothing is saved here; only
		// the changed flag is set.
		if(value != null)
			properties.put(prop, value);
		else
		{
			properties.remove(prop);
		}
		isChanged = true;
	}

	public PropertyMap getObjectProperties()
	{
		PropertyMap pm = new PropertyMap();
		// Defaults go in first, so stored values override them in the result.
		pm.putAll(dm.getCustomPropertyDefaultMap());
		pm.putAll(properties);


		return pm;
	}

	public PropertyMap getObjectProperties(final String propertyPrefix)
	{
		return getObjectProperties().getPropertyPrefixSet(propertyPrefix);
	}

    public void save() throws RepositoryException
    {
	    // Nothing is written while unchanged or after delete, but the flag is still cleared at the
	    // end.
	    if(isChanged && !isDeleted)
	    {
	    	if(properties.get(PROP_NAME) == null)
	    	{
	    		final PropertyMap withoutPassword = (PropertyMap)properties.clone();
				withoutPassword.remove(PROP_PASSWORD);
	    		// The error text is built from a copy without the password. isChanged stays true
	    		// because the throw skips the reset.
	    		throw new RepositoryException(-6527, new Object[]{withoutPassword.toString()});
	    	}

		try {
			DataManager dm = (DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
			// A failed version stamp is logged and the save continues.
			properties.put(PROP_VERSION, dm.getVersion().toString());
		}catch(Exception e){
			new Message(Message.INTERNAL, getFullName(), e).send();
		}

		removeProperties(this.properties);


		// Example: "Sales" is written to "data/sales/properties". An empty name skips the write
		// and the broadcast, but isChanged is still cleared.
		final String dataSourceName = getPrimaryName().toLowerCase();

		if(dataSourceName.length() > 0)
		{
            final String s = "data/" + dataSourceName + "/properties";
			RepositoryManager.getRepositoryManager().getWriteJNDIRequest(s, properties).dispatchRequest();
			// Other members receive a CHANGE_REQUEST only while the server is running. If the
			// write throws, isChanged stays true.
			if (Server.isRunning()) ClusterManager.getManager().broadcastMessage(new DataManagerClusterMessage(dataSourceName, AbstractClusterMessage.CHANGE_REQUEST));
		}
	    }

	    isChanged = false;
    }
}
