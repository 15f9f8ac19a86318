package com.zalnenex.server.service;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.InvalidCommandArgumentException;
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

public class ServiceManager implements IControl, IService, IPersistentServerObject
{

	/**
	 * Currently running version of ZalneNex.
	 */

	private static VersionInfo vi = ZalneNexVersion.getServerVersion();

	/**
	 * Symbolic names for various services.
	 */

    public static final Class	SVC_FILE
            = com.zalnenex.server.file.FileManager.class;
    public static final Class	SVC_REPOSITORY
            = com.zalnenex.server.repository.RepositoryManager.class;
    public static final Class	SVC_SESSIONMGR
            = com.zalnenex.server.session.SessionManager.class;
    public static final Class	SVC_USERMGR
            = com.zalnenex.server.user.UserManager.class;
    public static final Class	SVC_DATAMGR
            = com.zalnenex.server.data.DataManager.class;
    public static final Class	SVC_REQUESTMGR
            = com.zalnenex.server.request.RequestManager.class;
    public static final Class	SVC_APPMGR
            = com.zalnenex.server.application.ApplicationManager.class;
    public static final Class	SVC_CONMGR
            = com.zalnenex.server.console.ConsoleManager.class;
    public static final Class	SVC_CUBEMGR
            = com.zalnenex.server.cube.CubeManager.class;
    public static final Class	SVC_CLUSTERMGR
            = com.zalnenex.server.cluster.ClusterManager.class;

	/**
	 *	Current state of the service.
	 */

	private int						serviceState	= IService.INIT;

	/** 
	 * Date the service was last started. 
	 */
	
	private Date					started;
	
	private boolean 				isStarting = false;

	/**
	 * ServiceManager singleton.
	 */
	
	private static ServiceManager	serviceManager	= null;
	/**
	 * List (in priority order) of the services to be loaded by the Server.
	 */

	static final Class[]			defaultServices	= {
		SVC_FILE, SVC_CONMGR, SVC_REPOSITORY,
		SVC_CLUSTERMGR, SVC_USERMGR, SVC_DATAMGR,
		SVC_APPMGR, SVC_SESSIONMGR, SVC_REQUESTMGR,
		SVC_CUBEMGR};

	/**
	 * Unique topics understood by the ServiceManager.
	 */

	String[]		serviceMgrTopics		= { "Service", "Threads", "Server", "Topics" };

	/**
	 * The hash-table of active and inactive services.
	 */

	protected static HashMap		serviceTable		= new HashMap();

	/**
	 * Services in load order; the ServiceManager itself is at index 0.
	 */

	private static Vector		serviceOrder		= new Vector();
			
	
	private static HashMap		serviceTopics 		= new HashMap();
	
	public static synchronized ServiceManager getServiceManager() {
		
		if ( serviceManager == null ){

			// Sanity check: The ServiceManager singleton should not be used outside of server.
			// It should only be used by classes running in the server.
			// Normal code should only interface through getService(id) static method.
			// This code detects if the Server is not running and throws an exception to help
			// a developer catch the mistake.
			if ( !Server.isRunning() ) {
				// Outside a running server, creating the singleton fails only when the class
				// testing.Environment is on the classpath; otherwise it goes ahead and loads every
				// service.
				if ( isDevEnvironment() ){			
					System.out.println("WARNING: Your test is attempting to create the ServiceManager singleton and all of the services!");
					System.out.println("Use the MockServiceManager if needed to control access to services.");
					Thread.dumpStack();
					throw new RuntimeException("Warning: Attempt to use the ServiceManager singleton within a JUnit test!");					
				}
			}
			
			// The field is assigned before init runs, so a service constructor that calls back
			// into getServiceManager gets this instance instead of building a second one. The lock
			// makes a second thread arriving at once wait for this instance instead of building one.
			serviceManager = new ServiceManager();
			serviceManager.init();
		}
		return serviceManager;
	}
	
	private static boolean isDevEnvironment() {
		try {
			// Only the presence of this class matters; any failure to load it, not just
			// ClassNotFoundException, counts as not a dev environment.
			Class.forName("testing.Environment");
			return true;
		}
		catch (Throwable exc) {
			return false;
		}
	}
	
	protected ServiceManager() {
	}
	
