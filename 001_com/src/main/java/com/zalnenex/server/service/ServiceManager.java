package com.zalnenex.server.service;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Core service that supervises the starting, stopping and management
 * of all other ZalneNex services. 
 * @see IService
 */
public class ServiceManager implements IControl, IService, IPersistentServerObject, Statised
{
	private static VersionInfo vi = ZalneNexVersion.getServerVersion();
	
	/**
	 * Predefined service type for the File manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_FILE			= FileManager.class;


	/**
	 * Predefined service type for the Repository manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_REPOSITORY 	= RepositoryManager.class;


	/**
	 * Predefined service type for the Session manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_SESSIONMGR	= SessionManager.class;


	/**
	 * Predefined service type for the User manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_USERMGR		= UserManager.class;


	/**
	 * Predefined service type for the Data manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_DATAMGR		= DataManager.class;


	/**
	 * Predefined service type for the Request manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_REQUESTMGR	= RequestManager.class;



	/**
	 * Predefined service type for the Application manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_APPMGR		= ApplicationManager.class;



	/**
	 * Predefined service type for the Console manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_CONMGR		= ConsoleManager.class;



	/**
	 * Predefined service type for the Cube manager. 
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_CUBEMGR		= CubeManager.class;
	
	
	/**
	 * Predefined service type for the Cluster manager.
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_CLUSTERMGR	= ClusterManager.class;
	
	

   /**
	 * Predefined service type for the BloxBuilder Service.
	 * @see com.zalnenex.server.service.ServiceManager#getService(Class)
	 */
	public static final Class SVC_BLOXBUILDER		= BloxBuilderService.class;


	// States: 0 off, 1 ready, 2 started, 3 suspended
	private int serviceState = 0;
	private Date started;
	private boolean isStarting = false;

	private static ServiceManager serviceManager = null;

	// Services in the order they are added and started
	static final Class[] defaultServices = {
		SVC_FILE,
		SVC_CONMGR,
		SVC_REPOSITORY,
		SVC_CLUSTERMGR,
		SVC_USERMGR,
		SVC_DATAMGR,
		SVC_APPMGR,
		SVC_SESSIONMGR,
		SVC_REQUESTMGR,
		SVC_CUBEMGR,
		SVC_BLOXBUILDER
	};

	String[] serviceMgrTopics = {"Service", "Threads", "Server", "Topics"};
	
	// All services are here
	protected static HashMap serviceTable = new HashMap();
	/**
	 * Index 0 is always this ServiceManager, followed by the default services in the order
	 * addService succeeded. The stop, suspend, resume, validate and save loops depend on this
	 * position.
	 */
	protected static Vector serviceOrder = new Vector();
	// All topics and their managers
	private static HashMap serviceTopics = new HashMap();

	private Status status = new Status(this);	// Status for this service

	/**
	 * Return the service manager object. Note in the server configuration,
	 * the service manager must be the first object.
	 * @return ServiceManager
	 */
	public static ServiceManager getServiceManager()
	{
		// This check and the creation below have no synchronization. Two threads that both find
		// null can each build a manager and run init() against the shared static tables.
		if (serviceManager == null)
		{
			// Outside a running server, this refuses to build the real singleton whenever the test
			// marker class can be loaded. Building it would instantiate every default service.
			if (!Server.isRunning() && isDevEnvironment()) {
				System.out.println("WARNING: Your test is attempting to create the ServiceManager singleton and all of the services!");
				System.out.println("Use the MockServiceManager if needed to control access to services.");
				Thread.dumpStack();
				throw new RuntimeException("Warning: Attempt to use the ServiceManager singleton within a JUnit test!");
			}
			
			serviceManager = new ServiceManager();
			// init() runs after the field is assigned. A service constructor that calls
			// getServiceManager() during addService gets this instance back instead of recursing.
			serviceManager.init();
		}
		return serviceManager;
	}
	
