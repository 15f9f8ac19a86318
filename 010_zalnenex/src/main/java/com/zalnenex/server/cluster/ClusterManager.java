package com.zalnenex.server.cluster;

import com.zalnenex.jndisp.RepositoryNameNotFoundException;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.exceptions.ClusterException;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class manages a set of ZalneNex servers that are running as part of a cluster of servers
 * active against the same repository.
 * <p>
 * Each server running in the cluster communicates with the other servers running in the cluster
 * through a {@link ClusterMessenger}, which delivers broadcast messages to registered listeners.
 * <p>
 * By default, a server starts with clustering turned off, which is OK for situations in which only
 * one ZalneNex Server is accessing a given repository.
 * <p>
 * The TCP port used for the cluster defaults to 7855.
 */
public class ClusterManager implements IService, IControl
{
    /**
     * Every messenger thread started by initializeClustering joins this group, so the cluster
     * threads can be found or counted together.
     */
    static ThreadGroup theThreadGroup = new ThreadGroup("ClusterManager Group");

    private static VersionInfo versionInfo = new VersionInfo(1, 0, 0, 0, 0);

    public static String PROTOCOL_VERSION = "1.0";

    public static String PROP_IS_CLUSTERED = "IsClustered";
    public static String PROP_PORT_NUM = "PortNum";
    public static String PROP_SUBNET_MASK = "SubnetMask";
    
    // These are not persisted to the repository, so we just need a temporary name for display purposes.
    private static String PROP_IS_CLUSTERED_LIVE = "LiveIsClustered";
    private static String PROP_PORT_NUM_LIVE = "LivePortNum";
    public static String PROP_SUBNET_MASK_LIVE = "SubnetMaskLive";

    /** The path in the repository to the cluster manager configuration file. */
    private static String REPOSITORY_LOCATION = "cluster/properties";

    /** XML repository property descriptors for the ClusterManager. */
    private static PropertyDescriptor[] PROPERTY_DESCRIPTORS = null;

    /**
     * If introspection fails, only a message is logged and PROPERTY_DESCRIPTORS stays null, so
     * getPropertyDescriptors then returns null.
     */
    static
    {
        try
        {
            // The first three entries have setters and are written to the repository; the last
            // three are read-only views of the running state.
            PROPERTY_DESCRIPTORS = new PropertyDescriptor[]
                {
                    // Persistable Properties
                    makePropDesc(PROP_IS_CLUSTERED, ZalneNex.PROP_IS_CLUSTERED, ClusterManager.class, "getIsClustered", "setIsClustered"),
                    makePropDesc(PROP_PORT_NUM, ZalneNex.PROP_PORT_NUM, ClusterManager.class, "getPortNum", "setPortNum"),
                    makePropDesc(PROP_SUBNET_MASK, ZalneNex.PROP_CLUSTER_SUBNET, ClusterManager.class, "getSubnetMask", "setSubnetMask"),

                    // Non-Persistable Properties
                    makePropDesc(PROP_IS_CLUSTERED_LIVE, ZalneNex.PROP_IS_CLUSTERED_LIVE, ClusterManager.class, "getIsClusteredLive", null),
                    makePropDesc(PROP_PORT_NUM_LIVE, ZalneNex.PROP_PORT_NUM_LIVE, ClusterManager.class, "getPortNumLive", null),
                    makePropDesc(PROP_SUBNET_MASK_LIVE, ZalneNex.PROP_CLUSTER_SUBNET_LIVE, ClusterManager.class, "getSubnetMaskLive", null)
                };
        }
        catch (IntrospectionException e)
        {
            new Message(Message.FATAL, "Cluster Manager", e).send();
        }
    }

    /**
     * getTopicElements ignores its topic argument and always answers with the host list, so this
     * is the only topic the code actually serves.
     */
    private static final String[] CONTROL_TOPICS =
        {
            "Hosts"
        };

    /**
     * The current state of the ClusterManager Service.
     * <p>
     * The Cluster Manager uses the common substates + extra ones the Server doesn't care about.
     * This state variable always reflects the state of the last instruction sent to 
     * the Cluster Manager and not the state of the network itself.
     */
    private int serviceState = IService.INIT;

    /** Date/time that clustering was started. 'null' if not clustered. */
    private Date dateStarted;

    /** Whether or not clustering is turned on. Default is false. */
    private boolean isClustered = false;