	private void init() {
		// STOPPED is set before the services load, so a later startService is not skipped and
		// stopService is no longer a no-op.
		serviceState = IService.STOPPED;
		
		// The manager is keyed by its name string while the other services are keyed by Class, so
		// getService(Class) never returns the manager itself.
		serviceTable.put(getPrimaryName(), this);
		// Index 0 must hold the manager: the stop, suspend, resume, validate and save loops all
		// start at 1 or stop above 0 to skip it.
		serviceOrder.addElement(this);

		for (int i = 0; i < serviceMgrTopics.length; i++) {
			serviceTopics.put(serviceMgrTopics[i],this);
		}

		// Load all of the default services.
		for (int i = 0; i < defaultServices.length; i++) {
			// Each service is loaded in the order of defaultServices, which fixes the start order
			// and, reversed, the stop order.
			addService( defaultServices[i]);
		}

	}

	/**
	 * Return a reference to the service of the given class.
	 *
	 * @param serviceClass The class of the service.
	 * @param rd Unused.
	 * @return The service if it is found.
	 * @see getServiceManager()
	 * @see Server
	 * @throws NotFoundException The specified service could not be located.
	 */

	public static IService getService(Class serviceClass, ResourceDescriptor rd)
			throws NotFoundException {
		// rd is not used.

		// Look up the specified service's symbolic identifier in the
		// hash-table of active services.

		return getServiceManager().getService(serviceClass);
	}

	/**
	 * Return a reference to the service of the given class.
	 *
	 * @param serviceClass The class of the service.
	 * @return The service if it is found.
	 * @see getServiceManager()
	 * @see Server
	 * @throws NotFoundException The specified service could not be located.
	 */

	public IService getService(Class serviceClass)
			throws NotFoundException {
		try {
			// Every lookup first pings the server; a ServerException comes back as an unchecked
			// ServerRuntimeException, not a NotFoundException.
			Server.getServer().ping();
		} catch (ServerException e) {
			throw new ServerRuntimeException(e);
		}
		
		IService	svc;

		// Look up the specified service's symbolic identifier in the
		// hash-table of active services.

		if ( (svc = (IService) serviceTable.get(serviceClass)) == null)
			throw new NotFoundException(-112);

		return svc;
	}

	
	/**
	 * This method allows you to replace the ServiceManager object. No one but 
	 * testing code should be calling this.
	 * @param svcMgr - mock ServiceManager used only for testing
	 * @return the previous ServiceManager object
	 * 
	 */
	public static ServiceManager setMockServiceManager(ServiceManager svcMgr) {
		// The old instance is returned so a test can restore it afterwards.
		ServiceManager serviceMgrMemento = serviceManager;
		
		serviceManager = svcMgr;
		// Passing null also empties the service table, so the next getServiceManager call builds
		// and loads everything again. serviceOrder and serviceTopics are cleared as well.
		if (svcMgr == null) {
			serviceTable.clear();
			serviceOrder.clear();
			serviceTopics.clear();
		}
		
		return serviceMgrMemento;
	}
	
	public IService getServiceWait(Class serviceClass ) {

		IService svc;

		// Polls every 100 ms with no timeout; if the class is never registered or never reaches
		// RUNNING, the caller blocks forever. Interrupts are swallowed.
		while( (svc = (IService)serviceTable.get(serviceClass)) == null ) {
			try { Thread.sleep(100);} catch (Exception e) { }
		}

		while( svc.getState() != IService.RUNNING ) {
			try { Thread.sleep(100);} catch (Exception e) { }
		}

		return svc;
	}

	/**
	 * Return a reference to the named service.
	 *
	 * @param svcName The String representation of a service.
	 * @return The service if it is found.
	 * @see getServiceManager()
	 * @see Server
	 * @throws NotFoundException The specified service could not be located.
	 */
	public IService getServiceByName( String svcName )
		throws NotFoundException
	{
		IService	svc;

		for( int i = 0; i < serviceOrder.size(); i++ ) {

			if( (svc = (IService) serviceOrder.elementAt(i)) != null ) {

				// Matching ignores case and checks the primary name and then the alternate name,
				// in load order, so the first match in load order wins.
				if (  svc.getPrimaryName().equalsIgnoreCase(svcName) ||
						  svc.getAlternateName().equalsIgnoreCase(svcName) )
					return svc;
			}
		}

		throw new NotFoundException( -112 );
	}


	/**
	 * Stop a service.
	 *
	 * @param svc The service to stop.
	 * @throws NotFoundException The requested service was not found.
	 */