	/**
	 * This method does not have access to code outside of its
	 * module to evaluate if this is running in the dev environment.
	 * Therefore, we have to use Class.forname.
	 * @return true if the test environment class can be loaded
	 */
	private static boolean isDevEnvironment() {
		try {
			// This only probes whether the class is on the classpath. Any failure to load it,
			// including linkage errors, is treated as not being in a test environment.
			Class clazz = Class.forName("testing.Environment");
			if (clazz != null)
				return true;
		} catch (Throwable t) {
			return false;
		}
		return false;
	}
	
	/**
	 * This is the hidden constructor so that one must use the getServiceManager
	 * method to construct this object.
	 */
	protected ServiceManager()
	{
	}

	/**
	 * Called to initialize the service manager. 
	 */
	private void init()
	{
		// init() moves the manager to the ready state (1) and registers itself before any service,
		// so it takes position 0 in serviceOrder.
		serviceState = 1;
		// Make sure we add ourself to the list
		serviceTable.put(getPrimaryName(), this);
		serviceOrder.addElement(this);
		// Add this modules topics
		for (int i = 0; i < serviceMgrTopics.length; i++)
			serviceTopics.put(serviceMgrTopics[i], this);

		// Add the default services
		for (int i = 0; i < defaultServices.length; i++) 
			addService(defaultServices[i]);
	}


    /**
	 * Access any method on any IService.
     * @param descriptor Not used.
     * @return A corresponding IService object of the supplied type
     */
    public static IService getService(
		Class         serviceClass,
		ResourceDescriptor    descriptor)
	  throws NotFoundException 
	{
		return getServiceManager().getService(serviceClass);
    }
	
	/**
	 * Access any method on any IService.
	 * @param serviceClass
	 * @return The service registered for the given class
	 * @throws NotFoundException
	 */
	public IService getService(Class serviceClass)
	throws NotFoundException
	{
		IService svc = null; 
		try {
			// Lets callers notice when the server is being stopped/suspended.
			Server.getServer().ping();
		} catch (ServerException se) {
			throw new ServerRuntimeException(se);
		}
		
		svc = (IService)serviceTable.get(serviceClass);

		if (svc == null) {
			throw new NotFoundException(-112);
		}
		return svc;
	}

	
	/**
	 * This method is only intended to be used for JUnitTest.
	 * Sets the serviceManager to the mocked alternative.
	 * @param serviceManager
	 * @return The previous service manager
	 */
	public static ServiceManager setMockServiceManager(ServiceManager serviceManager) {
		ServiceManager servicemgr = ServiceManager.serviceManager;
		ServiceManager.serviceManager = serviceManager;
		// Passing null resets the singleton and empties the service list and table, so the next
		// getServiceManager() rebuilds everything. The topic map is not cleared.
		if (serviceManager == null) {
			serviceTable.clear();
			serviceOrder.clear();

		}
		
		return servicemgr;
	}


	/**
	 * Like getService, but allows access by service name.
	 */
	public IService getServiceByName(String name)
	throws NotFoundException
	{
		IService srv;
		
		// Walk the list of services and try to find a match
		for (int i = 0; i < serviceOrder.size(); i++)
		{
			srv = (IService) serviceOrder.elementAt(i);
			// Matching ignores case and checks both names. The first match in start order wins, so
			// this manager matches "service manager".
			if ((srv != null) && ((srv.getPrimaryName().equalsIgnoreCase(name)) ||
				(srv.getAlternateName().equalsIgnoreCase(name))))
				return srv;
		}
		throw new NotFoundException(-112);
	} 


	public void stopService(IService service)
	throws NotFoundException
	{	// Verify service is ours
		// The caller's service must be one of the instances held in serviceOrder, compared with
		// equals(). A separately created instance of the same class is rejected.
		if (!serviceOrder.contains(service))
			throw new NotFoundException(-112);
		service.stopService();
	}


	public void startService(IService service)
	throws NotFoundException
	{	// Verify service is ours
		if (!serviceOrder.contains(service))
			throw new NotFoundException(-112);
		service.startService();
	}