    /**
     * If this machine is part of a cluster, then store the lead host port address.
     */
    private int leadHostPort = DEFAULT_PORT;

    /**
    * The class used to send to the cluster and listen for messages from the cluster.
    */
    protected ClusterMessenger mMessenger;

    /** Listeners for message classes. Uses Class objects as keys, and ArrayLists of listeners as objects */
    private HashMap messageListenerTable = new HashMap(17, 1.0f);

    /**
     * The number of seconds to wait for a cluster manager to start.
     */
    private static int DEFAULT_STARTUP_TIME = 60;

    /** Default port number we use for starting the cluster. */
    private static int DEFAULT_PORT = 7855;
    
    /** Default subnet mask used for starting the cluster. */
    private static String DEFAULT_SUBNET_MASK = "255.255.255.0";

    /**
     * The properties dealing with clustering.
     * Looks like this is the same as the locally cached copy of the repository properties.
     */
    private PropertyMap clusterProperties;

    /**
     * Creates the Cluster Manager
     */
    public ClusterManager()
    {
        // A new manager starts STOPPED, the same state stopService returns it to, so
        // stopService on a never-started manager does nothing.
        serviceState = IService.STOPPED;
    }

    /**
     * Returns the primary name followed by the description.
     */
    public String toString()
    {
        return getPrimaryName() + ": " + getDescription();
    }

    /**
     * Returns the singular topic name as a key into resources,
     * IControl.FULLNAMEPROPERTY, and IControl.ICONNAMEPROPERTY.
     */
    public String getTopicName()
    {
        return "Service";
    }

    /**
     * Returns the topic name followed by the primary name.
     */
    public String getFullName()
    {
        return getTopicName() + " " + getPrimaryName();
    }