	public void stopService(IService svc) throws NotFoundException {

		// Validate that the service is known to the ServiceManager,
		// then stop the service.

		if (!serviceOrder.contains(svc))
			throw new NotFoundException(
					-112);

		svc.stopService();

	}

	/**
	 * Start a service.
	 *
	 * @param svc The service to start.
	 * @throws NotFoundException The requested service was not found.
	 */
	
	public void startService(IService svc) throws NotFoundException {

		// Validate that the service is known to the ServiceManager,
		// then start the service.

		if (!serviceOrder.contains(svc))
			throw new NotFoundException(
					-112);

		svc.startService();

	}

	/**
	 * Suspend a service.
	 *
	 * @param svc The service to suspend.
	 * @throws NotFoundException The requested service was not found.
	 */

	public void suspendService(IService svc)
			throws NotFoundException {

		if (!serviceOrder.contains(svc))
			throw new NotFoundException(
					-112);

		svc.suspendService();

	}

	/**
	 * Resume a suspended service.
	 *
	 * @param svc The service to resume.
	 * @throws NotFoundException The requested service was not found.
	 */
	
	public void resumeService(IService svc) throws NotFoundException {

		if (!serviceOrder.contains(svc))
			throw new NotFoundException(
					-112);

		svc.resumeService();
	}

	/**
	 * True only while startService is inside its try block, including while startAllServices runs.
	 */
	public boolean isStarting() {
		return isStarting;
	}
	
	public void startServices() {
		startService();
	}
	
	/**
	 * Allocate instance of specified service and add to table.
	 *
	 * @param svcClass Java class of service to add.
	 */
	private void addService(Class svcClass) {

		/*
		 * Create a new instance of the service using Java's
		 * reflection features.
		 */

		IService svc = null;
		try {
			// The class needs a public no-argument constructor. A class that does not implement
			// IService fails here with ClassCastException before anything is registered.
			svc = (IService) svcClass.newInstance();

			// Add the instantiated service to the service table.

			serviceTable.put(svcClass, svc);
			serviceOrder.addElement(svc);

			if (svc instanceof IControl) {
				IControl sc = (IControl) svc;
				String[] topics = sc.getTopics();
				if (topics != null) {
					for (int i = 0; i < topics.length; i++) {
						// A later service that claims the same topic name replaces the earlier
						// owner.
						serviceTopics.put(topics[i], sc);
					}
				}
			}

		} catch (ClassCastException cex) {
			// The specified class is not a service. Log the error, continue with loading.
			Message msg = new Message(Message.WARNING, getPrimaryName(), -111, new Object[] { svcClass.toString() });
			msg.send();
		} catch (Exception ex) {

			// The service constructor must be public and take no arguments.

			Message msg = new Message(Message.WARNING,
												  (svc == null) ? getPrimaryName() : svc.getPrimaryName(), ex);
			msg.send();
		}
	}


	/**
	 * Return a human readable textual description of the service.
	 */

	public String toString() {
		return getPrimaryName() + ": " + getDescription();
	}

	/**
	 * @see IService#getPrimaryName()
	 */

	public String getPrimaryName() {
		return "Service Manager";
	}

	/**
	 * @see IService#getAlternateName()
	 */

	public String getAlternateName() {
		return getPrimaryName();
	}

	/**
	 * @see IService#getDescription()
	 */

	public String getDescription() {

		return (ZalneNex.getDefaultString("SERVICEMANAGERDESC"));
	}

	/**
	 * @see IService#getVersion()
	 */

	public VersionInfo getVersion() {
		return vi;
	}

	/**
	 * @see IService#getSummary()
	 */

	public String[] getSummary() {

		String	summary[] = new String[2];

		summary[0] = getDescription();
		summary[1] = ZalneNex.getDefaultString("SERVICE_STATE",
				new Object[] { new Integer(serviceState) });

		return summary;
	}

	/**
	 * @see IService#getState()
	 */

	public int getState() {
		
		return serviceState;
	}

	/**
	 * Initialize the ServiceManager and begin servicing client requests. All of the Server
	 * services are started.
	 */