	public void suspendService(IService service)
	throws NotFoundException
	{	// Verify service is ours
		if (!serviceOrder.contains(service))
			throw new NotFoundException(-112);
		service.suspendService();
	}


	public void resumeService(IService service)
	throws NotFoundException
	{	// Verify service is ours
		if (!serviceOrder.contains(service))
			throw new NotFoundException(-112);
		service.resumeService();
	}

    /**
     * @return the isStarting
     */
    public boolean isStarting() {
        return isStarting;
    }

	public void startServices()
	{
		startService();
	}


	/**
	 * Add a new service to the list of services. NOTE: This service must implement the IService interface.
	 * The named class must have a default null constructor.
	 * @param serviceClass	The service class to be added.
	 */
	private void addService(Class serviceClass)
	{
		IService service = null;

		try
		{	// Create an instance of the class
			// The class must have a public no-argument constructor. A class that does not
			// implement IService fails at the cast and is reported through the ClassCastException
			// branch. In either failure the class is left out of both tables, and the following
			// services are still added.
			service = (IService)serviceClass.newInstance();
			// Add the service to the list
			serviceTable.put(serviceClass, service);
			serviceOrder.addElement(service);
			// Topics go into a shared map keyed by name, so a later service registering the same
			// topic replaces the earlier owner, including the manager's own topics.
			if (service instanceof IControl)
			{	// Add the service topics to our list
				IControl control = (IControl)service;
				String[] topics = control.getTopics();

				if (topics != null)
				{
					for (int i = 0; i < topics.length; i++)
						serviceTopics.put(topics[i], control);
				}
			}
		}
		catch (ClassCastException cce)
		{	// The originator is ourself
			new Message(5, getPrimaryName(), -111,
				new Object[] {serviceClass.toString()}).send();
		}
		catch (Exception cnfe)
		{
			// The service name is used only when construction succeeded and registration failed
			// afterwards. Otherwise the message comes from this manager.
			new Message(5, 
					    (service == null) ? getPrimaryName() : service.getPrimaryName(), cnfe).send();
		}
	}


	/**
	 * Return the name and description of this service.
	 * @return The name of this service followed by its description.
	 */
	public String toString()
	{
		return getPrimaryName() + ": " + getDescription();
	}


	/**
	 * Return the name of this service.
	 * @return The name of this service, Service Manager.
	 */
	public String getPrimaryName()
	{
		return "Service Manager";
	}


	/**
	 * Return the alternate name for this service manager, which is the same as the primary name.
	 * @return "Service Manager"
	 */
	public String getAlternateName()
	{
		return getPrimaryName();
	}


	/**
	 * Return the description of this service manager.
	 * @return A Short description of this service manager.
	 */
	public String getDescription()
	{
		return ZalneNex.getDefaultString("SERVICEMANAGERDESC");
	}


	/**
	 * Return the version information about this service manager.
	 * @return		Version information
	 */
	public VersionInfo getVersion()
	{
		return vi;
	}