    /**
     * Simple dynamic statistics representation of this service
     */
    public Statistics getStatistics()
    {
        Statistics stats = new Statistics();
        stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[]{new Integer(serviceState)}));
        if (dateStarted != null)
            stats.put("STATRUNNINGSINCE", dateStarted);
        stats.put("STATVERSION", versionInfo.toString());
        return stats;
    }

    public String[] getTopics()
    {
        return CONTROL_TOPICS;
    }

    public Object[] getTopicElements(String topic) throws NotFoundException
    {

        // Without a messenger (clustering off or not yet started) there is no host list to give,
        // so the request fails with NotFoundException.
        if (mMessenger != null)
        {
            if (mMessenger.isLeadHost())
            {
                // Return the current host list as the lead host.
                return mMessenger.getHostsInCluster();
            }
            else
            {
                // Issue a query to the leadhost
                GetActiveClusterHosts gach = new GetActiveClusterHosts();
                // A non-lead host has no full host list of its own and asks the lead host; the
                // reply comes from GetActiveClusterHosts.processMessage on the lead.
                return (HostInfo[])mMessenger.getLeadHostInfo().getHandler().sendQuery(gach, true);
            }
        }
        else
            throw new NotFoundException(-114);
    }

    public String topicToString(String topic, Object obj) throws NotFoundException
    {
        // Only plain String elements of the Hosts topic can be rendered here; any other topic or
        // element type is reported as not found.
        if (topic.equals("Hosts") && obj instanceof String)
            return (String)obj;
        else
            throw new NotFoundException(-114);
    }

    public Object commandVerb(int action, Object[] args, CommandTokenizer tokenizer) throws NotSupportedException, CommandException, Exception
    {
        // Only the DISABLE and ENABLE verbs are accepted, and they only print a notice; every other verb is
        // refused with NotSupportedException.
        switch (action)
        {
            case IControl.COMMAND_VERB_DISABLE: // disable
                System.out.println("Disabling the cluster manager is not yet supported.");
                break;
            case IControl.COMMAND_VERB_ENABLE: // enable
                System.out.println("Enabling the cluster manager is not yet supported.");
                break;
            default:
                throw new NotSupportedException();
        }

        return null;
    }

    /**
    * Returns the descriptors for XML repository of properties used to configure the service
    */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return PROPERTY_DESCRIPTORS;
    }

    /**
     * Not supported; always returns null.
     */
    public String getObjectProperty(String key)
    {
        return null;
    }

    /**
     * Not supported; does nothing.
     */
    public void setObjectProperty(String key, String value)
    {
    }

    public PropertyMap getObjectProperties()
    {
        return clusterProperties;
    }

    /**
     * Returns a set of properties with the given prefix
     */
    public PropertyMap getObjectProperties(String prefix)
    {
        // Throws NullPointerException until clusterProperties has been set by initializeClustering
        // with clustering on, or by setProperties.
        return clusterProperties.getPropertyPrefixSet(prefix);
    }

    /**
     * Static method to return the ClusterManager, or null if the service is not registered.
     */
    public static ClusterManager getManager()
    {
        try
        {
            // A missing service is turned into a null result, so callers must check for null
            // instead of catching NotFoundException.
            return (ClusterManager)ServiceManager.getService(ServiceManager.SVC_CLUSTERMGR, null);
        }
        catch (NotFoundException e)
        {}

        return null;
    }

    public String getPrimaryName()
    {
        return "Cluster Manager";
    }

    public String getAlternateName()
    {
        return getPrimaryName();
    }

    public String getDescription()
    {
        return ZalneNex.getDefaultString("CLUSTERMANAGERDESC");
    }

    public VersionInfo getVersion()
    {
        return versionInfo;
    }

    /**
     * Returns a short description of the state of the Service
     * (Idle, Started, Stopped, Suspended, Unknown)
     * use getState() to retrieve the ServiceState as an integer.
     */
    public String[] getSummary()
    {
        String[] summary = new String[2];

        summary[0] = getDescription();
        summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[]{new Integer(serviceState)});

        return summary;
    }

    public int getState()
    {
        return serviceState;
    }

    /**
     * Starts the Cluster Manager. While starting Services can send requests and
     * messages to other Services.
     */
    public void startService()
    {
        // Don't do anything if the underlying repository is not a database
        try
        {
            // Clustering is tied to a database repository; with any other repository type, or no
            // RepositoryManager, the service stays in its current state and nothing starts.
            RepositoryManager rm = (RepositoryManager)ServiceManager.getService(RepositoryManager.class, null);
            if (!rm.getRepositoryType().equals("database"))
                return;
        }
        catch (NotFoundException e)
        {
            return;
        }

        // RUNNING and SUSPENDED mean the service has already been started, so a second call does not
        // build a second messenger.
        if ((serviceState == IService.RUNNING) || (serviceState == IService.SUSPENDED))
            return;

        long startams = System.currentTimeMillis();
        PropertyMap properties = null;
        boolean failedBadRepos = false;

        try
        {
            // A missing repository entry is not an error: the defaults are written by
            // initializeRepository and startup continues with clustering off.
            properties = (PropertyMap) RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(REPOSITORY_LOCATION).dispatchRequest();
        }
        catch (RepositoryException e)
        {
            // try init the repository
            if (e.getCause() instanceof RepositoryNameNotFoundException)
            {
                try
                {
                    properties = initializeRepository();
                }
                catch (RepositoryException e2)
                {
                    failedBadRepos = true;
                }
            }
            else
                failedBadRepos = true;

            // Any other repository error, or a failure while writing the defaults, ends startup
            // and leaves serviceState unchanged.
            if (failedBadRepos)
            {
                new Message(Message.FATAL, getPrimaryName(), -8500, null, e).send();
                return;
            }
        }

        try
        {
            // The properties are read fresh on each start, so edits made in the repository between
            // a stop and a start take effect.
            initializeClustering(properties); // in case user changed properties in repository             
        }
        catch (InvalidPropertyException e)
        {
            new Message(Message.FATAL, getPrimaryName(), -8500, null, e).send();
            return;
        }
        catch (RepositoryException e)
        {
            new Message(Message.FATAL, getPrimaryName(), -8500, null, e).send();
            return;
        }
        catch (IOException e)
        {
            new Message(Message.FATAL, getPrimaryName(), -8500, null, e).send();
            return;
        }

        // Startup counts as successful when clustering is off, or when the messenger is running; a
        // clustered server whose messenger failed is put into state 4.
        if ((!isClustered) || (mMessenger != null && mMessenger.isRunning()))
        {
            dateStarted = new Date();

            // The timing message is not required, so any failure while building or sending it is
            // ignored and the service is still marked started.
            try
            {
                String mess = HTMLUtils.getTimeDifference(startams);
                new Message(Message.SYSTEM, getPrimaryName(), 178, new Object [] {mess}).send();
            }
            catch (Throwable e)
            {
            }
            serviceState = IService.RUNNING;
        }
        else
            serviceState = IService.ERROR;
    }

    ClusterMessenger getMessenger()
    {
        return mMessenger;
    }

    /**
     * Stops the Service.
     */
    public void stopService()
    {
        // STOPPED and INIT mean the service is not running, so there is no messenger to shut down.
        if ((serviceState == IService.STOPPED) || (serviceState == IService.INIT))
            return;

        // right off the top signal to shut down the cluster
        if (mMessenger != null)
        {
            // The messenger is flagged first and then awaited, so the state only returns to 1
            // after the cluster thread has finished.
            mMessenger.setShuttingDown(true);
            mMessenger.waitForShutdown();
        }

        dateStarted = null;
        serviceState = IService.STOPPED;
        new Message(Message.SYSTEM, "Cluster Manager", 101).send();
    }

    /**
     * Nothing happens on a suspend
     */
    public void suspendService()
    {
        ;
    }

    /**
     * Nothing happens on a resume
     */
    public void resumeService()
    {
        ;
    }

    /**
     * Nothing happens on a validate
     */
    public void validateService()
    {
        ;
    }

    // ================================================================================
    // PROPERTY METHODS: These arent part of the 'formal' contract between the server and these
    // 'controllable' items
    // ================================================================================

    /**
     * Helper routine to create a property descriptor.
     */
    static PropertyDescriptor makePropDesc(String name, String localeKey, Class beanClass, String read, String write) throws IntrospectionException
    {
        PropertyDescriptor pd = new PropertyDescriptor(name, beanClass, read, write);
        String displayName = ZalneNex.getDefaultString(localeKey);
        if (displayName != null)
            pd.setDisplayName(displayName);
        return pd;
    }

    /**
     * Starts the messenger layer if clustering is turned on. This routine doesn't return until
     * the messenger has started.
     * 
     * @param properties The cluster properties read from the repository.
     * @throws java.io.IOException If any error occurs while trying to communicate the startup
     * message.
     */
    protected void initializeClustering(PropertyMap properties) throws java.io.IOException, InvalidPropertyException,
        RepositoryException
    {
        // First, get the clustering properties.
        // Are we turned on?
        isClustered = properties.getPropertyAsBoolean(PROP_IS_CLUSTERED, false);

        // We never allow the installation to run in a clustered configuration
        isClustered = isClustered & (!Server.getRunningInstallation());
        // With clustering off nothing else is set, so mMessenger, leadHostPort and
        // clusterProperties keep their earlier values.
        if (!isClustered)
            return;

        leadHostPort = properties.getPropertyAsInt(PROP_PORT_NUM, DEFAULT_PORT);
        // The mask is read again from the repository and not from the properties argument; text
        // that does not parse falls back to 255.255.255.0.
        byte[] subnet = subnetMaskFromString(getSubnetMask());

        // Create the ClusterMessenger.
        mMessenger = new ClusterMessenger(leadHostPort, subnet, null);

        // Block until the messenger has started.
        synchronized (this)
        {
            // The thread is a daemon so that a messenger that is still running cannot keep the JVM
            // from exiting.
            Thread messengerThread = new Thread(theThreadGroup, mMessenger, "Cluster Messenger Thread");
            messengerThread.setDaemon(true);
            messengerThread.start();
            new Message(Message.SYSTEM, "Cluster Manager", -8503).send();
            // Blocks the caller until the messenger reports that it has started, so the host id
            // read below is available.
            mMessenger.waitForStart();
        }
        
        // Update the console manager with our cluster host identifier.
        try
        {
            ConsoleManager cm = (ConsoleManager)ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
            // If the abx.cluster.log.file.suffix system property is set and not empty, it replaces
            // the generated host id in the cluster log file names.
            String customClusterHostId = System.getProperty("abx.cluster.log.file.suffix");
            if (customClusterHostId == null || customClusterHostId.length() == 0)
                // No custom value specified, use the unique host id.
                customClusterHostId = mMessenger.getClusterHostId().toString();
            cm.updateClusterLogFileNames(customClusterHostId);
        }
        catch (NotFoundException e)
        {
            // No Console Manager: continue startup
        }

        // Finally, store the reference to the current persisent cluster properties and be done.
        clusterProperties = properties;
    }

    /**
     * Adds an entry to the message table which associates specific messages with specific listeners.
     * If there are multiple message classes passed in, this listener will be notified of any
     * message of those classes selected.
     * <p>
     * Note that in the current implementation, objects are associated only with the class object of
     * that object, not with subclasses of that object. So if there are two subclasses of
     * AbstractBroadcastMessage, <code>AlertNotification</code> and <code>ReportNotification</code>,
     * and a listener wants notifications of both, it must pass in <code>AlertNotification.class</code>
     * and <code>ReportNotification.class</code>. Sending in <code>AbstractBroadcastMessage</code>
     * will not associate this listener passed in with objects sent out as
     * <code>AlertNotification</code>s or as <code>ReportNotification</code>.
     * 
     * @param aMessage Listener which wants to be notified of the arrival of messages of the
     * specified type
     * @param aMessageClazzes Classes of the messages
     */
    public void addListener(IClusterMessageListener aMessage, Class[] aMessageClazzes)
    {
        // A listener is registered separately under each class given; the table is looked up by
        // exact class, so subclasses do not match.
        for (int i = 0; i < aMessageClazzes.length; i++)
        {

            ArrayList listenerList;
            // Get the list of currently registered listeners for this message type.
            synchronized (messageListenerTable)
            {
                listenerList = (ArrayList)messageListenerTable.get(aMessageClazzes[i]);
                // The first listener for a class creates its list; listeners already in the list
                // are not added again, so repeated registration has no effect.
                if (listenerList == null)
                    listenerList = new ArrayList(1);
                synchronized (listenerList)
                {
                    if (!listenerList.contains(aMessage))
                        listenerList.add(aMessage);
                }

                messageListenerTable.put(aMessageClazzes[i], listenerList);
            }// synchronized
        }
    }

    /**
     * Removes a listener from the message table for every message class it is registered under.
     * Message classes left without listeners are dropped from the table.
     * 
     * @param aListener The IClusterMessageListener which is being unregistered from the message
     * table.
     */
    public void removeListener(IClusterMessageListener aListener)
    {
        // The whole table is locked while the lists are walked, so additions and notification
        // lookups wait until removal is done.
        synchronized (messageListenerTable)
        {
            Iterator messageIterator = messageListenerTable.entrySet().iterator();
            // For each message in the message list
            while (messageIterator.hasNext())
            {
                ArrayList listenerList;
                // For each listener registered under that message
                listenerList = (ArrayList)((Map.Entry)messageIterator.next()).getValue();
                // remove from the list of listeners for this message type.
                synchronized (listenerList)
                {
                    for (Iterator i = listenerList.iterator();i.hasNext();)
                    {
                        // Matching uses equals, so every registered listener equal to aListener is
                        // removed, not only the same instance.
                        if (i.next().equals(aListener))
                            i.remove();
                    }

                    // Drop the entry once no listeners remain.
                    if (listenerList.size()==0) messageIterator.remove();
                }
            }
        }
    }

    public void broadcastMessage(AbstractClusterMessage aMessage)
    {
        // Broadcasts are dropped silently when clustering is not running or the server is not
        // running.
        if (mMessenger == null || !Server.isRunning())
            return;
        // The lead host delivers to its own listeners directly before it sends to the rest of the
        // cluster.
        if (mMessenger.isLeadHost())
        {
            // if we're the leadhost, notify our own listeners also
            notifyListeners(aMessage, true);
            mMessenger.sendToAllHosts(new BroadcastMessage(aMessage), null);
        }
        else
        {
            mMessenger.sendToAllHosts(new BroadcastMessage(aMessage), null);
        }
    }

    public void broadcastMessageWithAck(AbstractClusterMessage aMessage)
    {
        // Same as broadcastMessage, except that delivery to the other hosts asks for
        // acknowledgement.
        if (mMessenger == null || !Server.isRunning())
            return;
        if (mMessenger.isLeadHost())
        {
            // if we're the leadhost, notify our own listeners also
            notifyListeners(aMessage, true);
            mMessenger.sendToAllHostsWithAck(new AckedBroadcastMessage(aMessage), null);
        }
        else
        {
            mMessenger.sendToAllHostsWithAck(new AckedBroadcastMessage(aMessage), null);
        }
    }

    protected void notifyListeners(AbstractClusterMessage aMessage, boolean isFromLead)
    {
        // Gets the list of listeners associated with this message
        ArrayList listeners;
        synchronized (messageListenerTable)
        {
            // The list is looked up by the message's exact runtime class, matching the way
            // addListener stores it.
            listeners = (ArrayList)messageListenerTable.get(aMessage.getClass());
        }

        if (listeners != null)
        {
            // The list stays locked during every callback, so a listener that calls addListener or
            // removeListener from another thread blocks that thread until delivery is finished.
            synchronized (listeners)
            {
                for (Iterator i = listeners.iterator();i.hasNext();)
                {
                    IClusterMessageListener listener = (IClusterMessageListener)i.next();
                    new Message(Message.DEBUG, "Cluster Manager", "Notifying " + listener.getClass().getName() + " of " + aMessage).send();
                    // An exception from one listener is logged and does not stop delivery to the
                    // rest.
                    try
                    {
                        listener.clusterMessageReceived(aMessage, isFromLead);
                    }
                    catch (Exception e)
                    {
                        new Message(Message.ERROR, "Cluster Manager", e).send();
                    }
                }
            }
        }
    }

    public int getDefaultStartupTime()
    {
        return DEFAULT_STARTUP_TIME;
    }

    /**
     * Writes the defaults to the clustering repository entry.
     * @throws RepositoryException
     */
    private PropertyMap initializeRepository() throws RepositoryException
    {
        PropertyMap properties = new PropertyMap();
        properties.put(PROP_IS_CLUSTERED, "false");
        properties.put(PROP_PORT_NUM, Integer.toString(DEFAULT_PORT));
        properties.put(PROP_SUBNET_MASK, DEFAULT_SUBNET_MASK);        
        // Clustering is off in the defaults, so a newly created entry never turns clustering on.
        RepositoryManager.getRepositoryManager().getWriteJNDIRequest(REPOSITORY_LOCATION, properties).dispatchRequest();
        return properties;
    }

    /**
     * Read, change one key, write back: the other stored keys are kept. If the read fails, only
     * this one key is written and any other stored values are lost.
     */
    private boolean writeProperty(String propName, String propValue)
    {
        PropertyMap properties = null;
        try
        {
            properties = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(REPOSITORY_LOCATION).dispatchRequest();
        }
        catch (RepositoryException e)
        {// Doesn't exist. Just write the one property to the map.
            properties = new PropertyMap();
        }
        properties.put(propName, propValue);

        boolean success = true;
        try
        {
            RepositoryManager.getRepositoryManager().getWriteJNDIRequest(REPOSITORY_LOCATION, properties).dispatchRequest();
        }
        catch (RepositoryException e)
        {
            new Message(Message.ERROR, "Cluster Manager", e).send();
            success = false;
        }
        return success;
    }

    private String readProperty(String propName)
    {
        PropertyMap properties = null;
        try
        {
            properties = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(REPOSITORY_LOCATION).dispatchRequest();
        }
        catch (RepositoryException e)
        { // Doesn't exist. Just use the default value.
        }

        // Returns null when the entry cannot be read, and the getters then use their defaults.
        if (properties==null) return null;
        
        return properties.getProperty(propName);
    }
    
    /** Returns whether or not this server is currently clustered. */
    public boolean getIsClusteredLive()
    {
        return isClustered;
    }

    /** Returns the subnet mask of this server's cluster. */
    public String getSubnetMaskLive()
    {
        if (mMessenger == null)
            return getSubnetMask();

        // Reports the mask the messenger is actually using, which can differ from the stored value
        // if that value has been changed since startup.
        byte[] liveSubnetMask = mMessenger.getSubnetMask();
        return maskToString(liveSubnetMask);
    }
    
    public String getSubnetMask()
    {
        String m_subnet = readProperty(PROP_SUBNET_MASK);
        if (m_subnet==null) m_subnet = DEFAULT_SUBNET_MASK;
        return m_subnet;
    }

    
    /** Returns subnet mask as a string */
    private static String maskToString(byte[] byteMask)
    {
        StringBuffer maskBuff = new StringBuffer();
        for (int i = 0; i < byteMask.length; i++)
        {
            if (i > 0)
                maskBuff.append('.');
            // Masking with 0xFF prints each byte as 0 to 255, so a stored byte of -1 prints as 255
            // and not as -1.
            maskBuff.append(byteMask[i] & 0x000000FF);
        }
        return maskBuff.toString();
    }

    public void setSubnetMask(String m_subnet) throws ClusterException
    {
        // The mask is checked before it is stored; a bad mask throws and nothing is written.
        checkMask(m_subnet);
        boolean success = writeProperty(PROP_SUBNET_MASK, m_subnet);
        if (success)
            new Message(Message.INFO, getPrimaryName(), -8501).send();
    }

    /** Returns the name of the current lead host in a cluster. "localhost" if no cluster. */
    public String getLeadHostLive()
    {
        if (mMessenger == null)
            return "localhost";
        else
            return mMessenger.getLeadHostName();
    }
    
    /**
     * Returns the lead host port for the cluster (if in a cluster). 7855 if not in a cluster.
     */
    public int getPortNumLive()
    {
            // This is the port read by the last start with clustering on; if clustering was never
            // started it stays at 7855.
            return leadHostPort;
    }

    /** Returns whether or not clustering is turned on in the repository. */
    public boolean getIsClustered()
    {
        String isclustered = readProperty(PROP_IS_CLUSTERED);
        if (isclustered==null) return false;
        return isclustered.equalsIgnoreCase(Boolean.TRUE.toString());        
    }

    /**
     * @return true iff this is a lead host.
     */
    public boolean getIsLeadHostLive()
    {
        return (mMessenger != null) && mMessenger.isLeadHost();
    }

    public int getPortNum()
    {
        String m_port = readProperty(PROP_PORT_NUM);
        if (m_port==null) return DEFAULT_PORT;
        // A stored value that is not a number throws NumberFormatException to the caller.
        return Integer.parseInt(m_port);
    }

    public void setIsClustered(boolean isClustered)
    {
        String clusteredString = isClustered ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
        boolean success = writeProperty(PROP_IS_CLUSTERED, clusteredString);
        if (success)
            new Message(Message.INFO, getPrimaryName(), -8501).send();
    }

    /**
     * Only the lower bound is checked here; setProperties also applies the upper bound of 65535.
     */
    public void setPortNum(int portNum) throws ClusterException
    {
        // Port numbers below 1 are rejected
        if (portNum < 1)
            throw new ClusterException(-8506, new Object []{Integer.toString(portNum)});
        boolean success = writeProperty(PROP_PORT_NUM, Integer.toString(portNum));
        if (success)
            new Message(Message.INFO, getPrimaryName(), -8501).send();
    }

    // ================================================================================
    // INTERNAL METHODS
    // ================================================================================

    /**
     * Checks the validity of an integer value as part of a set of properties
     */
    private void checkValue(String propValue, int minValue, int maxValue, int errorCode) throws ClusterException
    {
        try
        {
            int value = Integer.parseInt(propValue);
            // A maxValue of -1 means there is no upper bound. For example, "70000" with bounds 1
            // and 65535 throws with errorCode, while "abc" throws with -8508.
            if ((value < minValue) || ((maxValue != -1) && (value > maxValue)))
                throw new ClusterException(errorCode, new Object [] {propValue});
        }
        catch (NumberFormatException e)
        {
           throw new ClusterException(-8508, new Object [] {propValue});
        }
    }

    /**
     * Bit mask of the valid subnet values. The maximum value is a byte of all '1's and the minimum
     * is a byte of all '0's, and the values in between result when all the left most bits of a byte
     * are '1's and the rest (to the right) are '0's. These are the values the subnet mask is
     * allowed to take in this implementation.
     */
    private final static HashSet ValidMaskBytes = new HashSet();
    static
    {
        // Each value is a byte with its leading bits set and the rest clear, for example 0xF0 is
        // 11110000.
        ValidMaskBytes.add(new Integer(0xFF));
        ValidMaskBytes.add(new Integer(0xFE));
        ValidMaskBytes.add(new Integer(0xFC));
        ValidMaskBytes.add(new Integer(0xF8));
        ValidMaskBytes.add(new Integer(0xF0));
        ValidMaskBytes.add(new Integer(0xE0));
        ValidMaskBytes.add(new Integer(0xC0));
        ValidMaskBytes.add(new Integer(0x80));
        ValidMaskBytes.add(new Integer(0x00));
    }

    private static byte[] subnetMaskFromString(String subnet)
    {
        byte[] subnetBytes = new byte[4];

        // Could come into here with a leading or trailing blank. Trim it.
        subnet = subnet.trim();

        // Assume a format of the form (byte).(byte).(byte).(byte)
        final String quadPartRegex="(\\d+)";
        final String quadOctetRegex=quadPartRegex+"\\."+quadPartRegex+"\\."+quadPartRegex+"\\."+quadPartRegex;

        Pattern quadPattern = Pattern.compile(quadOctetRegex);
        Matcher quadMatcher = quadPattern.matcher(subnet);
        if (!quadMatcher.matches()) {
            // No match, default to subnet 255.255.255.0
            subnetBytes[0] = (byte)0xFF;
            subnetBytes[1] = (byte)0xFF;
            subnetBytes[2] = (byte)0xFF;
            subnetBytes[3] = (byte)0x00;
        } else {// Matched, so output the extracted net mask values (zeros, part, & ffs)
            for (int i = 1; i <= 4; ++i) {
                String group = quadMatcher.group(i);
                subnetBytes[i-1] = (byte) Integer.parseInt(group);
            }
        }
        return subnetBytes;
    }

    private static void checkMask(String subnet) throws ClusterException {

        // Could come into here with a leading or trailing blank. Trim it.
        subnet = subnet.trim();

        // Assume a format of the form (byte).(byte).(byte).(byte)
        final String quadPartRegex="(\\d+)";
        final String quadOctetRegex=quadPartRegex+"\\."+quadPartRegex+"\\."+quadPartRegex+"\\."+quadPartRegex;

        Pattern quadPattern = Pattern.compile(quadOctetRegex);
        Matcher quadMatcher = quadPattern.matcher(subnet);
        if (!quadMatcher.matches())
            throw new ClusterException(-8502, new Object [] {subnet});
        else
        {// Matched, so check the extracted net mask values (ffs, part, & zeros)
            boolean leftMostOctet = true;
            for (int i = 1; i <= 4; ++i)
            {
                // "\d+" allows any length of digits, so a very long group throws
                // NumberFormatException here instead of ClusterException.
                int maskByte = Integer.parseInt(quadMatcher.group(i));
                // Valid masks are left-justified: 0xFF octets first, then at most one partial octet, then zeros.
                if ((maskByte>255) || (!ValidMaskBytes.contains(new Integer(maskByte))) || ((!leftMostOctet) && (maskByte != 0))) 
                    throw new ClusterException(-8502, new Object [] {subnet});

                if (leftMostOctet && (maskByte != 0xFF)) leftMostOctet = false; // no longer looking for all ffs
            }
            // A mask made only of 0xFF octets is rejected
            if (leftMostOctet)
                throw new ClusterException(-8502, new Object [] {subnet});
        }
    }

    /**
     * Allow setting isClustered,portNum,subnetMask as a set of consistent values.
     * Validation of each requested change is done.
     * @throws ClusterException
     */
    public void setProperties(PropertyMap properties) throws ClusterException
    {
        // Clustering counts as on whenever the key is present, whatever its value, so a value of
        // "false" still turns it on.
        Boolean isClustered = properties.getProperty(PROP_IS_CLUSTERED)==null?Boolean.FALSE:Boolean.TRUE;
        String portNum = properties.getProperty(PROP_PORT_NUM);
        String subnetMask = properties.getProperty(PROP_SUBNET_MASK);
        // The port and mask are only checked when clustering is on; with clustering off they are
        // stored as given, even if null.
        if (isClustered.booleanValue()) {
            checkValue(portNum, 1, 65535, -8506);
            checkMask(subnetMask);
        }
        
        PropertyMap repositoryProps = new PropertyMap();
        repositoryProps.put(PROP_IS_CLUSTERED, isClustered.toString());
        repositoryProps.put(PROP_PORT_NUM, portNum);
        repositoryProps.put(PROP_SUBNET_MASK, subnetMask);            
        
        try
        {
            RepositoryManager.getRepositoryManager().getWriteJNDIRequest(REPOSITORY_LOCATION, repositoryProps).dispatchRequest();
        }
        catch (RepositoryException e)
        {
            throw new ClusterException(e);
        }
        // The caller's map is stored, not the normalized repositoryProps, so the local copy can
        // differ from what was written.
        clusterProperties = properties;
    }
    
    public static boolean saveOnShutdown() {
        ClusterManager clusterManager = getManager();
        if (clusterManager == null) return true;
        // Settings are saved on shutdown only by an unclustered server or by the cluster's lead
        // host, so non-lead members do not overwrite the shared repository.
        return !clusterManager.isClustered || (clusterManager.isClustered && clusterManager.mMessenger!=null && clusterManager.mMessenger.isLeadHost());
    }

    /**
     * Returns the number of hosts in the cluster, or 1 if there is no messenger.
     */
    public int getNumberOfMachines()
    {
        if (mMessenger == null)
            return 1;
        else            
            return mMessenger.getHostCount();
    }
}