	public void startService() {
		
		// Repeated calls while running or suspended do nothing, which keeps the services from
		// being started twice.
		if ((serviceState == IService.RUNNING) || (serviceState == IService.SUSPENDED))
			return;
	
		long startTime = System.currentTimeMillis();
		
		// Cleared in the finally block even if starting a service throws.
		isStarting = true;
		
		try {
			
			started = new Date();
	
			// Broadcast an informational message to all parties of interest
			// indicating that a ServiceManager has started.
	
			try	{
				String loadTime = 
					HTMLUtils.getTimeDifference(startTime);
				Message msg = new Message(Message.SYSTEM, getPrimaryName(), 178, new Object[] { loadTime });
				msg.send();
			} catch (Throwable e) { }
	
			// The manager is marked RUNNING before the services start, so services that check the
			// manager's state during their own start see it as running.
			serviceState = IService.RUNNING;
			startAllServices();
		} finally {
			isStarting = false;
		}
	
	}
	
	private void startAllServices() {
		
		IService		svc;

		// Index 0 is the manager itself and it is not skipped, so each service's startService,
		// including the manager's own, is called again. Starting stops as soon as the server is no
		// longer running. An exception from one service is logged and the loop moves on to the
		// next.
		for( int i = 0; i < serviceOrder.size() && Server.isRunning(); i++ ) {
			
			svc = (IService) serviceOrder.elementAt(i);
			
			try {
				svc.startService();
			}
			catch ( Exception ex ) {
				new Message(Message.FATAL, svc.getPrimaryName(), ex).send();
			}
		}
		
	}

	/**
	 * Stop all of the Server services in reverse load order, except the ServiceManager itself.
	 */
	public void stopService() {

		if ( (serviceState == IService.STOPPED) || (serviceState == IService.INIT) )
			return;
		
		int	i = serviceOrder.size();
		
		// Runs in reverse load order and stops above index 0, so the manager is never asked to
		// stop itself. An exception from any service ends the loop, and the state is then left
		// unchanged.
		while ( --i > 0 ) {
			((IService) serviceOrder.elementAt(i)).stopService();
		}

		started = null;
		serviceState = IService.STOPPED;
		
		new Message(Message.SYSTEM, getPrimaryName(), 101).send();
		
	}

	/**
	 * Suspend a ServiceManager and mark it as 'suspended'.
	 */

	public void suspendService() {

		// The first call only asks the Server to suspend itself. The services are suspended when
		// this method is called again once the server reports it is suspended.
		if ( !Server.getServer().isServerSuspended() ) {
			Server.getServer().suspendServer();
		} else {

			if ( serviceState != IService.RUNNING ) 
				return;
			
			int i = serviceOrder.size();
			
			// Runs in reverse load order and skips index 0, which holds the manager.
			while ( --i > 0 ) {
				((IService) serviceOrder.elementAt(i)).suspendService();
			}
	
			serviceState = IService.SUSPENDED;
	
			new Message(Message.SYSTEM, getPrimaryName(), 102).send();
						
			// Force a GC when the server is suspended under Tomcat.
			try { if (Server.getServer().isTomcat()) System.gc(); } catch (Throwable t) {}
	
		}
	}

	/**
	 * Resume ServiceManager operation.
	 */
	
	public void resumeService() {

		// Mirrors suspendService. While the server is still suspended, this only asks it to
		// resume, and the services are resumed when this is called again afterwards.
		if( Server.getServer().isServerSuspended() ) {

			Server.getServer().resumeServer();
		
		} else {

			if( serviceState != IService.SUSPENDED ) return;

			// The state is set and the message sent before the services resume, which happens in
			// forward load order starting at index 1.
			serviceState = IService.RUNNING;
		
			new Message(Message.SYSTEM, getPrimaryName(), 103).send();

			for( int i = 1; i < serviceOrder.size(); i++ ) {
				((IService)serviceOrder.elementAt(i)).resumeService();
			}

		}
	}


	public void validateService() {

		// Perform run time checks in all of the Server's services,
		// skipping the ServiceManager itself.
		
		for( int i = 1; i < serviceOrder.size(); i++ ) {
			
			((IService)serviceOrder.elementAt(i)).validateService();
		}
	}

	/**
	 * @see com.zalnenex.server.IControl#getTopicName()
	 */

	
	public String getTopicName() {
		
		// Return this service manager's topic name.
		return "Service";
	}

	/**
	 * @see com.zalnenex.server.IControl#getFullName()
	 */

	
	public String getFullName() {
		
		// Return this service manager's topic name + short name.
		return getTopicName() + " " + getPrimaryName();
	}