	/**
	 * Return a summary of this service. This consists of the following lines:
	 * <li> A one line description.
	 * <li> The state of the service: stopped, ready, started or suspended.
	 * @return A string array containing a summary of this services current state.
	 */
	public String[] getSummary()
	{
		String[] summary = new String[2];

		// Summarize the state
		summary[0] = getDescription();
		// Get a description of the state
		summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] {new Integer(serviceState)});
		// And return
		return summary;
	}


	/**
	 * Return the state of the service manager.
	 * @return The current state of the service manager
	 */
	public int getState()
	{
		return serviceState;
	}


	/**
	 * Method called by the server to start the service manager
	 */
	public void startService()
	{	// Don't start ourself if we are already started.
		// States 2 (started) and 3 (suspended) return at once. A suspended manager is never
		// restarted here and must be resumed instead.
		if ((serviceState == 2) ||
			(serviceState == 3))
			return;
		// add status change to list of recent messages
		status.initialized();
		long startTime = System.currentTimeMillis();
		isStarting = true;
		try {
			// Start the service
			started = new Date();
			// Let everyone know we are up
			try
			{
				String totalTime = HTMLUtils.getTimeDifference(startTime);
				new Message(4, 
						    getPrimaryName(), 178,
						    new Object[] {totalTime}).send();
			} 
			catch (Throwable t)
			{	} // Not important at startup.
			// The state becomes started before the services run, so a service that asks for the
			// manager state while starting sees 2.
			serviceState = 2;
			// Start all service subsystems
			startAllServices();
		} finally {
			// isStarting is cleared even if a service start throws out of startAllServices.
			// status.started() below is reached only when startup completes without an exception.
			isStarting = false;
		}
		status.started(); // notify any interested parties as well
	}


	/**
	 * Method called to start all the services.
	 */
	private void startAllServices()
	{
		IService service; 
		// Index 0 is this manager. Its startService() returns at once because the state is already
		// 2, so it is not started twice.
		for (int i = 0; i < serviceOrder.size(); i++)
		{
			// Checked before each service, so a server shutdown partway through leaves the
			// remaining services unstarted.
			if (!Server.isRunning())
				return;
			
			service = (IService)serviceOrder.elementAt(i);
			// A system property allows bypassing the BloxBuilder service
			// while keeping it registered
			if ("true".equalsIgnoreCase(System.getProperty("disableBloxBuilderService")) && service instanceof BloxBuilderService)
				new Message(3, service.getPrimaryName(), "Do not start BloxBuilder service").send();
			else
			try
			{
				service.startService();
			}
			catch (Exception e)
			{		
				// One service failing to start is reported, and the loop moves on to the rest.
				new Message(7, service.getPrimaryName(), e).send();
			}
		}
	}


	/**
	 * Method called by the server to stop the service manager
	 */
	public void stopService()
	{
		// Don't stop ourself if we are already stopped.
		if ((serviceState == 1) ||
			(serviceState == 0))
			return;

		// Stop all the services except ourself, in reverse order
		for (int i = serviceOrder.size(); --i > 0;)
		{	
			IService service = (IService) serviceOrder.elementAt(i);
			service.stopService();
		}
		// Stop the service
		started = null;
		serviceState = 1;
		// Let everyone know we are down
		new Message(4, 
				    getPrimaryName(), 101).send();
		// Send an event to the status listener list
		status.stopped();
	}



	/**
	 * Method called by the server to suspend the service manager
	 */
	public void suspendService()
	{	// Don't suspend the service manager if the server is not suspended.

		// When the server itself is not suspended, the request is passed to the server and this
		// method returns. The services are suspended only on a later call, once
		// isServerSuspended() is true.
		if (!Server.getServer().isServerSuspended()) 
		{ // Suspend the server first
			Server.getServer().suspendServer();
			// Then back here
			return;
		}

		if (serviceState != 2)
			return;
		// If here, we suspend the remaining services
		for (int i = serviceOrder.size(); --i > 0;) 
		{
			((IService)serviceOrder.elementAt(i)).suspendService();
		}
		serviceState = 3;
		// Let everyone know we are suspended
		new Message(4, 
				    getPrimaryName(), 102).send();

		// Under Tomcat, we want to explicitly indicate that this would be a nice time to 
		// run the garbage collector 
		try {
			if (Server.getServer().isTomcat()) {
				System.gc();
			}
		} catch (Throwable t)
		{	}

		// Send an event to the status listener list
		status.suspended();
	}



	/**
	 * Method called by the server to resume the service manager
	 */
	public void resumeService()
	{	// Don't resume the service manager if the server is not resumed.
		// Mirror of suspendService: while the server is still suspended, the server is resumed
		// first and this method returns without touching any service state.
		if (Server.getServer().isServerSuspended()) 
		{	// Resume the server first
			Server.getServer().resumeServer();
			// Then back here
			return;
		}

		if (serviceState != 3)
			return;
		// If here, we resume ourself
		serviceState = 2;
		// Let everyone know we are resumed
		new Message(4, 
				    getPrimaryName(), 103).send();
		// And resume all the remaining services
		for (int i = 1; i < serviceOrder.size(); i++) 
		{
			((IService)serviceOrder.elementAt(i)).resumeService();
		}
		// Send an event to the status listener list
		status.resumed();
	}



	public void validateService()
	{
		// This method is used to issue validate on all services.
		for (int i = 1; i < serviceOrder.size(); i++)
			((IService)serviceOrder.elementAt(i)).validateService();
	}



	/**
	 * Return a topic name for this service manager.
	 * @return The name of this topic
	 */
	public String getTopicName()
	{
		return "Service";
	}

	/**
	 * Returns the full name of this service object
	 *
	 * @return java.lang.String
	 */
	public String getFullName()
	{
		return getTopicName() + " " + getPrimaryName();
	}


	/**
	 * Return statistics for this service manager. These are:
	 * <li> State (stopped, ready, started, suspended)
	 * <li> Service manager date and time started (if started)
	 * <li> Service manager version 
	 * <li> Number of services
	 * <li> Number of topics
	 * @return A statistics class representing our current statistics
	 */
	public Statistics getStatistics()
	{
		Statistics stats = new Statistics();
		// Return our current state
		stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[]{new Integer(serviceState)}));
		// If started, also return the time and date started
		if (started != null) 
			stats.put("STATRUNNINGSINCE", started);
		// The version
		stats.put("STATVERSION", vi.toString());
		// Add a statistic for the number of services and the number of topics
		stats.put("STATSM_SERVICES", serviceTable.size());
		// Counts topic names, not owners. The manager contributes its four topics, and each
		// service adds its own topic names.
		stats.put("STATSM_TOPICS", serviceTopics.size());
		return stats;
	}

	// The following methods allow the service manager to participate in the command
	// processing subsystem. 


	/**
	 * Return the list of topics and subtopics that this control subsystem supports.
	 * For the service manager, the topics supported are Service, Threads, and Server and
	 * the Topics.
	 * Subtopics  have not been implemented yet.
	 * @return     A list topic names that I am responsible for.
	 */
	public String[] getTopics()
	{
		return (String[])serviceTopics.keySet().toArray(new String[0]);
	}


	/**
	 * The subsystem responsible for managing topics.
	 * @param	  topic		The primary topic name (Service) 
	 * @return    An array of objects managed by this subsystem.
	 */
	public Object[] getTopicElements(String topic) 
	throws NotFoundException
	{
		IControl control = (IControl)serviceTopics.get(topic);
		if (control == null)
			throw new NotFoundException(-114);
		if (control != this)
			return control.getTopicElements(topic);

		// Reached only for this manager's own topics. "Threads", and any other topic it owns,
		// falls through to a new ThreadWatcher.
		if (topic.equalsIgnoreCase("Service")) return serviceOrder.toArray();
			else if (topic.equalsIgnoreCase("Topics")) return serviceTopics.keySet().toArray();
				else if (topic.equalsIgnoreCase("Server")) return new Object[]{Server.getServer()};
					else return new Object[]{new ThreadWatcher()};
	}


	/**
	 * The subsystem responsible for converting topics to a string
	 * @param topic    The topic type (Service, Threads)
	 * @return The topic representation as a string (e.g. topic Service provides a list of services)
	 */
	public String topicToString(String topic, Object element)
	throws NotFoundException
	{
		IControl control = (IControl)serviceTopics.get(topic);
		if (control == null)
			throw new NotFoundException(-114);
		if (control != this)
			return control.topicToString(topic, element);
		return (topic.equalsIgnoreCase("Service")) ? ((IService)element).getPrimaryName() :
			element.toString();
	}


	/**
	 * This is the command processor. When a command is issued, the command identifier is
	 * presented, along with the expected responses and the target topic as well as any 
	 * parameters.
	 */
	public Object commandVerb(int	            actualCommand, 
			Object[]                 target, 
			CommandTokenizer parameters) 
	throws Exception
	{
		// Extract the managed service in case the command may be routed
		String targetTopic = null;

		try
		{
			// An empty target array throws an index exception here, which is rethrown to the
			// caller unchanged.
			if (target[target.length-1] instanceof String)
			{	// The last element is the disambiguating topic string
				targetTopic = (String)target[target.length-1];
				// Now see if this is one of ours
				Object owner = serviceTopics.get(targetTopic);
				// Commands for a topic owned by another service are forwarded to it. Only this
				// manager's own topics, or a target without a topic string, fall through to the
				// handling below.
				if ((owner != null) && (owner instanceof IControl) &&
					(owner != this))
				{	// This is someone else's responsibility
					return ((IControl)owner).commandVerb(actualCommand, target, parameters);
				}
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		// Command 1 stops the service manager
		if (actualCommand == 1) 
		{
			// The stop command takes no arguments. Any extra token is rejected before anything is
			// stopped.
			if (parameters.hasMoreTokens())
				throw new InvalidCommandArgumentException(-137);
			stopService();
			return null;

		}
		// Can't do much else
		throw new NotSupportedException();
	}

	/**
	 * Return the property descriptors for this object.
	 * @return	Always <B>null</B>.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		return null;
	}


	/**
	 * Return the value of a property of this object.
	 * @param name - name of property for which to retrieve value.
	 * @return	Always <B>null</B>.
	 */
	public String getObjectProperty(String name)
	{
		return null;
	}


	public void setObjectProperty(String name, String value)
	{
		// Leaves this empty for now
	}


	/**
	 * Return the list of properties for this object.  See 	PropertyMap  
	 * for implementation details.  This call may return <B>null</B> if no properties
	 * exist.
	 * @return	A PropertyMap object that contains the properties for this object.
	 */
	public PropertyMap getObjectProperties()
	{
		return null;
	}


	public PropertyMap getObjectProperties(String pattern)
	{
		return null;
	}


	/**
	 * Save service manager information to persistent storage. 
	 * @exception RepositoryException Thrown if the store fails.
	 */
	public void save()
	throws RepositoryException
	{
		// Save all the persistent services
		for (int i = 1; i < serviceOrder.size(); i++)
		{
			IService service = null;
			// Starts at index 1 so the manager does not save itself recursively. A
			// RepositoryException from any service ends the loop, so later services are not saved.
			// Other exceptions are only reported.
			if (((service = (IService) serviceOrder.elementAt(i)) != null) &&
				(service instanceof IPersistentServerObject))
			{
				try
				{
					((IPersistentServerObject)service).save();
				}
				catch (RepositoryException re)
				{	// Just re-throw them
					throw re;
				}
				catch (Exception e)
				{	// All other exceptions are reported
					new Message(6, 
							    service.getPrimaryName(), 
							    -192,
							    null,
							    e).send();
				}
			}
		}
	}



	/**
	 * Add a listener for this service manager.
	 *
	 * @param li StatusListener	The status listener to add
	 *
	 * @see StatusListener
	 * @see Status
	 */
	public void addStatusListener(StatusListener li)
	{
		status.addStatusListener(li);
	}


	/**
	 * Return the status listener for this service manager.
	 *
	 * @return StatusListener[] 	The list of status listeners for this object.
	 *
	 * @see StatusListener
	 * @see Status
	 */
	public StatusListener[] getStatusListeners()
	{
		return (status.getStatusListeners());
	}


	/**
	 * Remove a listener for this service manager.
	 *
	 * @param li 	  StatusListener	The status listener to delete
	 *
	 * @see StatusListener
	 * @see Status
	 */
	public void removeStatusListener(StatusListener li)
	{
		status.removeStatusListener(li);
	}
}
