package com.zalnenex.server.cube;

import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.ICubeRepository;
import com.zalnenex.mdx.ILockManager;
import com.zalnenex.mdx.sql.IJDBCConnection;
import com.zalnenex.mdx.sql.JDBCConnectionWrapper;
import com.zalnenex.mdx.util.CubeLockManager;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.cluster.IClusterMessageListener;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CubeManager implements IService, IControl, IPersistentServerObject, IClusterMessageListener, ICubeRepository 
{
	
    /**
     * Constructor for CubeManager.
     */
    public CubeManager() 
    {
        super();
        // Registers this instance as the cube repository before any property is set. Code that
        // reaches the factory during construction therefore sees a partly initialised manager.
        CubeRepositoryFactory.initInstance(this);
        this.serviceState = IService.STOPPED;
        properties.put("MaximumCubesEnabled", false);
        properties.put("MaximumCubes", 20);
        // These defaults match the fallbacks used in getMaxCubes and getMemberCacheRootDir. load()
        // later overwrites them with whatever the repository holds.
        String defaultCubeMemberTempDir = new File(Server.getServer().getRepositoryRoot(), "temp").getPath();
        properties.put("MembersCacheRootDir", defaultCubeMemberTempDir);
    }
    
    private static VersionInfo versionInfo = new VersionInfo(1, 0, 0, 0, 0);

    private int serviceState;

    private Date started;

    private static final String[] TOPICS = {"Cube"};

    private PropertyMap properties = new PropertyMap();
    
    /**
     * Keys are lowercased cube names and values are AASCube objects. Guard every access by
     * synchronizing on this map.
     */
    private HashMap	cubes = new HashMap();
    
    private HashMap	connections = new HashMap();
    
    /**
     * Handles count up from 0 and are never reused. After Integer.MAX_VALUE the counter wraps to
     * negative values.
     */
    private int nextConnectionHandle = 0;
    
    //---------------------------- constants -----------------------------------//
    
    public static final String PROP_DATASOURCE = "DataSource";

    /**
     * Retrieve the CubeManager instance from the ServiceManager.
     * @return the cube manager, or null
     */
    public static CubeManager getCubeManager() {
       try {
        return (CubeManager) ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null);
       } catch (NotFoundException ex) {
    	   return null;
       }
    }

    /**
     * Records a connection of a user to the source named in connectionInfo.
     * @return  a handle that can be passed to disconnect() to terminate the connection.
     */
    public int connect(String connectionInfo, IUserDetails user, String provider) {
    	int myHandle;
    	// The put and the increment must sit in the same lock. Otherwise two callers could be
    	// given the same handle.
    	synchronized (connections) {
	        connections.put(new Integer(nextConnectionHandle),
            		new CubeConnectionInfo(user, provider, connectionInfo));
    		myHandle = nextConnectionHandle++;
    	}
    	return myHandle;
    }
    
    /**
     * Disconnects a user.
     * @param connID  the handle returned by an earlier call to connect().
     */
    public void disconnect(int connID) {
   		synchronized(connections) {
    		connections.remove(new Integer(connID));
    	}
    }

	/**
	 * Returns the User object connected to the given connection handle.
	 * Returns null if the handle is no longer valid.
	 * @param connID  the handle returned by an earlier call to connect().
	 */
    public User getConnectionUser(int connID) {
   		synchronized(connections) {
            Object obj = connections.get(new Integer(connID));
            // A handle that was never issued, or was already disconnected, yields null.
            if( obj == null )
                return null;

            CubeConnectionInfo connInfo = (CubeConnectionInfo)obj;
            try {
                // The user is looked up by ID on every call, while the connections lock is held.
                // Any failure is logged and the method returns null.
                UserManager um = (UserManager)ServiceManager.getService(UserManager.class, null);
                return um.findUser(connInfo.getUserID());
            }
            catch (Exception e ) {
                (new Message(Message.ERROR,"Cube Manager",e)).send();
            }
   		}
        return null;
    }
    
    /**
     ** Looks up the definition of the named cube.
     ** If not found, returns null.
     **
     ** @param cubeName The name of the cube.
     **
     ** @return The cube definition, if the cube was found.
     **/
    public CubeDefinition findDefinedCube(String cubeName)
    {
        try {
            // Because findCube never returns null, a missing cube shows up here only as
            // NotFoundException.
            return findCube(cubeName).getCubeDefinition();
        }
        catch( NotFoundException e ) {
            return null;
        }
    }

    /**
     * Read the cube information from repository
     * @param cubeName
     * @return the cube read from the repository
     * @throws RepositoryException
     */
    private AASCube readCube(String cubeName) throws RepositoryException {
        // The repository path is cubes/<name>/properties, using the name exactly as the caller
        // passed it.
        String readCubeRequest = "cubes/" + cubeName + "/properties";
        PropertyMap pm = (PropertyMap)RepositoryManager.getRepositoryManager()
            .getReadPropertyMapJNDIRequest(readCubeRequest).dispatchRequest();
    
        String newCubeName = pm.getProperty("Name");
        // A Name property in the repository takes precedence over the requested name. This keeps
        // the stored case, for example "Sales" even when "sales" was requested.
        if (newCubeName != null) {
            cubeName = newCubeName;
        }
        
        return new AASCube(cubeName, new CubeDefinition(cubeName, pm.convertToHashtable()));
    }
    
    
    /**
     * Looks up the named cube, reading it from the repository if it is not cached.
     */
    public AASCube findCube(String cubeName) throws NotFoundException {
        AASCube oCdef;
        // Lookups ignore case. "Sales" and "SALES" resolve to the same cache entry.
        synchronized( cubes ) {
            String _cubeName = cubeName.toLowerCase();
            oCdef = (AASCube)cubes.get(_cubeName);
            if( oCdef != null )
                return oCdef;
        }
        
        // The repository read runs outside the lock. Two threads that miss at the same time may
        // both read the cube, and the later put replaces the earlier object.
        try {
            oCdef= readCube(cubeName);
            if( oCdef != null ) {
                synchronized( cubes ) {
                    String _cubeName = cubeName.toLowerCase();
                    cubes.put(_cubeName, oCdef);
                }
                return oCdef;
            }
        } catch (RepositoryException e1) {
            throw new NotFoundException(-243, new Object[] { cubeName }, e1);
        }
        throw new NotFoundException(-243, new Object[] { cubeName });
    }
    
    public CubeInstance getCube(String cubeName) throws CubeException.RepositoryException, CubeException.NoSuchCubeException, CubeException.CubeIsNotLoadedException {
        try 
        {
            AASCube cube = findCube(cubeName);
            // Only states 2 and 3 count as loaded, matching getNumberofCubeLoaded. Any other state
            // throws CubeIsNotLoadedException.
            if (cube.getState() == CubeInstance.STATE_RUNNING || cube.getState() == CubeInstance.STATE_REBUILDING) {
                return cube.getCubeInstance();
            }
            throw new CubeException.CubeIsNotLoadedException(cube.getCubeDefinition().getCubeName());
        } catch (NotFoundException ex) {
            throw new CubeException.NoSuchCubeException(cubeName);
        }
    }
    
    public IJDBCConnection getConnection(CubeInstance cubeInstance) throws CubeException {
        // The cube's DataSource property names the JDBC source. Each call opens a new connection,
        // and the caller owns it.
        String dataSourceName = cubeInstance.getCubeDefinition()
            .getExternalProperty(CubeManager.PROP_DATASOURCE);
        JDBCConnection cnConnection = new JDBCConnection();
        cnConnection.setDataSourceName(dataSourceName);
        try {
            Connection jdbcConn = cnConnection.createConnection();
            return new JDBCConnectionWrapper(jdbcConn);
        } catch (DataException ex) {
            throw new CubeException.UnexpectedException(ex);
        } catch (SQLException ex) {
            throw new CubeException.SQLException(ex);
        }
    }
    
    /**
     * This method will find all the cubes in the repository and create
     * the same number of AASCube objects. It is for pre-load case when the server starts
     * boot to load all the cubes.
     * 
     * If MaximumCubesEnabled = true and the numebr of cubes greater than MaximumCubes
     * it will only load MaximumCubes. 
     *
     */
    private void initializeCubesFromRepository() throws RepositoryException {
        String readCubesRequest = "cubes";
        ListJNDIRequest listRequest = new ListJNDIRequest(readCubesRequest);
        // The counter starts at 1, so the check below runs after a cube has been counted. With
        // MaximumCubes = 20, cubes 1 through 20 start and the 21st throws.
        int numOfCubesLoaded = 1;
        String[] oAllCubes = (String[])listRequest.dispatchRequest();
        for (int i = 0; i < oAllCubes.length; i++) {
            try {
                AASCube aascube = findCube(oAllCubes[i]);
                if (aascube != null && aascube.getCubeDefinition().getCubeEnabled()) {
                    // During an installation run, enabled cubes are cached but no load thread is
                    // started.
                    if (Server.getRunningInstallation())
                        continue;
                    if (getMaxCubesEnabled() && (numOfCubesLoaded > getMaxCubes())) {
                        // This is caught just below and logged. The loop then moves on, so every
                        // later enabled cube also logs this message instead of starting.
                        throw new LocalizedException(-9213,
                                new Object[] { aascube.getCubeDefinition().getCubeName(), new Integer(getMaxCubes()) });
                    }
                    numOfCubesLoaded++;
                    // Each enabled cube loads on its own thread named after the cube, so startup
                    // does not wait for cube loads to finish.
                    Thread thread = new Thread(aascube, aascube.getPrimaryName());
                    thread.start();
                }   
            } catch (LocalizedException e) {
                (new Message(Message.WARNING,"Cube Manager", e)).send();
            } catch (Exception e) {
                // Any other failure aborts the loop. Cubes after this one are then neither cached
                // nor started.
                throw new RepositoryException(e);
            }
        }
    }
    
    /*
     * This method tells whether more cubes can load.
     * 
     * false is returned if MaximumCubesEnabled = true and the maximum
     * number of cubes is already loaded.
     */
    public synchronized boolean canLoadMoreCubes() {
        // The check uses >=, so with MaximumCubes = 20 and 20 cubes already in state 2 or 3, no
        // further cube may load.
        if (getMaxCubesEnabled() && (getNumberofCubeLoaded() >= getMaxCubes())) {
            return false;
        } 
        
        return true;
    }
    
    private int getNumberofCubeLoaded() {
        synchronized(cubes){
            int numberOfCubeLoaded = 0;
           // iterate through the hashmap looking for the loaded cubes
           Set entrySet = cubes.entrySet();
           Iterator iter = entrySet.iterator();
           while (iter.hasNext())
           {
                Map.Entry entry = (Map.Entry)iter.next();
                AASCube cube = (AASCube)entry.getValue();
                if (cube.getState() == CubeInstance.STATE_REBUILDING || cube.getState() == CubeInstance.STATE_RUNNING) {
                    numberOfCubeLoaded++;
                }
           }
           return numberOfCubeLoaded;
        }
    }
    
    /**
     * get the name of all of the cubes
     * 
     * @return - array of String, null if none
     */
    public String[] getListOfAllCubes() {
        // When no cubes are cached the result is null, not an empty array. Callers must check for
        // it.
        String[] allCubes = null;
        Object [] cubesObj = null;
        synchronized(cubes){
            cubesObj = cubes.values().toArray();
        }
        if (cubesObj.length > 0) {
            allCubes = new String[cubesObj.length];
            for (int i = 0; i < cubesObj.length; i++) {
                AASCube cube = (AASCube)cubesObj[i];
                allCubes[i] = cube.getPrimaryName();
            }
        }
        return allCubes;
    }
    
    protected AASCube[] getCubes(boolean liveOnly) {
        ArrayList cubeArray = new ArrayList();
        synchronized(cubes) {
           Iterator iter = cubes.values().iterator();
           while (iter.hasNext())
           {
               AASCube cube = (AASCube)iter.next();
               // When liveOnly is true only running cubes are kept. When it is false every cached
               // cube is returned.
               if (liveOnly && cube.isRunning() || (!liveOnly)) {
                   cubeArray.add(cube);
               }
           }
        }
        AASCube[] result = new AASCube[cubeArray.size()];
        cubeArray.toArray(result);
        return result;
    }
    
    
    /**
     * Deletes this cube.
     * @param cube
     */
    public void deleteCube(CubeDefinition cube)
    {
        // Every failure is swallowed here, including an unknown cube name, so the caller cannot
        // tell whether a delete happened.
        try 
        {
           AASCube atmCube =  findCube(cube.getCubeName());
            atmCube.delete();
        }
        catch( Exception e ) {
            // don't care
        }
    }
    
    /**
     * Removes a cube from cubeManager's cubes list
     * 
     * @param cubeName
     */
    
    public void removeCube(String cubeName){
        synchronized(cubes) {
            String _cubeName = cubeName.toLowerCase();
            AASCube oCdef = (AASCube)cubes.get(_cubeName);
            if(oCdef != null){
                cubes.remove(_cubeName); 
            }
        }
    }

    public String getPrimaryName() {
        return "Cube Manager";
    }

    public String getAlternateName() {
        return getPrimaryName();
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CUBEMANAGERDESC");
    }

    public VersionInfo getVersion() {
        return versionInfo;
    }

    public String[] getSummary() {
        String[] sum = new String[2];
        sum[0] = getDescription();
        sum[1] = ZalneNex.getDefaultString("SERVICE_STATE",
                new Object[] {new Integer(serviceState)});
        return sum;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.service.IService#getState()
     */
    public int getState() {
        return serviceState;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.service.IService#startService()
     */
    public void startService() {
        // Calling this again while running or suspended does nothing.
        if (serviceState == IService.RUNNING || serviceState == IService.SUSPENDED)
            return;

        long startTime = System.currentTimeMillis();
        try {
           // read the properties from repository
            load();
            
            try {
                // A failure to preload cubes is logged but does not stop startup. The service
                // still becomes running.
                initializeCubesFromRepository();
            } catch (Exception e) {
                new Message(Message.INTERNAL, getPrimaryName(), -9224).send();
            }
           
            // listen for cube cluster messages
            ClusterManager.getManager().addListener(this, new Class[]{CubeClusterMessage.class});

            started = new Date();
            try {              
                String time = HTMLUtils.getTimeDifference(startTime);               
                (new Message(Message.SYSTEM, getPrimaryName(),
                        178, new Object[] {time})).send();
            } catch (Throwable t) {}

            // The state is set to running last. If an earlier step throws, the state stays as it
            // was.
            serviceState = IService.RUNNING;
        } catch (Exception e) {
            (new Message(Message.FATAL, getPrimaryName(), e)).send();
        }
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.service.IService#stopService()
     */
    public void stopService() {
        if (serviceState == IService.STOPPED || serviceState == IService.INIT)
            return;
        started = null;

        serviceState = IService.STOPPED;
        
        // Clearing the cache drops the references to the cube objects. Running cubes are not
        // stopped here.
        cubes.clear();
        
        (new Message(Message.SYSTEM, getPrimaryName(), 101)).send();
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.service.IService#suspendService()
     */
    public void suspendService() {
        // Only a running service can be suspended, and only a suspended one can be resumed.
        if (serviceState != IService.RUNNING)
            return;
        
        serviceState = IService.SUSPENDED;
        
        (new Message(Message.SYSTEM, getPrimaryName(), 102)).send();
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.service.IService#resumeService()
     */
    public void resumeService() {
        if (serviceState != IService.SUSPENDED)
            return;
        
        serviceState = IService.RUNNING;
        
        (new Message(Message.SYSTEM, getPrimaryName(), 103)).send();
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.service.IService#validateService()
     */
    public void validateService() {
    }

    public String getTopicName() {
        return "Service";
    }

    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    public Statistics getStatistics() {
        Statistics result = new Statistics();

        result.put("STATSTATE",
                ZalneNex.getDefaultString("SERVICE_STATE_NAME",
                        new Object[] {new Integer(serviceState)}));
        if (started != null) {
            result.put("STATRUNNINGSINCE", started);
        }
        result.put("STATVERSION", versionInfo.toString());
        return result;
    }

    public String[] getTopics() {
        return TOPICS;
    }

    public Object[] getTopicElements(String topic) throws NotFoundException {
        Object[] result = null;
        AASCube[] cubes = getCubes(false);
        try 
        {
           int size = cubes.length;
           result = new Object[size];
           for (int i = 0; i < size; i++) 
           {
               result[i] = cubes[i];                
           }

        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return result;
    }

    public String topicToString(String topic, Object obj) throws NotFoundException {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.IControl#stop()
     */
    public void stop() {
        stopService();
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.IControl#commandVerb(int, java.lang.Object[], com.zalnenex.util.CommandTokenizer)
     */
    public Object commandVerb(int verb, Object[] params, CommandTokenizer tokenizer)
        throws Exception {
        switch (verb) {
            // The stop verb takes no arguments. Any extra token is rejected with error -137.
            case IControl.COMMAND_VERB_KILL : // stop
                if (tokenizer.hasMoreTokens())
                    throw new InvalidCommandArgumentException(-137);
                try {
                    ServiceManager.getServiceManager().stopService(this);
                } catch (Exception e) {
                    (new Message(Message.INTERNAL, getFullName(), e)).send();
                }
                return null;
        }
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    public String getObjectProperty(String key) {
        return null;
    }

    public void setObjectProperty(String key, String value) {
    }

    public PropertyMap getObjectProperties() {
        return null;
    }

    public PropertyMap getObjectProperties(String altkey) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.IPersistentServerObject#save()
     */
    public void save() throws RepositoryException {
    	// Properties are written to the repository only when the cluster manager allows saving on
    	// shutdown.
    	if (ClusterManager.saveOnShutdown()){
	        RepositoryManager.getRepositoryManager()
	            .getWriteJNDIRequest("servers/cubemgr/properties", properties).dispatchRequest();
    	}
    }
    
    /**
     * Reads the cube manager properties from the repository.
     */
    private void load() {
        PropertyMap pmload = null;
        
        try {
            pmload = (PropertyMap)RepositoryManager.getRepositoryManager()
                .getReadPropertyMapJNDIRequest("servers/cubemgr/properties").dispatchRequest();
        }
        catch( RepositoryException e ) {
            // If the repository cannot be read, the defaults set in the constructor stay in
            // effect.
            return;
        }
        properties.putAll(pmload);
    }

    /**
     * Looks up a property with a default.
     */
    private boolean getProperty(String name, boolean defVal) {
        try {
            // A value that is missing or cannot be parsed falls back to the default instead of
            // throwing.
            return properties.getPropertyAsBoolean(name, defVal);
        }
        catch( Exception e ) {
            return defVal;
        }
    }

    /**
     * Looks up a property with a default.
     */
    private int getProperty(String name, int defVal) {
        try {
            return properties.getPropertyAsInt(name, defVal);
        }
        catch( Exception e ) {
            return defVal;
        }
    }

    /**
     * Returns true if we should limit the number of cubes to max.
     */
    public boolean getMaxCubesEnabled() {
        return getProperty("MaximumCubesEnabled", false);
    }
    
    /**
     * Sets whether or not to limit the number of cubes.
     */
    public void setMaxCubesEnabled(boolean b) {
        properties.put("MaximumCubesEnabled", b);
    }

    /**
     * Gets the number of max cubes.
     * Default value is 20 maximum. 
     * @return max number of cubes
     */
    public int getMaxCubes() {
        return getProperty("MaximumCubes", 20);
    }
    
    /**
     * Sets the number of max cubes.
     */
    public void setMaxCubes(int val) {
        // Zero is accepted. With the limit enabled, a maximum of 0 stops any cube from loading.
        if( val < 0 )
            throw new IllegalArgumentException((new Message(Message.WARNING,
                "Cube Manager", -374,
                new String[] { String.valueOf(val) })).getText());
        properties.put("MaximumCubes", val);
    }
    
    /**
     * Gets the Temporary Location of the Cube Members Cache.
     * @return the cache directory, created if missing
     */
    public File getMemberCacheRootDir()
    {
        // The abx.cubing.temp.directory system property takes precedence over the configured
        // MembersCacheRootDir.
        String code = System.getProperty("abx.cubing.temp.directory");
        File dst = null;
        if(code != null)
            // the system property overrides the configured location
            {
            dst = new File(code);
            }
            else
            {
            String defaultCubeMemberTempDir = new File(Server.getServer().getRepositoryRoot(), "temp").getPath();
            dst = new File(properties.getProperty("MembersCacheRootDir", defaultCubeMemberTempDir));
            }
            // The directory is created on every call if it is missing. The result of mkdirs is
            // ignored, so the returned directory might not exist.
            dst.mkdirs();
            return dst;

    }
    
    /**
     * Sets the Temporary Location of the Cube Members Cache.
     */
    public void setMemberCacheRootDir(String src){
        // check if src is a directory or not
        File fDir = new File(src);
        // A path that is missing or is not a directory only logs a warning. The value is still
        // stored.
        if (!fDir.exists() || !fDir.isDirectory()){
            (new Message(Message.WARNING, "Cube Manager", -9243,
                new String[] { src })).send();
        }
        properties.put("MembersCacheRootDir", src);
    }
    
    /**
     * Gets the array of ICube's 
     */
	public ICube[] getListofCubes() {
        ICube oCubes[] = null;
        AASCube list[] = getCubes(true);

        if (list.length == 0) {
            oCubes = new Cube[0];
        } else {
            oCubes = new Cube[list.length];
            for (int i = 0; i < list.length; i++) {
                oCubes[i] = new Cube(list[i].getPrimaryName());
            }
        }
        return oCubes;
	}
   
    /**
     * This is the method that needs to be called when the "Add Cube" API is used
     * @param oCdef
     * @throws CouldNotCreateException
     * @throws AlreadyExistsException
     */

    public AASCube addCubeDefinition(CubeDefinition oCdef) throws CouldNotCreateException, AlreadyExistsException 
    {
        try 
        {
            AASCube cube;
            synchronized(cubes) 
            {
                // findDefinedCube can read the cube from the repository, so a cube that exists
                // only in the repository also counts as a duplicate. The cubes lock is re-entrant,
                // so the nested lock inside findCube is allowed.
                if (findDefinedCube(oCdef.getCubeName()) != null)
                    throw new AlreadyExistsException(-9200,
                        new Object[] { oCdef.getCubeName() });
                cube = AASCube.createCube(oCdef);
                cubes.put(oCdef.getCubeName().toLowerCase(), cube);
            }
            // 2: add request
            ClusterManager.getManager().broadcastMessageWithAck(new CubeClusterMessage(
                oCdef.getCubeName(), 2));
            return cube;
        } catch (AlreadyExistsException e) 
        {
            // AlreadyExistsException is rethrown as is. Every other failure, including a failed
            // broadcast, becomes CouldNotCreateException even though the cube is already cached
            // locally.
            throw e;
        }
        catch( Exception e ) 
        {
            throw new com.zalnenex.util.CouldNotCreateException(e);
        }
    }


  /**
   * Log the message to message log file with given message
   * 
   * @param level the severity of a message problem. Levels include DEBUG, NORMAL,
   *          WARNING, SEVERE and CONTEXT
   * @param msgText the message text to be logged
   */ 
  public void logMessage(int level, String msgText)
  {
    logMessage(level, msgText, null);
  }
  /**
   * Log the message to message log file with given exception 
   * 
   * @param level the severity of a message problem. Levels include DEBUG, NORMAL,
   *          WARNING, SEVERE and CONTEXT
   * @param msgText the message text to be logged
   * @param oException the exception to be logged
   */
  public void logMessage(int level, String msgText, Throwable oException)
  {
    int mLevel;
    // map the cube repository level to a message level
    switch (level)
    {
      // Levels 1 to 6 from the cube repository map to message levels. Level 3 becomes 0 and level
      // 4 becomes 3, and any unknown level is treated as 6.
      case 1:
        mLevel = 1;
        break;
      case 2:
        mLevel = 2;
        break;
      case 3:
        mLevel = 0;
        break;
      case 4:
        mLevel = 3;
        break;
      case 5:
        mLevel = 5;
        break;
      case 6:
        mLevel = 6;
        break;
      default:
        mLevel = 6;
     }
    (new Message(mLevel, "Cube Manager",
         -726,
         new Object[] { msgText }, oException)).send();
  } 
  /**
   * Retrieve the cube access lockmanager object. The CubeInstance object
   * is needed in case different cubes can choose different lock policies
   * 
   * @param  cubeInst the CubeInstance object that requests a lock
   * @return a class that provided the locking mechanism
   */
  public ILockManager getLockManager(CubeInstance cubeInst)
  {
    // Each call returns a new lock manager, so no lock state is shared between calls.
    return new CubeLockManager(); 
  }
  
  public boolean canAccessCube( CubeInstance cubeInst, Object accessPrincipal )
  {
      // When ACLs are disabled every principal is allowed. Otherwise the check uses the current
      // request's user role, and accessPrincipal is not consulted.
      if(!cubeInst.getCubeDefinition().getACLEnabled()) 
        // if no ACL specified, just accept the access
        return true;
      
      String role = cubeInst.getCubeDefinition().getACL();
      return RequestManager.getCurrentRequest().getRequest().isUserInRole(role);

  }
  
  /**
   * This method provides a way to  add a cube definition using Cube Admin pages
   * @param oCdef
   * @param createOrEdit
   * @throws AlreadyExistsException
   * @throws CouldNotCreateException
   * @throws MaxNumOfCubeReached
   */

  public void addCubeFromAdminPages(CubeDefinition oCdef, String createOrEdit) 
  throws  Exception, AlreadyExistsException, CouldNotCreateException,
  CubeException.MaxNumOfCubeReached
  {
      try {
          // Any value other than "edit" is treated as a create.
          if (createOrEdit.equalsIgnoreCase("edit")) {
              AASCube cube = findCube(oCdef.getCubeName());
              // findCube throws instead of returning null, so this branch is never taken.
              if (cube == null)
                  throw new NotFoundException(-124, new Object[] {oCdef.getCubeName()});
              cube.setCubeDefinition(oCdef, true);
              // 4: edit request
              ClusterManager.getManager().broadcastMessageWithAck(new CubeClusterMessage(oCdef.getCubeName(), 4));
              (new Message(Message.DEBUG,oCdef.getCubeName(),  153, 
                      new Object [] {oCdef.getCubeName(),})).send();
          } else {
              try {
                  addCubeDefinition(oCdef);
              } catch (CouldNotCreateException e) {
                  (new Message(Message.ERROR,"Cube Manager", e)).send();
                  throw e;
              }
              (new Message(Message.INFO,oCdef.getCubeName(),  152)).send();
          }
      } catch (Exception e) {
          (new Message(Message.ERROR,"Cube Manager", e)).send();
          throw e;

      }
  }
  
  public Locale getServerLocale() {
      return Server.getLocale();
  }
  
  public void clusterMessageReceived(AbstractClusterMessage msg, boolean self)
  {
      // Ignore messages we sent to the cluster.
      if( self ) return;

      CubeClusterMessage cmsg = (CubeClusterMessage)msg;
      // All request types use the lowercased key, so the repository read for an add or edit looks
      // up the lowercased path.
      String cn = cmsg.mOriginalKey.toLowerCase();
      
      switch(cmsg.mRequestType) 
      {
          case 1: // delete
              synchronized( cubes ) {
                  cubes.remove(cn);
              }
              break;
          case 2: // add
              try {
                  AASCube cube = readCube(cn);
                  synchronized( cubes ) {
                      cubes.put(cube.getCubeDefinition().getCubeName().toLowerCase(), cube);
                  }
              }
              catch( RepositoryException e ) {
                  break;
              }
              break;
        case 3: // rename
            // Drop the old name, then load the cube under its new name.
            synchronized( cubes ) 
            {
                cubes.remove(cn);
            }
            try 
            {
                // Finding the cube under its new name reads it from the repository and caches it
                // under that name.
                findCube(cmsg.mNewKey);
                break;
            }
            catch( NotFoundException e ) 
            {
                break;
            }
            
          case 4: // edit
              try {
                  // A cube that is not cached on this node is skipped. Only RepositoryException is
                  // caught here.
                  AASCube cube = (AASCube)cubes.get(cn);
                  if (cube != null)
                      cube.setCubeDefinition(readCube(cn).getCubeDefinition(), false);
                  
              }
              catch( RepositoryException e ) 
              {
                  break;
              }
              break;
          case CubeClusterMessage.STARTCUBE_REQUEST:
              try {
                  AASCube cube = findCube(cn);
                  // Passing false keeps the cube from broadcasting the request again, which would
                  // otherwise echo it around the cluster.
                  cube.start(false);
              }  catch (Exception e) {
                  (new Message(Message.ERROR,"Cube Manager", e)).send();
              }
              break;
          case CubeClusterMessage.STOPCUBE_REQUEST:
              try {
                  AASCube cube = findCube(cn);
                  cube.stop(false);
              }  catch (Exception e) {
                  (new Message(Message.ERROR,"Cube Manager", e)).send();
              }
              break;
          case CubeClusterMessage.REBUILDCUBE_REQUEST:
              try {
                  findCube(cn).rebuild(false);
              }  catch (Exception e) {
                  (new Message(Message.ERROR,"Cube Manager", e)).send();
              }
              break;
          case CubeClusterMessage.ENABLECUBE_REQUEST:
              try {
                  AASCube cube = findCube(cn);
                  // Failures to enable a cube are silently ignored, unlike disable and emptycache,
                  // which log a message.
                  cube.setCubeEnabled(true, false);
              }  catch (NotFoundException e) {
              } catch (DataException e) {
              }
              break;
          case CubeClusterMessage.DISABLECUBE_REQUEST:
              try {
                  AASCube cube = findCube(cn);
                  cube.setCubeEnabled(false, false);
              }  catch (NotFoundException e) {
                  (new Message(Message.VERBOSE,"Cube Manager", e)).send();
              } catch (DataException e) {
              }
              break;
          case CubeClusterMessage.EMPTYCACHE_REQUEST:
              try {
                  AASCube cube = findCube(cn);
                  cube.emptycache(false);
              }  catch (NotFoundException e) {
                  (new Message(Message.VERBOSE,"Cube Manager", e)).send();
              } catch (DataException e) {
                  (new Message(Message.ERROR,"Cube Manager", e)).send();
              }
              break;
      }
      
  }

}