	/**
	 * @see com.zalnenex.server.IControl#getStatistics()
	 */

	
	public Statistics getStatistics() {
		
		Statistics sst = new Statistics();
		
		sst.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState)}));
		
		if ( started != null )
			sst.put("STATRUNNINGSINCE", started);
		
		sst.put("STATVERSION", vi.toString());
		sst.put("STATSM_SERVICES", serviceTable.size() );
		sst.put("STATSM_TOPICS", serviceTopics.size() );
				
		return sst;
	}

	/**
	 * @see com.zalnenex.server.IControl#getTopics()
	 */

	
	public String[] getTopics() {
		// Contains the manager's own four topics plus every topic registered by the services, with
		// later owners winning on duplicates.
		return (String[])serviceTopics.keySet().toArray(new String[0]);
	}
	
	public Object[] getTopicElements ( String topic ) throws NotFoundException {
		
		IControl sc = (IControl)serviceTopics.get(topic);
		
		if ( sc == null )
			throw new NotFoundException(-114);
	
		if ( sc == this ) {
			// Topic names are looked up in the map with exact case, but these branches compare
			// ignoring case. Any other topic the manager owns, in practice "Threads", falls
			// through to a fresh ThreadWatcher.
			if ( topic.equalsIgnoreCase("Service") ) {
				return serviceOrder.toArray();
			}
			
			if( topic.equalsIgnoreCase("Topics" )) {
				return serviceTopics.keySet().toArray();
			}
			
			if( topic.equalsIgnoreCase("Server")) {
				return new Object[] { Server.getServer() };
			}

			return new Object[] { new ThreadWatcher() };

		} 
			
		return sc.getTopicElements(topic);

		
	}
	
	public String topicToString(String topic, Object elem )
					throws NotFoundException {
	
		IControl sc = (IControl)serviceTopics.get(topic);
	
		if ( sc == null )
			throw new NotFoundException(-114);
	
		if ( sc == this )
			return topic.equalsIgnoreCase("Service") ? ((IService)elem).getPrimaryName() : elem.toString();
	
		return sc.topicToString(topic, elem);
	}
	
	public Object commandVerb(int verb, Object[] argVector, CommandTokenizer args)
				throws Exception {
	
		// If the last argument names a topic owned by another control, the whole command is handed
		// to that control unchanged. The code assumes argVector is not empty.
		if ( argVector[ argVector.length-1 ] instanceof String ) {
			try {
	 			Object target = serviceTopics.get(argVector[argVector.length-1]);
				if ( target instanceof IControl && target != this) {
					return ((IControl)target).commandVerb(verb, argVector, args);
				}
			}
			catch ( Exception ex ) {
				throw ex;
			}
		}
		
		// Only the KILL verb, which stops the service, is handled here.
		if ( verb != IControl.COMMAND_VERB_KILL )
			throw new NotSupportedException();
			
		if ( args.hasMoreTokens() )
			throw new InvalidCommandArgumentException(-137);
	
		stopService();
		return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#getPropertyDescriptors()
	 */

	
	public PropertyDescriptor[] getPropertyDescriptors() {
		return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#getObjectProperty(String)
	 */

	
	public String getObjectProperty(String topicName) {
		return null;
	}

	/**
	 * @see com.zalnenex.server.IControl#setObjectProperty(String, String)
	 */

	
	public void setObjectProperty(String topicName, String newValue) {
	}

	/**
	 * @see com.zalnenex.server.IControl#getObjectProperties()
	 */

	
	public PropertyMap getObjectProperties() {
		return null;
	}
	
	public PropertyMap getObjectProperties(String topicName) {
		return null;	
	}
	
	/**
	 * @see com.zalnenex.server.IPersistentServerObject#save()
	 */

	
	public void save() throws RepositoryException {

		// Skips the manager at index 0. A RepositoryException aborts the remaining saves, while
		// any other exception is logged and saving continues.
		for( int i = 1; i < serviceOrder.size(); i++ ) {
			
			IService svc;
			
			if( (svc = (IService)serviceOrder.elementAt(i)) != null &&
				(svc instanceof IPersistentServerObject) ) {
			
				try {
					((IPersistentServerObject)svc).save();
				} catch ( RepositoryException rex ) {
					throw rex;
				} catch ( Exception ex ) {
					Message msg = new Message(Message.ERROR, svc.getPrimaryName(), -192, null, ex);
					msg.send();
				}
			}
		}
	}
}
