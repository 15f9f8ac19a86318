/*
 * Keeps a server-wide cache of AASCube objects, keyed by lower-cased cube name and filled lazily
 * from the repository path cubes/<name>/properties, and serves as the cube repository handed to
 * CubeRepositoryFactory in the constructor. startService loads the manager's stored settings,
 * starts one thread per enabled cube up to an optional maximum, and then registers for
 * CubeClusterMessage. clusterMessageReceived replays adds, deletes, renames, updates, start and
 * stop requests from other nodes onto the local cache. Client sessions are tracked separately, in
 * a map from integer handles to CubeConnectionInfo. The maximum-cubes and member-cache settings
 * live in a PropertyMap that is read from and saved to servers/cubemgr/properties.
 */
package com.zalnenex.server.cube;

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
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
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

/**
 * One instance plays several roles: the cube service with a lifecycle state, the target of command
 * verbs, the owner of persisted settings, a cluster listener and the ICubeRepository used by the
 * cube engine. Several of the generic interface methods return null or do nothing.
 */
public class CubeManager
        implements IService, IControl, IPersistentServerObject, IClusterMessageListener, ICubeRepository, Statised {

    /**
     * Reported by getVersion and as STATVERSION in getStatistics.
     */
    private static VersionInfo vi = new VersionInfo(1, 0, 0, 0, 0);
    /**
     * Service lifecycle state. The constructor sets it to 1 and startService sets 2 on success.
     * suspendService moves 2 to 3, resumeService moves 3 back to 2, and stopService returns 2 or 3
     * to 1.
     */
    private int serviceState = 0;
    /**
     * Set when startService succeeds and cleared by stopService; getStatistics reports it only
     * while non-null.
     */
    private Date started;
    /**
     * The only topic returned by getTopics; getTopicElements ignores the topic asked for and
     * returns every cached cube.
     */
    private static final String[] TOPICS = new String[] {
            "Cube"
    };
    /**
     * Holds the defaults set in the constructor; load() later overwrites them with any stored
     * values of the same name.
     */
    private PropertyMap properties = new PropertyMap();

    /**
     * Contains AASCube objects
     */
    private final HashMap cubes = new HashMap();

    /**
     * Contains CubeConnectionInfo object
     */
    private final HashMap connections = new HashMap();
    /**
     * The next handle to hand out; it is read and incremented only while the connections lock is
     * held.
     */
    private int nextConnectionHandle = 0;

    /**
     * External property of a cube definition that names the data source getConnection opens.
     */
    public static final String PROP_DATASOURCE = "DataSource";

    /**
     * Server status listener and event handler
     */
    private Status status = new Status(this);

    /**
     * Filled on first use in getConnectionUser through loadClass, so the class lookup by name
     * happens only while it is still null.
     */
    static Class userManagerClass;

    /**
     * Filled the same way when startService registers the cluster listener.
     */
    static Class cubeClusterMessageClass;

    /**
     * Registers this manager as the cube repository first, then sets the defaults: the cube limit
     * off, a limit of 20, and a member cache directory named temp under the server's repository
     * root, which it reads through Server.getServer().
     */
    public CubeManager() {

        CubeRepositoryFactory.initInstance(this);
        serviceState = 1;

        properties.put("MaximumCubesEnabled", false);
        properties.put("MaximumCubes", 20);
        String tempDirStr = new File(Server.getServer().getRepositoryRoot(), "temp").getPath();
        properties.put("MembersCacheRootDir", tempDirStr);
    }

    /**
     * Returns reference to cube manager
     *
     * @return the cube manager, or null if it is not registered
     */
    public static CubeManager getCubeManager() {
        CubeManager mgr = null;
        try {
            // The cast assumes that the service registered under SVC_CUBEMGR is this class; a
            // missing service yields null.
            mgr = (CubeManager) ServiceManager.getService(ServiceManager.SVC_CUBEMGR, null);
        } catch (NotFoundException nfe) {
            // ignore
        }
        return mgr;
    }

    /**
     * Adds connection info to connections pool - this is then used to track the
     * current connections of the cube manager.
     *
     * @param userID user ID
     * @param userDetails user details
     * @param uid unique id
     * @return handle to connection in connections pool
     */
    public int connect(String userID, IUserDetails userDetails, String uid) {
        int conn;
        // The handle is the counter value before the increment, so the first connection gets 0 and
        // the next gets 1. Storing and incrementing inside one lock keeps two callers from getting
        // the same handle.
        synchronized (connections) {
            connections.put(new Integer(nextConnectionHandle), new CubeConnectionInfo(userDetails, uid, userID));
            conn = nextConnectionHandle++;
        }
        return conn;
    }

    /**
     * Removes connection from connections pool.
     *
     * @param connectionNumber handle to connection in connections pool
     */
    public void disconnect(int connectionNumber) {
        synchronized (connections) {
            // Removing an unknown or already removed handle has no effect.
            connections.remove(new Integer(connectionNumber));
        }
    }

    /**
     * Get the User for a specific connection
     *
     * @param connectionHandle integer number referring to a specific connection
     * @return User object referred to by connectionHandle
     */
    public User getConnectionUser(int connectionHandle) {
        synchronized (connections) {
            Object info = connections.get(new Integer(connectionHandle));
            // An unknown handle yields null without consulting the user manager.
            if (info == null)
                return null;

            CubeConnectionInfo conn = (CubeConnectionInfo) info;
            try {
                // The UserManager service is looked up on every call while the connections lock is
                // held. Any failure in the lookup or in findUser is logged at severity 6 and ends
                // in the null result below.
                UserManager mgr = (UserManager) ServiceManager.getService(
                        userManagerClass == null
                                ? (userManagerClass = loadClass("com.zalnenex.server.user.UserManager"))
                                : userManagerClass, null);
                return mgr.findUser(conn.getUserID());
            } catch (Exception e) {
                new Message(6, "Cube Manager", e).send();
            }
        }
        return null;
    }

    /**
     * @see com.zalnenex.mdx.ICubeRepository#findDefinedCube(String)
     */
    public CubeDefinition findDefinedCube(String cubeName) {
        try {
            // Goes through findCube, so asking for a definition can read it from the repository
            // and cache it as a side effect. Only NotFoundException is turned into null.
            return findCube(cubeName).getCubeDefinition();
        } catch (NotFoundException m) {
            return null;
        }
    }

    /**
     * This is where a cube definition can be loaded from a resource.
     *
     * @param cubeName name of the cube
     * @return AASCube
     */
    private AASCube readCube(String cubeName) throws RepositoryException {
        // The path uses the name as given, while the definition takes the Name property if one is
        // stored. For example, asking for SALES with Name=Sales2 reads cubes/SALES/properties and
        // builds a definition named Sales2, which findCube then caches under the key sales.
        String path = "cubes/" + cubeName + "/properties";

        PropertyMap definition = (PropertyMap) RepositoryManager.getRepositoryManager()
                .getReadPropertyMapJNDIRequest(path).dispatchRequest();

        // if there is a 'Name' attribute under the property, use that for creating the cube definition
        String name = definition.getProperty("Name");
        if (name != null)
            cubeName = name;

        // Every stored property, not only Name, goes into the definition as a Hashtable.
        CubeDefinition cubeDef = new CubeDefinition(cubeName, definition.convertToHashtable());

        return new AASCube(cubeName, cubeDef);
    }

    /**
     * Gets AASCube name from name of the cube
     *
     * @param cubeName name of the cube
     * @return AASCube
     */
    public AASCube findCube(String cubeName) throws NotFoundException {
        // 1. get from the internal cache.
        synchronized (cubes) {
            // A cache hit returns at once, without checking the repository for changes.
            AASCube cube = (AASCube) cubes.get(cubeName.toLowerCase());
            if (cube != null)
                return cube;
        }

        // 2. not in cache. try to read definition from repository.

        try {
            AASCube cube = readCube(cubeName);
            if (cube != null) {
                synchronized (cubes) {
                    cubes.put(cubeName.toLowerCase(), cube);
                }
                return cube;
            }
        } catch (RepositoryException re) {
            // A repository failure is reported with the same not-found code as a missing cube,
            // with the repository exception attached as the cause.
            throw new NotFoundException(-243, new Object[] {
                cubeName
            }, re);
        }

        throw new NotFoundException(-243, new Object[] {
            cubeName
        });
    }

    /**
     * Gets a cube instance from the cube name.
     *
     * @param cubeName cube name
     * @return cube
     */
    public CubeInstance getCube(String cubeName) throws CubeException.RepositoryException,
            CubeException.NoSuchCubeException, CubeException.CubeIsNotLoadedException {
        try {
            AASCube cube = findCube(cubeName);

            // A cube counts as loaded only in state 2 or 3, the same test getNumberofCubeLoaded
            // uses. Any other state raises CubeIsNotLoadedException carrying the definition's
            // name, which can differ from the requested name.
            if (cube.getState() == 3 || cube.getState() == 2)
                return cube.getCubeInstance();
            else
                throw new CubeException.CubeIsNotLoadedException(cube.getCubeDefinition().getCubeName());
        } catch (NotFoundException e) {
            throw new CubeException.NoSuchCubeException(cubeName);
        }
    }

    /**
     * Get a JDBC connection to the data source of the cube
     *
     * @param cube cube instance
     * @return JDBC connection
     */
    public IJDBCConnection getConnection(CubeInstance cube) throws CubeException {
        CubeDefinition def = cube.getCubeDefinition();
        // The data source is chosen by the definition's DataSource property. A new JDBC connection
        // is created on each call, wrapped, and handed to the caller.
        String datasourceName = def.getExternalProperty(PROP_DATASOURCE);

        com.zalnenex.blox.data.rdb.JDBCConnection conn = new com.zalnenex.blox.data.rdb.JDBCConnection();
        conn.setDataSourceName(datasourceName);
        try {
            Connection jdbc = conn.createConnection();
            IJDBCConnection oleConnect = new JDBCConnectionWrapper(jdbc);
            return oleConnect;
        } catch (DataException de) {
            throw new CubeException.UnexpectedException(de);
        } catch (SQLException sqle) {
            throw new CubeException.SQLException(sqle);
        }

    }

    /**
     * Initializes all cubes from a repository.
     */
    private void initializeCubesFromRepository() throws RepositoryException {
        ListJNDIRequest lji = new ListJNDIRequest("cubes");
        // Lists the names under the cubes node; each name is then resolved through findCube, which
        // also caches it.
        String definitions[] = (String[]) lji.dispatchRequest();

        // see if there is a startCubesSerially system property.
        // if not null and true, start them serially using wait.
        boolean serially = false;

        String s = System.getProperty("startCubesSerially");
        if (s != null && Boolean.valueOf(s).booleanValue()) {
            serially = true;
            new Message(1, "Cube Manager", "Starting cubes serially").send();
        }

        // start the cubes if cubeEnabled property is true and the installation
        // is completed.
        //
        int count = 1;
        for (int d = 0; d < definitions.length; d++) {
            try {

                AASCube cube = findCube(definitions[d]);
                if (cube != null) {
                    // A cube is started only when its definition is enabled and the server is not
                    // running an installation. Disabled cubes are still cached by the findCube
                    // call above.
                    if (cube.getCubeDefinition().getCubeEnabled() && (!Server.getRunningInstallation())) {
                        // Check MaxCubesEnabled property
                        if (getMaxCubesEnabled() && count > getMaxCubes()) {
                            // We skipped this cube from loading into memory.
                            throw new LocalizedException(-9213, new Object[] {
                                    cube.getCubeDefinition().getCubeName(), new Integer(getMaxCubes())
                            });
                        }
                        count++;

                        if (serially) {
                            // In serial mode the loop holds the definition's monitor while
                            // starting the cube thread and then waits on that monitor. wait
                            // releases the monitor, and this loop stays blocked until something
                            // notifies on the same definition object.
                            synchronized (cube.getCubeDefinition()) {
                                new Thread(cube, cube.getPrimaryName()).start();
                                cube.getCubeDefinition().wait();
                            }
                        } else
                            new Thread(cube, cube.getPrimaryName()).start();
                    }
                }
            } catch (LocalizedException le) {
                // we encountered one problem in loading the cube.
                // continue with the next cube to load.
                new Message(5, "Cube Manager", le).send();
            } catch (Exception e) {
                // Wrap the exception and throw.
                throw new RepositoryException(e);
            }
        }

    }

    /**
     * Check if we can load more cubes. Returns true if less cubes are loaded in
     * memory than MaxCubes value.
     *
     * @return false if we already reached the maximum number of cubes allowed
     *         otherwise - true
     */
    public synchronized boolean canLoadMoreCubes() {

        // Counts cubes in state 2 or 3 at call time. With the limit enabled at 20 and 20 cubes
        // loaded, this returns false. The method lock is on this manager, while the count locks
        // the cubes map separately.
        if (getMaxCubesEnabled() && getNumberofCubeLoaded() >= getMaxCubes()) {
            return false;
        }
        return true;

    }

    /**
     * Check how many cubes are loaded.
     *
     * @return number of cubes loaded
     *
     */
    private int getNumberofCubeLoaded() {

        int i = 0;
        // Only cubes still in the cache are counted, so a cube dropped by removeCube, stopService
        // or a cluster delete does not count.
        synchronized (cubes) {
            Iterator it = cubes.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry ent = (Map.Entry) it.next();
                AASCube c = (AASCube)ent.getValue();
                if (c.getState() == 2 || c.getState() == 3) {
                    i++;
                }
            }
        }

        return i;
    }

    /**
     * Get the list of all cubes.
     *
     * @return Array of cube names
     */
    public String[] getListOfAllCubes() {
        Object[] list = null;
        // The values are copied under the lock and the names are read after it is released. An
        // empty cache gives null rather than an empty array, so callers must handle null.
        synchronized (cubes) {
            list = cubes.values().toArray();
        }

        String[] sList = null;
        if (list.length > 0) {
            sList = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                sList[i] = ((AASCube) list[i]).getPrimaryName();
            }
        }
        return sList;
    }

    /**
     * Get an array of AASCubes.
     *
     * @param runningOnly boolean: only return AASCubes that are running.
     * @return Array of AASCubes
     */
    protected AASCube[] getCubes(boolean runningOnly) {
        ArrayList list = new ArrayList();
        synchronized (cubes) {
            Iterator itr = cubes.values().iterator();
            AASCube cube;
            while (itr.hasNext()) {
                cube = (AASCube) itr.next();
                // Because && binds tighter than ||, this reads as (runningOnly and running) or not
                // runningOnly. With runningOnly false, every cached cube is returned.
                if (runningOnly && cube.isRunning() || !runningOnly) {
                    list.add(cube);
                }
            }
        }

        // The returned array is a snapshot; later changes to the cache do not affect it.
        AASCube cubeArray[] = new AASCube[list.size()];
        list.toArray(cubeArray);
        return cubeArray;
    }

    /**
     * @see com.zalnenex.mdx.ICubeRepository#deleteCube(CubeDefinition)
     */
    public void deleteCube(CubeDefinition cubeDefinition) {
        // Every failure, including an unknown cube name, is swallowed, so the caller gets no sign
        // that nothing was deleted.
        try {
            AASCube cube = findCube(cubeDefinition.getCubeName());
            cube.delete();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * This method removes the AASCube object from the cubes cache.
     *
     * @param cubeName name of the cube
     */
    public void removeCube(String cubeName) {
        synchronized (cubes) {
            // The name is lower-cased to match the cache key; removing a name that is not cached
            // changes nothing.
            String lowerCaseName = cubeName.toLowerCase();
            AASCube cube = (AASCube) cubes.get(lowerCaseName);
            if (cube != null)
                cubes.remove(lowerCaseName);
        }
    }

    public String getPrimaryName() {
        // Used as the message source throughout this class; getAlternateName returns the same
        // string.
        return "Cube Manager";
    }

    public String getAlternateName() {
        return getPrimaryName();
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CUBEMANAGERDESC");
    }

    /**
     * Get the version of this service.
     *
     * @return VersionInfo The version of this object.
     */
    public VersionInfo getVersion() {
        return vi;
    }

    public String[] getSummary() {
        // The raw state number is passed into the localized SERVICE_STATE text.
        String info[] = {
                getDescription(),
                ZalneNex.getDefaultString("SERVICE_STATE", new Object[] {
                    new Integer(serviceState)
                })
        };
        return info;
    }

    /**
     * @see com.zalnenex.server.service.IService#getState()
     */
    public int getState() {
        return serviceState;
    }

    /**
     * @see com.zalnenex.server.service.IService#startService()
     */
    public void startService() {
        // Returns at once if the service is already started or suspended.
        if (serviceState == 2 || serviceState == 3)
            return;

        // initialized fires before loading, and started fires at the end even when startup failed
        // and the state never reached 2.
        status.initialized();

        // The logged duration covers loading settings, starting the cube threads and registering
        // the listener. In parallel mode, cube threads may still be loading when it is logged.
        long start_load_time = System.currentTimeMillis();

        try {
            // Must run before the cubes are started, so that stored MaximumCubes settings apply to
            // the startup limit.
            load();
            try {
                // A failure in starting the cubes is logged with code -9224 and does not stop the
                // service from reaching state 2.
                initializeCubesFromRepository();
            } catch (Exception e) {
                new Message(0, getPrimaryName(), -9224).send();
            }
            // The manager listens only for CubeClusterMessage, and registers after the local cubes
            // have been started.
            ClusterManager.getManager().addListener(
                    this,
                    new Class[] {
                        (cubeClusterMessageClass == null
                                ? cubeClusterMessageClass = loadClass("com.zalnenex.server.cube.CubeClusterMessage")
                                : cubeClusterMessageClass)
            });
            started = new Date();
            try {
                String duration = HTMLUtils.getTimeDifference(start_load_time);
                new Message(4, getPrimaryName(), 178, new Object[] {
                    duration
                }).send();
            } catch (Throwable tt) {
                // failures while reporting the start time are ignored
            }
            // Reached only if nothing in the outer try threw; otherwise the error is logged at
            // severity 7 and the state stays where it was.
            serviceState = 2;
        } catch (Exception e) {
            new Message(7, getPrimaryName(), e).send();
        }
        status.started();
    }

    /**
     * @see com.zalnenex.server.service.IService#stopService()
     */
    public void stopService() {
        // Only a started or suspended service stops.
        if (serviceState == 0 || serviceState == 1)
            return;

        started = null;
        serviceState = 1;
        // Clearing the cache drops the manager's references to the cubes; this method does not
        // call stop on any of them. The next findCube reads definitions from the repository again.
        cubes.clear(); // remove the cubes we're caching
        new Message(4, getPrimaryName(), 101).send();

        status.stopped();
    }

    /**
     * @see com.zalnenex.server.service.IService#suspendService()
     */
    public void suspendService() {
        // Only a started service can be suspended.
        if (serviceState != 2)
            return;

        serviceState = 3;
        new Message(4, getPrimaryName(), 102).send();

        status.suspended();
    }

    /**
     * @see com.zalnenex.server.service.IService#resumeService()
     */
    public void resumeService() {
        // Only a suspended service can be resumed; any other state is ignored silently.
        if (serviceState != 3)
            return;
        serviceState = 2;
        new Message(4, getPrimaryName(), 103).send();

        status.resumed();
    }

    // Nothing to validate.
    public void validateService() {

    }

    /**
     * @see com.zalnenex.server.event.Statised#getTopicName()
     */
    public String getTopicName() {
        return "Service";
    }

    /**
     * @see com.zalnenex.server.event.Statised#getFullName()
     */
    public String getFullName() {
        // Combined with getPrimaryName this yields "Service Cube Manager".
        return new StringBuffer().append(getTopicName()).append(" ").append(getPrimaryName()).toString();
    }

    /**
     * @see com.zalnenex.server.event.Statised#getStatistics()
     */
    public Statistics getStatistics() {
        Statistics stats = new Statistics();
        // The state number is turned into a localized state name.
        stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] {
                new Integer(serviceState)
        }));

        if (started != null)
            stats.put("STATRUNNINGSINCE", started);
        stats.put("STATVERSION", vi.toString());
        return stats;
    }

    /**
     * @see com.zalnenex.server.event.Statised#getTopics()
     */
    public String[] getTopics() {
        return TOPICS;
    }

    /**
     * @see com.zalnenex.server.event.Statised#getTopicElements(String)
     */
    public Object[] getTopicElements(String topic) throws NotFoundException {
        Object[] result = null;

        // The topic argument is not checked; every cached cube, running or not, is returned. The
        // local array hides the cubes field.
        AASCube[] cubes = getCubes(false);
        try {
            int length = cubes.length;
            result = new Object[length];
            for (int i = 0; i < length; ++i) {
                result[i] = cubes[i];
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return result;
    }

    /**
     * @see com.zalnenex.server.event.Statised#topicToString(String, Object)
     */
    public String topicToString(String topic, Object obj) throws NotFoundException {
        return null;
    }

    /**
     * Calls stopService directly, whereas the stop verb goes through the ServiceManager.
     */
    public void stop() {
        stopService();
    }

    /**
     * Executes a command verb on this service; only the stop verb is handled.
     */
    public Object commandVerb(int verb, Object[] argv, CommandTokenizer st) throws Exception {
        // Verb 1 rejects any extra tokens with code -137 and asks the ServiceManager to stop this
        // service, logging rather than throwing any failure. Other verbs do nothing, and every
        // verb returns null.
        switch (verb) {
        case 1:
            if (st.hasMoreTokens())
                throw new InvalidCommandArgumentException(-137);
            // remove the cubes we're caching, then stop
            ServiceManager mgr;
            try {
                mgr = ServiceManager.getServiceManager();
                mgr.stopService(this);
            } catch (Exception e) {
                new Message(0, getFullName(), e).send();
            }
            break;
        }
        return null;
    }

    /**
     * The generic property accessors return null or do nothing; settings are reached through the
     * typed getters and setters further down.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    public String getObjectProperty(String prop) {
        return null;
    }

    public void setObjectProperty(String prop, String val) {
    }

    public PropertyMap getObjectProperties() {
        return null;
    }

    public PropertyMap getObjectProperties(String category) {
        return null;
    }

    public void save() throws RepositoryException {
        // The whole settings map is written back only when the cluster manager reports that saving
        // on shutdown is enabled; load reads from the same path.
        if (ClusterManager.saveOnShutdown()) {
            RepositoryManager.getRepositoryManager().getWriteJNDIRequest("servers/cubemgr/properties", properties)
                    .dispatchRequest();
        }
    }

    /**
     * A missing or unreadable node leaves the constructor defaults in place. Otherwise, stored
     * values overwrite defaults of the same name and the other defaults remain.
     */
    private void load() {
        PropertyMap props;
        try {
            props = (PropertyMap) RepositoryManager.getRepositoryManager()
                    .getReadPropertyMapJNDIRequest("servers/cubemgr/properties").dispatchRequest();
        } catch (RepositoryException e) {
            return;
        }
        properties.putAll(props);
    }

    /**
     * A malformed stored value falls back to the default instead of throwing. For example, a
     * stored MaximumCubes of abc reads as 20 through getMaxCubes.
     */
    private boolean getProperty(String propName, boolean defaultVal) {
        try {
            return properties.getPropertyAsBoolean(propName, defaultVal);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    private int getProperty(String propName, int defaultVal) {
        try {
            return properties.getPropertyAsInt(propName, defaultVal);
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public boolean getMaxCubesEnabled() {
        return getProperty("MaximumCubesEnabled", false);
    }

    public void setMaxCubesEnabled(boolean newValue) {
        properties.put("MaximumCubesEnabled", newValue);
    }

    public int getMaxCubes() {
        return getProperty("MaximumCubes", 20);
    }

    public void setMaxCubes(int newValue) {
        // A negative limit is rejected with code -374. Zero is accepted; with the limit enabled it
        // starts no cubes at startup and makes canLoadMoreCubes always false.
        if (newValue < 0)
            throw new IllegalArgumentException(new Message(5, "Cube Manager", -374,
                    new String[] {
                        String.valueOf(newValue)
                    }).getText());

        properties.put("MaximumCubes", newValue);
    }

    // The location for the temporary directory path for writing
    // member cache files for dimension rollups use
    public File getMemberCacheRootDir() {
        File membersCacheRootDir = null;
        // The abx.cubing.temp.directory system property overrides the stored setting. Without it,
        // MembersCacheRootDir is used, falling back to temp under the repository root.
        String dirStr = System.getProperty("abx.cubing.temp.directory");
        if (dirStr != null) {
            membersCacheRootDir = new File(dirStr);
        } else {
            String tempDirStr = new File(Server.getServer().getRepositoryRoot(), "temp").getPath();
            membersCacheRootDir = new File(properties.getProperty("MembersCacheRootDir", tempDirStr));
        }
        // mkdirs runs on every call and its result is ignored, so a path that cannot be created is
        // still returned.
        membersCacheRootDir.mkdirs();
        return membersCacheRootDir;
    }

    public void setMemberCacheRootDir(String newValue) {
        File tempDirectory = new File(newValue);
        // A path that does not exist or is not a directory is only logged with code -9243; the
        // value is stored anyway.
        if (!tempDirectory.exists() || !tempDirectory.isDirectory()) {
            new Message(5, "Cube Manager", -9243, new String[] {
                newValue
            }).send();
        }
        properties.put("MembersCacheRootDir", newValue);
    }

    public ICube[] getListofCubes() {
        // Lists only running cubes, each as a new Cube holding just its primary name. An empty
        // result is an empty array, unlike getListOfAllCubes.
        AASCube[] list = getCubes(true);
        if (list.length == 0)
            return new Cube[0];

        Cube[] cubes = new Cube[list.length];
        for (int i = 0; i < list.length; i++) {
            cubes[i] = new Cube(list[i].getPrimaryName());
        }
        return cubes;
    }

    /*** ICubeRepository ***/

    /**
     * @see com.zalnenex.mdx.ICubeRepository#addCubeDefinition(CubeDefinition)
     */
    public AASCube addCubeDefinition(CubeDefinition def) throws CouldNotCreateException, AlreadyExistsException {
        try {
            AASCube cube = null;
            synchronized (cubes) {
                // findDefinedCube re-enters the cubes lock and may read the repository, so a
                // definition that is already stored but not yet cached also counts as existing.
                if (findDefinedCube(def.getCubeName()) != null)
                    throw new AlreadyExistsException(-9200, new Object[] {
                        def.getCubeName()
                    });

                cube = AASCube.createCube(def);
                cubes.put(def.getCubeName().toLowerCase(), cube);
            }

            // Request type 2 makes other nodes read the definition from their repository. It is
            // sent after the lock is released, and a failure here becomes CouldNotCreateException
            // even though the cube is already cached locally.
            ClusterManager.getManager().broadcastMessageWithAck(
                    new CubeClusterMessage(def.getCubeName(), 2));
            return cube;
        } catch (AlreadyExistsException aee) {
            throw aee;
        } catch (Exception e) {
            throw new CouldNotCreateException(e);
        }

    }

    /**
     * @see com.zalnenex.mdx.ICubeRepository#logMessage(int, String)
     */
    public void logMessage(int severity, String message) {
        // Logs without a throwable.
        logMessage(severity, message, null);
    }

    /**
     * @see com.zalnenex.mdx.ICubeRepository#logMessage(int, String, Throwable)
     */
    public void logMessage(int severity, String message, Throwable t) {
        // map the repository log level to a server message severity
        int xsev;
        // Maps repository levels to server severities: 1, 2, 5 and 6 keep their number, 3 becomes
        // 0, 4 becomes 3, and any other level becomes 6.
        switch (severity) {
        case 1:
            xsev = 1;
            break;
        case 2:
            xsev = 2;
            break;
        case 3:
            xsev = 0;
            break;
        case 4:
            xsev = 3;
            break;
        case 5:
            xsev = 5;
            break;
        case 6:
            xsev = 6;
            break;
        default:
            xsev = 6;
            break;
        }

        new Message(xsev, "Cube Manager", -726, new Object[] {
            message
        }, t).send();
    }

    /**
     * @see com.zalnenex.mdx.ICubeRepository#getLockManager(CubeInstance)
     */
    public ILockManager getLockManager(CubeInstance cube) {
        // A new CubeLockManager is returned on every call, so two calls for the same cube do not
        // share a lock manager through this method.
        return new CubeLockManager();
    }

    /**
     * @see com.zalnenex.mdx.ICubeRepository#canAccessCube(CubeInstance,
     *      Object)
     */
    public boolean canAccessCube(CubeInstance cube, Object userContext) {
        // userContext is not used. With ACL enabled, the definition's ACL string is treated as a
        // role name and checked against the current request's user, so this needs a current
        // request on the calling thread.
        if (!cube.getCubeDefinition().getACLEnabled())
            return true;

        String role = cube.getCubeDefinition().getACL();
        return RequestManager.getCurrentRequest().getRequest().isUserInRole(role);
    }

    public void addCubeFromAdminPages(CubeDefinition def, String action) throws Exception, AlreadyExistsException,
            CouldNotCreateException, CubeException.MaxNumOfCubeReached {

        try {
            // Any action other than edit, in any case, is treated as an add.
            if (action.equalsIgnoreCase("edit")) {
                AASCube cube = findCube(def.getCubeName());
                if (cube == null)
                    throw new NotFoundException(-124, new Object[] {
                        def.getCubeName()
                    });
                // Edit replaces the cached cube's definition with the flag true and then
                // broadcasts type 4, so other nodes re-read the definition from their repository
                // and apply it with false.
                cube.setCubeDefinition(def, true);

                ClusterManager.getManager().broadcastMessageWithAck(
                    new CubeClusterMessage(def.getCubeName(), 4));

                new Message(1, def.getCubeName(), 153, new Object[] {
                    def.getCubeName()
                }).send();
            } else {
                try {
                    addCubeDefinition(def);
                } catch (CouldNotCreateException e) {
                    // A CouldNotCreateException is logged here and logged again by the outer catch
                    // before it reaches the caller.
                    new Message(6, "Cube Manager", e).send();
                    throw e; // rethrow
                }

                new Message(3, def.getCubeName(), 152).send();
            }

        } catch (Exception e) {
            new Message(6, "Cube Manager", e).send();
            throw e;
        }
    }

    public Locale getServerLocale() {
        return Server.getLocale();
    }

    /**
     * @see IClusterMessageListener#clusterMessageReceived(AbstractClusterMessage,
     *      boolean)
     */
    public void clusterMessageReceived(AbstractClusterMessage msg, boolean local) {
        // Messages this node sent itself are ignored; each case below only adjusts local state to
        // match an action already taken on another node.
        if (local)
            return;

        CubeClusterMessage ccm = (CubeClusterMessage) msg;
        // Lower-cased to match the cache keys.
        String key = ccm.mOriginalKey.toLowerCase();
        try {
            // Request types not listed below, such as 5 and 8, are ignored. Only cases 2 and 4 can
            // raise the RepositoryException caught at the end.
            switch (ccm.mRequestType) {
            case 1: // delete

                synchronized (cubes) {
                    cubes.remove(key);
                }
                break;

            case 2: // add

                // The repository path is built from the lower-cased key, and the cube is cached
                // under its own definition name, lower-cased.
                AASCube localCube = readCube(key);
                synchronized (cubes) {
                    cubes.put(localCube.getCubeDefinition().getCubeName().toLowerCase(), localCube);
                }
                break;

            case 3: // rename

                // The old entry is dropped and the new name is looked up once, so its definition
                // is read and cached now. If it is not found, the error is ignored and a later
                // findCube reads it again.
                synchronized (cubes) {
                    cubes.remove(key);
                }

                try {
                    findCube(ccm.mNewKey);
                } catch (NotFoundException nfe) {
                }
                break;

            case 4: // update

                localCube = (AASCube) cubes.get(key);
                // An update applies only to a cube cached here. The new definition is read from
                // the repository and passed with false.
                if (localCube != null)
                    localCube.setCubeDefinition(readCube(key).getCubeDefinition(), false);
                break;

            case 6: // start

                try {
                    // Errors are logged at severity 6, and processing of later messages is not
                    // affected.
                    findCube(key).start(false);
                } catch (Exception e) {
                    new Message(6, "Cube Manager", e).send();
                }
                break;

            case 7: // stop

                try {
                    findCube(key).stop(false);
                } catch (Exception e) {
                    new Message(6, "Cube Manager", e).send();
                }
                break;

            case 9: // enable

                try {
                    // Enabling a cube that is not found is ignored silently, whereas disabling one
                    // logs at severity 2. A DataException is ignored in both cases.
                    findCube(key).setCubeEnabled(true, false);
                } catch (NotFoundException nfe) {
                    // cube might have been deleted
                } catch (DataException e) {
                }
                break;

            case 10: // disable

                try {
                    findCube(key).setCubeEnabled(false, false);
                } catch (NotFoundException nfe) {
                    new Message(2, "Cube Manager", nfe).send();
                } catch (DataException e) {
                }
                break;

            case 11: // clear cache
                try {
                    // A missing cube is logged at severity 2 and a DataException at severity 6.
                    findCube(key).emptycache(false);

                } catch (NotFoundException nfe) {
                    new Message(2, "Cube Manager", nfe).send();
                } catch (DataException de) {
                    new Message(6, "Cube Manager", de).send();
                }
                break;
            }
        } catch (RepositoryException e) {
            // the cube definition could not be read; ignore the message
        }
    }

    /**
     * @see com.zalnenex.server.event.Statised#addStatusListener
     */
    public void addStatusListener(StatusListener listener) {
        // Status listeners are kept by the Status object, not by this manager.
        status.addStatusListener(listener);
    }

    /**
     * @see com.zalnenex.server.event.Statised#getStatusListeners
     */
    public StatusListener[] getStatusListeners() {
        return status.getStatusListeners();
    }

    /**
     * @see com.zalnenex.server.event.Statised#removeStatusListener
     */
    public void removeStatusListener(StatusListener listener) {
        status.removeStatusListener(listener);
    }

    /**
     * Turns a missing class into NoClassDefFoundError with the original exception as its cause, so
     * callers need not handle the checked exception. It fills the two static Class fields when
     * they are still null.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
