package com.zalnenex.server.application;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.uimodel.core.event.PropertyChangeNotify;
import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.internal.common.peer.IBloxPeer;
import com.zalnenex.internal.event.IStatusListener;
import com.zalnenex.internal.event.StatusEvent;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.server.user.Group;
import com.zalnenex.server.user.User;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * The Director is the object that reflects the application instance.  It is
 * returned from the session to the user of the API.  It contains all of the
 * methods that allow third parties to interact with an individual's
 * running application.
 */
public class Director implements IControl, IPersistentServerObject, Serializable
{
    private static final long serialVersionUID = 653469960637009648L;

    /**
     * Save and record file name.
     */
    public static final String AUTOSAVE_FILENAME = "autosave";

    private Vector statusListeners = new Vector();
    private Vector searches = new Vector();
    private Application application;
    private Session session;
    private Group group;
    private String propertyPrefix;
    private boolean destroyed;
    private boolean suspended;
    private PropertyMap properties;
    private PropertyMap workingProperties = new PropertyMap();
    private boolean defaultSavedStateInUse = false;
    private Date startDate = new Date();

    private String lastRestoredAppState = null;
    private String lastRestoredAppContainer = null;
    private String safeURLAppName = null;
    
    private PeersDirector peersDirector = null;
    
    // Set when the refresh and bookmark request parameters are both present
    public boolean refreshAndBookmarkParamsSet = false;

    public Director()
    {
    }
    
    // Never serialize me, bro
    private void writeObject(ObjectOutputStream o) throws IOException {
    	System.out.println("*** WARNING ***");
    	System.out.println("*** ATTEMPT TO SERIALIZE ABX APP INSTANCE! ***");
    	System.out.println("Session : " + session.getId() + " User: " + getUser().getPrimaryName());
    	System.out.println("Stack Trace:");
    	Thread.dumpStack();
		// Only the session id and the user's primary name are written, so none of the application,
		// peers or properties survive a serialization round trip.
		o.writeUTF(session.getId());
		o.writeUTF(getUser().getPrimaryName());
	}
	// Never unserialize me, bro
    private void readObject(ObjectInputStream o) throws IOException {
    	System.out.println("*** WARNING ***");
    	System.out.println("*** ATTEMPT TO UNSERIALIZE APP INSTANCE! ***");
    	System.out.println("Stack Trace:");
    	Thread.dumpStack();
		// Reads back exactly the two UTF strings written by writeObject, in the same order; every
		// other field stays at its default, so peersDirector is null afterwards and most methods
		// will fail on it.
		String sessionId = o.readUTF();
		String userName = o.readUTF();
		System.out.println("Session : " + sessionId + " User: " + userName);
	}
	
    /**
     * Records whether the refresh and bookmark request parameters are set.
     *
     * @param set  A boolean variable to indicate whether the parameters are set
     * @exclude
     */
    protected void setRefreshAndBookmarkParamsSet(boolean set) {
        refreshAndBookmarkParamsSet = set;
    }
    
    /**
     * Returns whether the refresh and bookmark request parameters are set.
     *
     * @return      The value of the refreshAndBookmarkParamsSet boolean variable
     * @exclude
     */
    protected boolean getRefreshAndBookmarkParamsSet() {
        return refreshAndBookmarkParamsSet;
    }

    /**
     * @exclude
     * @param application  The Application
     * @param session  The Session
     * @param group  The Group
     * @see com.zalnenex.server.application.Application
     * @see com.zalnenex.server.session.Session
     * @see com.zalnenex.server.user.Group
     */
    public Director(final Application application, final Session session,
                  final Group group)
    {
        this.application = application;
        this.session = session;
        this.group = group;
        
        try
        {
            final ApplicationManager appMgr = (ApplicationManager)
                ServiceManager.getService(ServiceManager.SVC_APPMGR, null);

            // setPeersDirector also points the new PeersDirector back at this instance, so the
            // peer lookups below depend on this line running first.
            setPeersDirector(new PeersDirector(application, appMgr.getBloxToPeerMappingTable(), this));

            final User user = getUser();
            if (user != null)
                user.addApplicationToRecentList(application.getPrimaryName());
        }
        catch (final Exception e)
        {
            // A failure here is only logged, not rethrown, so the Director can be built with
            // peersDirector still null; methods that lock on peersDirector.peersById would then
            // throw.
            new Message(Message.ERROR, getFullName(), e).send();
        }

        // Repeats the back-reference already set in setPeersDirector; it only does anything when
        // the try block got as far as creating the PeersDirector.
        if (peersDirector != null) {
        	peersDirector.setDirector(this);
        }
    }
    
    public void setPeersDirector(PeersDirector pd) {
    	peersDirector = pd;
    	// Throws on a null argument, because the back-reference is set on pd before anything else.
    	pd.setDirector(this);
    }
    
    public PeersDirector getPeersDirector() {
    	return peersDirector;
    }

    /**
     * Returns the Application that this Director belongs to.
     * @return A non-null A/B Server application.
     */
    public Application getApplication()
    {
        return application;
    }
    
    /**
     * Get the last repository container from restoreApp or saveAppState or null
     * @return The last container or null
     */
    protected String getLastRestoredAppContainer()
    {
        return lastRestoredAppContainer;
    }

    /**
     * Utility method to return the Session that this instance of the application
     * belongs to.
     * @return The A/B Server Session
     */
    public Session getSession()
    {
        return session;
    }
    
    /**
     * Get the active request context for this application director
     * @return A BloxContext object that the request is currently running
     * under.
     */
    public BloxContext getBloxContext()
    {
    	// Request contexts are keyed by application primary name within the session, so two
    	// instances of the same application in one session share one context.
    	return getSession().getBloxContextByApplicationName(getApplication().getPrimaryName());
    }

    /**
     * If this application instance was created for a particular group, return the
     * group that it belongs to.
     * @return The group that instantiated the application instance, or
     *      null if there is no group for this application instance
     */
    public Group getGroup()
    {
        return group;
    }

    /**
     * Report the use of an initial state when this application
     * instance was created.
     */
    public boolean getDefaultSavedStateInUse()
    {
        return defaultSavedStateInUse;
    }

    /**
     * Utility method to return the groups that the user associated with
     * this application instance belongs to.
     * @return An array Strings listing the primary names of the groups that
     *                  the user is a member of
     */
    public String[] getUsersGroups() throws RepositoryException {
        return User.getUsersGroups(session.getUser());
    }

    /**
     * Utility method to return a User object that represents the individual user
     * associated with the application.
     * @return The user
     * @exclude
     */
    public User getUser()
    {
        return session.getUser();
    }

    /**
     * Gets the URL-safe encoded application name
     * @return A string representing the application name that is URL safe
     * @exclude
     */
    public String getSafeURLAppName()
    {
        // Cache the url safe encoded app name
        if (safeURLAppName == null)
        {
            // The single-argument URLEncoder.encode uses the platform default charset. The value
            // is cached on first use and never recomputed if the application name changes.
            safeURLAppName = URLEncoder.encode( getApplication().getPrimaryName());
        }
        return safeURLAppName;
    }

    /**
     * Find the peer with the requested name, or create it, and return its ID.
     *
     * @param performanceString  The type of the peer to create if it is not found
     * @param peerName  The name of the peer to create
     * @param parms  <tt>null</tt> if there were no parms specified
     * @param doRefresh  True if a refresh was requested
     * @param doBookmark  True if a bookmark load was requested
     * @return The id of the peer that was created or found
     * @exception CouldNotCreateException "Could not create the requested peer" is thrown
     *    if the peer was not found and it could not be created.
     * @exception NotAvailableException  This can be thrown if the application has been
     *    suspended or destroyed.
     */
    public String /*ID*/ getPeerId(String performanceString,
                          String peerName,
                          PropertyMap parms,
                          boolean doRefresh, 
                          boolean doBookmark)
        throws CouldNotCreateException, NotAvailableException
    {
        // Suspended or destroyed instances refuse lookups here. Existing peers get a refresh or
        // bookmark pass instead of being recreated.
        checkAvailability();
        IBloxPeer peer = peersDirector.findPeerByName(peerName);
        if (peer != null) {
            peersDirector.handleBloxRefresh(peer, parms, doRefresh, doBookmark);
            return peer.getBloxId();
        }
        // Only the creation path is timed; finding an existing peer is not recorded.
        Object perf = PerformanceData.createToken("CreatePeer");
        peer = peersDirector.createPeer(performanceString, peerName, parms);
        PerformanceData.recordToken(perf);
        // createPeer may return null, so callers must handle a null id as well as the declared
        // exceptions.
        return (peer != null) ? peer.getBloxId() : null;
    }

    /**
     * Find a peer by its id.
     *
     * @param id  The id of the peer to find
     * @exception NotFoundException  This exception can be thrown if
     *     the peer cannot be found
     * @exception NotAvailableException  This can be thrown if the application has been
     *    suspended or destroyed.
     * @exclude
     */
    public IBloxPeer findPeer(String /*ID*/ id)
        throws NotFoundException, NotAvailableException
    {
        checkAvailability();
        return peersDirector.findPeerById(id);
    }

    /**
     * Find a peer by name.  If no peer is found and a listener is supplied,
     * a search is registered so that the listener is notified when the peer
     * comes into existence.
     *
     * @param name  The name of the peer
     * @return An IBloxPeer if it was found, otherwise null
     * @exclude
     */
    public IBloxPeer findPeerByName(String name, ISearchListener listener)
    {
    	IBloxPeer peer;
        // Lookup and search registration happen under the same peer-table lock that registerPeer
        // takes. Without it, a peer registered between the failed lookup and addElement would
        // never reach the listener.
        synchronized (peersDirector.peersById)
        {
            peer = peersDirector.findPeerByName(name);
            if (peer == null && listener != null)
            {
                // Searches are only ever added here, never removed, so every registered search
                // keeps being checked against later peers.
                searches.addElement(new Search(this, name, listener));
            }
        }
        return peer;
    }

    /**
     * Find a peer of a particular class.  If no peer is found and a listener is
     * supplied, a search is registered so that the listener is notified when a
     * peer of the specified type comes into existence.
     *
     * @param type  The class of the peer to find
     * @return An IBloxPeer if it was found, otherwise null
     * @exclude
     */
    public IBloxPeer findPeerByType(Class type, ISearchListener listener)
    {
        // This variable is never read.
        Object perf = null;

        IBloxPeer peer;
        // Same lock as findPeerByName, so a type search cannot miss a peer registered at the same
        // moment.
        synchronized (peersDirector.peersById)
        {
            peer = peersDirector.findPeerByType(type);
            if (peer == null && listener != null)
            {
                searches.addElement(new Search(this, type, listener));
            }
        }
        return peer;
    }

    /**
     * Return an array that lists all of the peers that are of the requested
     * class.
     *
     * @param classType The class of the peers to look for
     * @exclude
     */
    public IBloxPeer[] getPeerListOfType(Class classType)
    {
        return peersDirector.getPeerListOfType(classType);
    }

    /**
     * Retrieve an instance of an A/B Server service based on the class of that service.
     * @param serviceClass  The class of the service to be instantiated
     * @return A non null instance of the service
     * @exception NotFoundException If the requested service is not defined to A/B Server
     * @exception NotAuthorizedException If the user does not have permissions to access
     *            to this service
     */
    public Object requestService(Class serviceClass)
        throws NotFoundException, NotAuthorizedException
    {
        return application.requestService(serviceClass);
    }

    /**
     * Create a new peer of the specified type.
     *
     * @param type  The type of the peer to create
     * @param name  The name of the peer or <tt>null</tt>, indicating that the
     *   name should be assigned automatically.
     * @param parms A map containing each of the parameters to be set on the peer, if
     *               its peer class supports receiving parameters from requests
     * @return The new peer that was created.
     * @exception CouldNotCreateException The peer could not be created.
     * @exception NotAvailableException  This is thrown if the application has been suspended or
     * destroyed.
     * @exclude
     */
    public IBloxPeer createPeer(String type, String name, PropertyMap parms)
        throws CouldNotCreateException, NotAvailableException
    {
        return peersDirector.createPeer(type, name, parms);
    }

    /**
     * Verify the peer class for the peer instance.
     * @param peer The peer
     * @param classToCheck The full name of the class you want to check compatibility with
     */
    public boolean verifyPeerClass(IBloxPeer peer, String classToCheck)
    {
        return peersDirector.verifyPeerClass(peer, classToCheck);
    }

    /**
     * Register a peer with the application.
     *
     * @param peer The peer to register
     * @exclude
     */
    public void registerPeer(IBloxPeer peer)
    {
        // Registration takes the same lock as the find-and-register-search methods, which keeps
        // the two atomic with respect to each other.
        synchronized (peersDirector.peersById)
        {
            peersDirector.registerPeer(peer);
        }
    }

    /**
     * Checks whether the given peer was the subject of any outstanding searches.
     *
     * @exclude
     */
    protected void checkForOutstandingSearches(IBloxPeer peer)
    {
        try
        {
            // Iterates without the searches lock, while getSearch does take it. Any exception,
            // including one from a listener, is logged and stops the remaining searches from being
            // checked.
            Enumeration enuSearch = searches.elements();
            while (enuSearch.hasMoreElements())
            {
                Search s = (Search) enuSearch.nextElement();
                s.checkSearch(peer.getName(), peer);
            }
        }
        catch (Exception e)
        {
            new Message(Message.DEBUG, getPrimaryName(), e).send();
        }
    }

    /**
     * This is just a utility method to give access to the peers within the
     * application instance.
     *
     * @return An enumeration object that allows the caller to iterate through
     *                the peers element in turn
     */
    public Enumeration elements()
    {
        // The lock only covers creating the enumeration, not iterating it, so callers walk the
        // peers unlocked.
        synchronized (peersDirector.peersById)
        {
            return peersDirector.elements();
        }
    }

    /**
     * If the application is either suspended or destroyed, this
     * throws an exception.
     *
     * @throws NotAvailableException  This is thrown if the application has been suspended or
     * destroyed.
     */
    private void checkAvailability()
        throws NotAvailableException
    {
        if (suspended || destroyed)
        {
            Object[] substitutions = { application.getPrimaryName() };
            // The message carries the application primary name as its only substitution.
            throw new NotAvailableException(-124, substitutions);
        }
    }

    /**
     * Notify the application that it is now available to handle external requests.  During
     * this operation, the application will figure out which properties it will be running
     * with and will apply any changes to those properties.
     * @param savedState  The name of the saved state to load for this application instance or
     * <tt>null</tt> to load the default saved state.
     */
    public void init(String savedState)
    {
        // A "don't load state" name or null turns into the application's default saved state; see
        // figureOutWhichStateToLoad.
        String stateName = figureOutWhichStateToLoad(savedState);
        String defaultState = application.getDefaultSavedState();

        // Try to restore saved state information, falling back to the default state
        if (stateName != null && stateName.length() > 0)
        {
        	// If the requested state fails to load, the default is tried once, unless it is the
        	// same name that just failed. Failures are logged, never thrown.
        	if (!initState(stateName))
        	{
                if (defaultState != null && !stateName.equals(defaultState))
                	initState(defaultState);
        	}
        }

        // Properties are resolved after the state restore, because _restoreAppState replaces
        // workingProperties and those are applied last.
        resolveProperties();

        // Status 0 dispatches to listener.initialized.
        fireStatusEvent(new StatusEvent(this, 0));
    }

    /**
     * Returns the state name to restore, which may be null or empty when the application has no
     * default, and records whether the default was chosen.
     */
    private String figureOutWhichStateToLoad(String savedState) {

        // A "don't load state" marker is treated exactly like no state given, so the default state
        // is loaded instead.
        if (dontLoadState(savedState) )
               savedState = null;

        // Figure out what the default is if necessary
        if (savedState == null)
        {
            savedState = application.getDefaultSavedState();
            defaultSavedStateInUse = true;
        }
        else
        {
            defaultSavedStateInUse = false;
        }
        return savedState;
    }

    private boolean initState(String state)
    {
    	try
    	{
    		// restoreApp tries private visibility first and then public; any exception here means
    		// both failed or some other error occurred.
    		restoreApp(state);
            return true;
    	}
    	catch (Exception e)
    	{
            // Could not restore saved state information for this application.  Report
            // to error log.
            final Object[] params = { getPrimaryName() };
            new Message(Message.DEBUG, getPrimaryName(), -402, params, e).send();
            return false;
        }
    }

    /**
     * Get all of the properties for this application instance resolved.  This
     * operation will be invoked after a saved state is loaded to resolve
     * the properties again.  It may also be called by the client of the instance
     * method to cause the application instance to recalculate all of the properties.
     */
    public PropertyMap resolveProperties()
    {
        MutableString buf = new MutableString(255);
        buf.append("Application.").append(application.getPrimaryName()).append('.');
        // Example: application "Sales" gives the prefix "Application.Sales.", which selects the
        // application-specific group and user keys.
        propertyPrefix = buf.toString();
        // Every later putAll writes into this map directly. Whether that also changes the
        // application's own properties depends on getInstanceProperties returning a fresh map.
        properties = application.getInstanceProperties();

        // Pick up group properties.  Group properties include properties that
        // can be applied to the entire group or to a specific application within
        // the group.
        Group group = getGroup();
        // Precedence, from lowest to highest: instance properties, group defaults, group
        // application-specific, user defaults, user application-specific, then working properties.
        // Later putAll calls overwrite earlier keys.
        if (group != null)
        {
            // First, pick up default properties for the application
            properties.putAll(group.getObjectProperties("application.default."));
            // Next, pick up any application specific properties
            properties.putAll(group.getObjectProperties(propertyPrefix));
        }

        User user = getUser();
        if (user != null)
        {
            properties.putAll(user.getObjectProperties("application.default."));
            properties.putAll(user.getObjectProperties(propertyPrefix));
        }

        // Lastly, apply the local application properties
        properties.putAll(workingProperties);
        return properties;
    }

    /**
     * Suspend the application.  An application that has been suspended will not
     * process incoming requests.  It will continue to maintain state, however.
     * @see com.zalnenex.server.application.Director#resume
     */
    public void suspend()
    {
        suspended = true;
        // Status 2 dispatches to listener.stopped. The flag makes checkAvailability reject further
        // peer lookups and creation.
        fireStatusEvent(new StatusEvent(this, 2));
    }

    /**
     * Re-awaken the application.  This would be called after the
     * application had been suspended.
     * @see com.zalnenex.server.application.Director#suspend
     */
    public void resume()
    {
        suspended = false;
        // Status 1 dispatches to listener.started.
        fireStatusEvent(new StatusEvent(this, 1));
    }

    /**
     * Shutdown an instance of the application.  The application will flag itself as destroyed,
     * destroy its peers and will stop receiving requests.
     */
    public void destroy()
    {
        // Holding the peer lock means destruction cannot interleave with peer registration or
        // state save and restore. The destroyed check makes repeated calls harmless, so listeners
        // hear about it only once.
        synchronized(peersDirector.peersById)
        {
            if (!destroyed)
            {
            	destroyed = true;
            	peersDirector.destroyPeers();
                fireStatusEvent(new StatusEvent(this, 3));
            }
        }
    }

    private void fireStatusEvent(StatusEvent e)
    {
        // Listeners run while statusListeners is locked, so a listener that adds or removes status
        // listeners from another thread would block until dispatch finishes.
        synchronized(statusListeners)
        {
            Enumeration enu = statusListeners.elements();
            while (enu.hasMoreElements())
            {
                IStatusListener listener = (IStatusListener) enu.nextElement();

                switch (e.getStatus())
                {
                    case 0:
                        listener.initialized(e);
                        break;
                    case 1:
                        listener.started(e);
                        break;
                    case 2:
                        listener.stopped(e);
                        break;
                    case 3:
                        listener.destroyed(e);
                        break;
                    default:
                        // Only statuses 0 to 3 are dispatched. Any other status throws on the
                        // first listener; with no listeners registered it passes silently.
                        throw new IllegalArgumentException("Unexpected Event Type "
                           + e);
                }
            }
        }
    }

    /**
     * Add a status listener to this application instance.
     * @param l The status listener
     */
    public void addStatusListener(IStatusListener l)
    {
        synchronized(statusListeners)
        {
            statusListeners.addElement(l);
        }
    }

    /**
     * Remove a status listener from the application instance.
     * @param l The status listener to remove
     * @see com.zalnenex.server.application.Director#addStatusListener
     */
    public void removeStatusListener(IStatusListener l)
    {
        synchronized(statusListeners)
        {
            statusListeners.removeElement(l);
        }
    }

    /**
     * Return a search at the specified index.  This routine is synchronized
     * to the searches list to prevent modification collisions.
     * @param i The index of the search to return
     * @return The search at the index
     * @exclude
     */
    public Search getSearch(int i)
    {
        synchronized (searches)
        {
            return (Search) searches.elementAt(i);
        }
    }

    /**
     * Return a human-readable representation of this instance of the application.
     */
    public String toString()
    {
        return getFullName();
    }

    /**
     * @see com.zalnenex.server.IControl#getTopicName()
     * @exclude
     */
    public String getTopicName()
    {
        return "Instance";
    }

    /**
     * Return a name for this controlling structure that is generated by the application itself.
     * Generally, this is called the "primary name".
     */
    public String getPrimaryName()
    {
        final MutableString buf = new MutableString(256);
        buf.append(getApplication().getPrimaryName());
        buf.append(' ');
        buf.append(getSession().getPrimaryName());
        return buf.toString();
    }

    /**
     * Return a name for this controlling structure that is created for user interface purposes.
     * This always returns the primary name.
     * @see com.zalnenex.server.application.Director#getPrimaryName
     */
    public String getAlternateName()
    {
        return getPrimaryName();
    }

    /**
     * @see com.zalnenex.server.IControl#getFullName()
     * @exclude
     */
    public String getFullName()
    {
        MutableString buf = new MutableString(256);
        buf.append(getTopicName()).append(' ').append(getPrimaryName());
        return buf.toString();
    }

    /**
     * @see com.zalnenex.server.IControl#getSummary()
     * @exclude
     */
    public String[] getSummary()
    {
        String[] summary = new String[2];
        summary[0] = ZalneNex.getDefaultString("A_EQUALS_B",
                            new String[] { "Application", application.getPrimaryName() });
        summary[1] = ZalneNex.getDefaultString("A_EQUALS_B",
                           new String[] { "Session", session.toString() });
        return summary;
    }

    /**
     * @see com.zalnenex.server.IControl#getStatistics()
     * @exclude
     */
    public Statistics getStatistics()
    {
        Statistics stats = new Statistics();
        stats.put("STATRUNNINGSINCE", startDate);
        stats.put("STATID", session.getId());
        stats.put("STATSNUMBEROFPEERS", peersDirector.peersById.size());
        return stats;
    }

    // -=- These are here to satisfy IControl -=-
    
    private static final String[] TOPICS =
          { "Peer" };

    /**
     * @see com.zalnenex.server.IControl#getTopics()
     * @exclude
     */
    public String[] getTopics()
    {
        return TOPICS;
    }

    /**
     * @see com.zalnenex.server.IControl#getTopicElements(String)
     * @exclude
     */
    public Object[] getTopicElements(String topic)
        throws NotFoundException
    {
        // Only the "Peer" topic is supported, compared case-insensitively. Any other topic throws
        // NotFoundException.
        if (topic.equalsIgnoreCase(TOPICS[0]))
        {
            return peersDirector.getTopicElements(topic);
        }
        else
            throw new NotFoundException(-114);
    }

    /**
     * @see com.zalnenex.server.IControl#topicToString(String, Object)
     * @exclude
     */
    public String topicToString(String topic, Object object)
        throws NotFoundException
    {
        // The topic "User" is rejected; every other topic is rendered with the object's toString,
        // so object must not be null.
        if (topic.equalsIgnoreCase("User"))
            throw new NotFoundException(-114);
        else
            return object.toString();
    }

    /**
     * @see com.zalnenex.server.IControl#commandVerb(int, Object[], CommandTokenizer)
     * @exclude
     */
    public Object commandVerb(int verb, Object[] parms, CommandTokenizer commandLine)
        throws NotSupportedException, CommandException
    {
        switch (verb)
        {
            // KILL destroys the peer named by the next command-line token. Every other verb is
            // unsupported.
            case IControl.COMMAND_VERB_KILL:
                peersDirector.destroyPeer(commandLine.nextToken());
                break;
            default:
                throw new NotSupportedException();
        }
        return null;
    }

    /**
     * @see com.zalnenex.server.IControl#getPropertyDescriptors()
     * @exclude
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return null;
    }

    /**
     * @see com.zalnenex.server.IControl#getObjectProperty(String)
     * @exclude
     */
    public String getObjectProperty(String key)
    {
        return workingProperties.get(key);
    }

    /**
     * @see com.zalnenex.server.IControl#setObjectProperty(String, String)
     * @exclude
     */
    public void setObjectProperty(String key, String value)
    {
        // A null value removes the key, so getObjectProperty cannot tell an unset key from one
        // cleared this way. The change does not show in getCurrentObjectProperties until
        // resolveProperties runs.
        if (value == null)
            workingProperties.remove(key);
        else
            workingProperties.put(key, value);
    }

    /**
     * @see com.zalnenex.server.IControl#getCurrentObjectProperties()
     * @exclude
     */
    public PropertyMap getCurrentObjectProperties()
    {
        // Null until resolveProperties has run, which normally happens in init.
        return this.properties;
    }

    /**
     * @see com.zalnenex.server.IControl#getObjectProperties()
     * @exclude
     */
    public PropertyMap getObjectProperties()
    {
        return this.workingProperties;
    }

    /**
     * @see com.zalnenex.server.IControl#getObjectProperties(String)
     * @exclude
     */
    public PropertyMap getObjectProperties(String prefix)
    {
        return workingProperties.getPropertyPrefixSet(prefix);
    }

    /**
     * Does nothing.
     * @see #getNameOfCurrentState
     * @see #setNameOfCurrentState
     * @exclude
     */
    public void save() throws RepositoryException
    {
    }
    
    /**
     * Get the name for this instance's current state, used when
     * saving the state
     * @return the name for this instance's current state
     * @exclude
     */
    public String getNameOfCurrentState()
    {
        return lastRestoredAppState;
    }
    
    /**
     * Set the name for this instance's current state
     * @param name for the instance's current state
     * @exclude
     */
    public void setNameOfCurrentState(String name)
    {
        lastRestoredAppState = name;
    }
    
    /**
     * Check if the user has the correct privileges to save state
     * @param visibility Can be "private", "public" or
     *        the name of a group.
     * @exclude
     */
    protected void checkWritePrivileges(String visibility) throws RepositoryException
    {
        // Private visibility always passes. Public requires application write privileges. Any
        // other value is treated as a group name, and the user must belong to it.
        if (visibility.equals("private"))
        {
            return;
        }
        else if (visibility.equals("public"))
        {
            boolean hasRights = false;
            try
            {
                hasRights = application.hasApplicationWritePrivileges(session.getUser(), session);
            }
            catch (NullPointerException e)
            {
                // A NullPointerException, for example from a missing user, is reported with its
                // own error code, separate from other failures.
                throw new RepositoryException(-373);
            }
            catch (Exception e)
            {
                throw new RepositoryException(-372,
                                                new Object[] { session.getUser().getPrimaryName() });
            }
            if (!hasRights)
                throw new RepositoryException(-313,
                                                new Object[] { session.getUser().getPrimaryName() });
        }
        else
        {
            boolean hasRights = false;
            try
            {
                // The RepositoryException thrown below is caught by the catch clause that follows.
                // So for a group, lack of rights ends up as IllegalStateException "Visibility not
                // found", not the -313 code.
                hasRights = session.getUser().isUserInGroup(visibility);

                if (!hasRights)
                {
                    throw new RepositoryException(-313,
                                                    new Object[] { session.getUser().getPrimaryName() });
                }
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Visibility not found: " + visibility);
            }
        }
    }

    /**
     * Return if the last restored state name is a "don't load state" name
     * @return if the Director is suppose to not load its state
     * @exclude
     */
    public boolean dontLoadState()
    {
        return dontLoadState(lastRestoredAppState);
    }

    /**
     * Return if the given state name is a "don't load state" name
     *
     * @param state the state to be restored
     *
     * @return if the Director is suppose to not load its state
     * @exclude
     */
    public boolean dontLoadState(String state)
    {
         return Session.isDontLoadStateName(state);
    }

    /**
     * Reset the last restored state name
     * @exclude
     */
    public void resetDontLoadState()
    {
        lastRestoredAppState = null;
    }

    /**
     * Reads the PropertyMap associated with the object
     * @exclude
     */
    protected PropertyMap readPropertyMap(String container, String fileName) throws RepositoryException
    {
        // Replace the last path element of the container with the file name
        final MutableString buf = new MutableString(256);
        buf.append(container);
        // Example: container "a\b\old" with fileName "x" becomes "a/b/x". The backslashes become
        // slashes and the last path element is swapped. A container without any slash leaves only
        // the file name.
        buf.replace('\\', '/');
        buf.setLength(buf.lastIndexOf('/') + 1);
        buf.append(fileName);

        return (PropertyMap) RepositoryManager.getRepositoryManager()
                        .getReadPropertyMapJNDIRequest(buf.toString())
                        .dispatchRequest();
    }

    /**
     * Writes the PropertyMap associated with the object
     * @exclude
     */
    protected void writePropertyMap(String container, String objectName, PropertyMap propertyMap)
        throws RepositoryException
    {
        // Example: objectName "chart.xml" writes to container + "/xml". "chart" without a period
        // writes to container + "/properties".
        final int lastPeriod = objectName.lastIndexOf(".");
        final MutableString buf = new MutableString(256);

        buf.append(container);

        // Use the object's extension as the file name, or "properties" if it has none
        if( lastPeriod >= 0 )
        {
            buf.append('/').append( objectName, lastPeriod + 1);
        }
        else
        {
            buf.append( "/properties");
        }

        RepositoryManager.getRepositoryManager()
                        .getWriteJNDIRequest(buf.toString(), propertyMap)
                        .dispatchRequest();
    }

    /**
     * This routine loads peer saved states to each peer individually -- NOT to the app instance,
     * this does not fire events to update a UI, but it can be used to reinitialize the state of a bean
     * at any point
     * @exclude
     */
    public void loadStateForPeer( IBloxPeer peer ) throws RepositoryException
    {
        peersDirector.loadStateForPeer(peer);
    }

    /**
     * Saves an entire application.
     *
     * @param container    container path for the saved entire application state
     * @param stateName   name for the entire application state
     * @param description  description for the entire application state
     * @param bloxType    type of the peer being saved
     * @param hideFromUser true to mark the saved state as hidden from the user
     *
     * @throws RepositoryException
     */
    private void _saveAppState(String container, String stateName, String description, String bloxType, boolean hideFromUser)
        throws RepositoryException
    {
        synchronized (peersDirector.peersById)
        {
            // Pickup the current object properties
            PropertyMap properties;

            // Starts from a copy so the reserved "_" keys added below never land in the live
            // working properties.
            properties = new PropertyMap(workingProperties);

            properties.put("_StateName", stateName);
            properties.put("_Application", getPrimaryName());
            properties.put("_Description", (description != null) ? description : "");
            if (hideFromUser){
                // The key is only written when hiding is requested; _restoreAppState strips it on
                // load either way.
                properties.put("_HideFromUser", String.valueOf(hideFromUser));
            }

            if (getPeersDirector().isValidBloxType(bloxType)){
                properties.put("_BloxType", bloxType);
            }
            
            if (peersDirector.getPeerSavedStrings() != null)
            {
            	// Peer saved strings go under the "Blox." prefix; _restoreAppState splits them out
            	// again by the same prefix.
            	properties.putPropertyMapWithPrefix("Blox." , peersDirector.getPeerSavedStrings());
            }

            // Dispatch each of the peers to contribute to the state save file
            peersDirector.saveNamedPeers( stateName, container, properties);

            final MutableString buf = new MutableString(256).clear();
            // If the container ends with a / then just append app
            // to the container, otherwise append the / as well
            if (container.endsWith("/") || container.endsWith("\\"))
               buf.append( container).append( "app");
            else
               buf.append( container).append( '/').append( "app");


            // Write the saved information to the repository
            RepositoryManager repMgr = RepositoryManager.getRepositoryManager();

            repMgr.getWriteJNDIRequest(buf.toString(), properties)
                          .dispatchRequest();
            // Last, set the savedStateName for the director
            lastRestoredAppContainer = container;
            // The container and name are only recorded after the repository write succeeds. A
            // failed save leaves the previous values in place.
            lastRestoredAppState = stateName;
        }
    }


    private void _restoreAppState(String container, String stateName)
                    throws RepositoryException
    {
        // The application state is stored in the "app" entry below the state name
        stateName += "/app";
        synchronized (peersDirector.peersById)
        {
            // Read the property map and apply properties that belong to the system.
            workingProperties = readPropertyMap(container, stateName);

            if (workingProperties == null)
            {
                workingProperties = new PropertyMap();
            }

            // Peer strings are pulled out under the "Blox." prefix before the reserved keys are
            // removed, matching the layout written by _saveAppState.
            peersDirector.setPeerSavedStrings(workingProperties.getPropertyPrefixSet("Blox.", true, true));

            // Strips the bookkeeping keys written by _saveAppState so they don't leak into
            // resolved properties. "_BloxType" is not removed and stays in the working properties.
            workingProperties.remove("_Application");
            workingProperties.remove("_Description");
            workingProperties.remove("_HideFromUser");
            lastRestoredAppState = workingProperties.get("_StateName");
            workingProperties.remove("_StateName");

            if (lastRestoredAppState == null)
            {
                // no overwrite state
                lastRestoredAppState = stateName;
            }

            this.lastRestoredAppContainer = container;
            // Peers are loaded last, after the peer saved strings and container are in place.
            peersDirector.loadNamedPeers();
        }
    }

    /**
     * Save the bookmark to the peer state repository
     * @param state which represents the state of the bookmark
     * @param peer the peer that the bookmark will be attached to.
     *
     * @exclude
     */
    public void saveBookmark(BookmarkImpl state, IBloxPeer peer) throws RepositoryException
    {
        String visibility = state.getVisibility();
        // Privileges are checked on the visibility exactly as the bookmark reports it; it is not
        // unlocalized first the way save does.
        checkWritePrivileges( visibility );
        peersDirector.saveBookmarkFromPeers( state, peer );

        sendBookmarkChangeNotifications(peer, visibility);
    }

    /**
     * Persist some of the state of an application in the A/B Server repository,
     * either as a bookmark of a peer or as the entire application.
     *
     * @param nameAsDisplayed The name used to identify the saved state.
     * @param visibility   The visibility of the saved state
     *                     (private, public, or the name of a group the user belongs to)
     * @param type Type of state to save ("Bookmark" or "Entire Application")
     * @param description A description for the artifact being saved.
     * @param hideFromUser True to hide the saved state from the user
     * @param peer The peer to save.
     *
     * @see #saveBookmark(BookmarkImpl, IBloxPeer)
     *
     * @exclude
     */
    public void save(String nameAsDisplayed, String visibility, String type,
                     String description, boolean hideFromUser, IBloxPeer peer) throws RepositoryException
    {
    	// Localized visibility labels are mapped back to internal names before the checks compare
    	// against "private" and "public".
    	visibility = SavedStateCollection.unlocalizeVisibility(visibility);
        checkWritePrivileges(visibility);

        if (type.equalsIgnoreCase("Bookmark"))
        {
            // Invalid bookmark names give -551 and invalid application-state names give -552, so
            // callers can tell which kind of save failed.
            if (!RepositoryManager.isValidName(nameAsDisplayed, true))
                throw new RepositoryException(-551);

            peersDirector.save(nameAsDisplayed, visibility, description, hideFromUser, peer);
            sendBookmarkChangeNotifications(peer, visibility);
        }
        else if (type.equalsIgnoreCase("Entire Application"))
        {
            // The container is computed before the name is validated, but nothing is written until
            // after the check.
            String container = getApplication()
                    .getRepositoryContainer(getUser(), visibility, type, nameAsDisplayed,
                                                peer.getName(), peer.getBookmarkFilter());
            if (!RepositoryManager.isValidName(nameAsDisplayed, true))
                throw new RepositoryException(-552);
            _saveAppState(container, nameAsDisplayed, description, peer.getTypeName(), hideFromUser);
        }
        else
        {
            // Any type other than "Bookmark" or "Entire Application", compared case-insensitively,
            // fails the assertion.
            Message.assertTrue(false);
        }
    }
    
    private void sendBookmarkChangeNotifications( IBloxPeer peer, String visibility )
    {
        // send event to peer to update bookmarkListData
        ((AbstractPeer) peer).dispatchEvent( new PropertyChangeNotify(0, "bookmarksChanged"));
        
        // Dispatch a propertyChange event to any other peers on 
        // the same session and with the same bookmark filter as the one saved.
        final Application application = peer.getDirector().getApplication();
        final User user = peer.getDirector().getUser();
        final boolean isPrivate = "private".equals(visibility);
        final String filter = peer.getBookmarkFilter();
        // Peers without a bookmark filter skip this same-instance pass, but the cross-instance
        // pass below still runs.
        if (filter != null)
        {
            Enumeration enuPeers = peer.getDirector().getPeersDirector().elements();
            while (enuPeers.hasMoreElements())
            {
                IBloxPeer p = (IBloxPeer) enuPeers.nextElement();
                
                if (p == null || p == peer) // same peer
                    continue;
                
               // Only peers that have a blox model and share the saved peer's filter are told
               // their bookmark lists changed.
               if (((AbstractPeer)p).hasBloxModel() && filter.equals(p.getBookmarkFilter()))
                     ((AbstractPeer) p).dispatchEvent(new PropertyChangeNotify(0, "bookmarksChanged")); 
            }
        }
        
        // run() is called directly rather than start(), so this loop executes synchronously on the
        // calling thread; any exception is discarded.
        new Thread(){
        public void run()
        {
            // Now send an event to peers with the same name and class in all
            // instances of this application
            try
            {
                Object[] instances = getApplication().getTopicElements("Instance");
                for (int n=0; n < instances.length; n++)
                {
                    Director director = (Director) instances[n];
                    if (!director.session.isClosed())
                    {
                        // Private bookmarks only notify instances of the same user, compared by
                        // reference. Public and group visibilities notify every open session.
                        if (!isPrivate || director.session.getUser() == user)
                        {
                            // Passing a null listener means no search is registered when the peer
                            // is absent.
                            IBloxPeer p = director.findPeerByName(peer.getName(), null);
                            if (p != null && p != peer)
                            {
                                // The same name, so now check the type
                                if (((AbstractPeer)p).hasBloxModel() && peer.getClass() == p.getClass())
                                {
                                    // Now, make sure this is the same application.
                                    if (p.getDirector().getApplication() == application)
                                        ((AbstractPeer) p).dispatchEvent(new PropertyChangeNotify(0, "bookmarksChanged"));
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // eat it
            }
        }}.run();
    }


    /**
     * Get the names of the states that are hidden from the user
     * @param visibility the visibility qualifier or the name of a group
     * @param typeOfState the typeofSavedState to search for a particular peer or "Entire Application"
     * @param peer the peer that the state is avaiable for
     * @return the names of the hidden saved states
     * @throws RepositoryException
     * @exclude
     */
    public Vector getHiddenSavedStates(String visibility, String typeOfState, IBloxPeer peer) throws RepositoryException
    {
        return getApplication()
                       .getSavedStates(getUser(), peer.getName(), peer.getTypeName(),
                                       true, peer.getBookmarkFilter(), getSession())
                       .getSavedStateNames(visibility, typeOfState, peer.getLocale());
    }

    /**
     * Get the names and descriptions of the states that are hidden from the user
     * @param visibility the visibility qualifier or the name of a group
     * @param typeOfState the typeofSavedState to search for a particular peer or "Entire Application"
     * @param peer the peer that the state is avaiable for
     * @return the names and descriptions of the hidden saved states
     * @throws RepositoryException
     * @exclude
     */
    public Vector getHiddenSavedStateNamesAndDescriptions(String visibility, String typeOfState, IBloxPeer peer) throws RepositoryException
    {
        return getApplication()
                       .getSavedStates(getUser(), peer.getName(), peer.getTypeName(), 
                                       true, peer.getBookmarkFilter(), getSession())
                       .getSavedStateNamesAndDescriptions(visibility, typeOfState, peer.getLocale());
    }

    /**
     * Restore the remembered state of a peer from the A/B Server repository.
     *
     * @param longName The name used to identify the saved state
     * @param visibility Whether the state being restored is private, public, or for a group;
     *                   if empty, the visibility is looked up
     * @param bookmarkName The name identifying the bookmark on the backend
     * @param peer The peer that is being restored
     * @see #loadBookmark(BookmarkImpl, IBloxPeer)
     * @exclude
     */
    public void restorePeer(String longName, String visibility, String bookmarkName, IBloxPeer peer)
    	throws RepositoryException
    {
        // A null or empty visibility makes the peers director search for the visibility itself.
        if (visibility != null && !visibility.equals(""))
        {
        	peersDirector.restorePeer(longName, visibility, bookmarkName, peer, false);
        }
        else
        {
            // Find the visibility if it was not specified
            peersDirector.findVisibilityAndRestorePeer(longName, bookmarkName, peer, false);
        }
    }

    /**
     * Load the bookmark into the peer
     * @param bookmarkImpl which represents the state of the bookmark
     * @param peer the peer that the bookmark will be loaded into.
     * @exclude
     */
    public void loadBookmark(BookmarkImpl bookmarkImpl, IBloxPeer peer) throws RepositoryException
    {
        peersDirector.loadBookmarkIntoPeer( bookmarkImpl, peer );
    }

    /**
     * Delete the bookmark from the peer state repository
     * @param longName The name used to identify the bookmark on the front end
     * @param visibility The visibility of the bookmark - private, public or group name
     * @param bookmarkName The name identifying the bookmark on the backend
     * @param peer the peer that the bookmark will be attached to.
     * @throws RepositoryException
     * @exclude
     */
    public void delete(String longName, String visibility, String bookmarkName, IBloxPeer peer) throws RepositoryException
    {
    	visibility = SavedStateCollection.unlocalizeVisibility(visibility);
        checkWritePrivileges(visibility);
        getApplication().DeleteSavedState(getUser(), longName, visibility, bookmarkName,
                                          peer.getName(), peer.getTypeName(), peer.getBookmarkFilter());
        sendBookmarkChangeNotifications(peer, visibility);
    }

    /**
     * Delete the bookmark, trying the private visibility first and then the public one.
     * @exclude
     */
    public void delete(String longName, String bookmarkName, IBloxPeer peer)
            throws RepositoryException
    {
            try
            {
                // Tries private first. Only a file-not-found error falls back to public; any other
                // error is rethrown as is.
                this.delete(longName, "private",
                                        bookmarkName, peer);
            }
            catch (RepositoryException e)
            {
                if (e.isFileNotFoundException())
                {
                    try
                    {
                        this.delete(longName, "public",
                                        bookmarkName, peer);
                    }
                    catch (RepositoryException e2)
                    {
                        throw (e2);
                    }
                }
                else // The error was not because the file was not found.
                    throw (e);
            }
    }

    /**
     * Rename the bookmark
     * @param longName The name used to identify the bookmark on the front end
     * @param newLongName The new front end name
     * @param bookmarkName The name identifying the bookmark on the backend
     * @param visibility The visibility of the bookmark - private, public or group name
     * @param newBookmarkName The new backend name
     * @param peer the peer that the bookmark will be attached to.
     * @throws RepositoryException
     * @exclude
     */
    public void rename(String longName, String newLongName, String bookmarkName, String visibility,
                       String newBookmarkName, IBloxPeer peer) throws RepositoryException
    {
    	visibility = SavedStateCollection.unlocalizeVisibility(visibility);
        checkWritePrivileges(visibility);

        final String bloxName = peer.getName();
        final String bloxType = peer.getTypeName();
        final String bindMapName = peer.getBookmarkFilter();

        getApplication().RenameSavedState(getUser(), longName, newLongName, bookmarkName, visibility,
                                          newBookmarkName, bloxName, bloxType, bindMapName);
        sendBookmarkChangeNotifications(peer, visibility);
    }

    public void rename(String longName, String newLongName, String bookmarkName, String newBookmarkName,
                       IBloxPeer peer)
            throws RepositoryException
    {
        try
        {
            // Same fallback as delete: private first, and public only when the private rename
            // reports file-not-found.
            this.rename(longName, newLongName, bookmarkName, "private",
                                    newBookmarkName, peer);
        }
        catch (RepositoryException e)
        {
            if (e.isFileNotFoundException())
            {
                try
                {
                    this.rename(longName, newLongName, bookmarkName, "public",
                                    newBookmarkName, peer);
                }
                catch (RepositoryException e2)
                {
                    throw (e2);
                }
            }
            else // The error was not because the file was not found.
                throw (e);
        }
    }

    /**
     * Restore the entire application, trying the private visibility first and then the public one.
     * @param longName the name of the state to restore
     * @throws RepositoryException
     * @see com.zalnenex.server.application.Director#restoreApp(String, String)
     * @exclude
     */
    public void restoreApp(String longName) throws RepositoryException
    {
        try
        {
            // Private state wins over a public state of the same name. Only file-not-found
            // triggers the public attempt.
            this.restoreApp(longName, "private");
        }
        catch (RepositoryException e)
        {
            if (e.isFileNotFoundException())
            {
                try
                {
                    this.restoreApp(longName, "public");
                }
                catch (RepositoryException e2)
                {
                    throw (e2);
                }
            }
            else // The error was not because the file was not found.
                throw (e);
        }
    }

    /**
     * Restore the entire application with the given visibility
     * @param longName  the name of the state to restore
     * @param visibility Whether the state being restored is private, public, or for a group
     * @throws RepositoryException
     * @see com.zalnenex.server.application.Director#restoreApp(String)
     * @exclude
     */
    public void restoreApp(String longName, String visibility) throws RepositoryException
    {
    	visibility = SavedStateCollection.unlocalizeVisibility(visibility);
        String container = getApplication().getRepositoryContainer(getUser(), visibility,
                                "Entire Application",
                                longName, null, null);
        // Restoring does not call checkWritePrivileges; only the container lookup is scoped by
        // user and visibility.
        _restoreAppState(container, longName);
    }

    /**
     * Refresh the saved states
     * @return An unmarshalled SavedStateCollection
     * @param peer the peer that will recieve the bookmark
     * @throws RepositoryException
     * @exclude
     */
    public SavedStateCollection refreshSavedStates(IBloxPeer peer) throws RepositoryException
    {
        return getApplication()
                .getSavedStates(getUser(), peer.getName(), peer.getTypeName(),
                                false, peer.getBookmarkFilter(), getSession());
    }

    /**
     * Delete saved states
     * @param stateName The name to be removed from the bookmarks
     * @param visibility whether the bookmark should be deleted from public or private
     * @param typeOfState what kind of bookmark it is
     * @param peer the peer that will recieve the bookmark
     * @throws RepositoryException
     * @exclude
     */
    public void DeleteSavedState(String stateName, String visibility, String typeOfState, IBloxPeer peer)
        throws RepositoryException
    {
    	visibility = SavedStateCollection.unlocalizeVisibility(visibility);
        checkWritePrivileges(visibility);
        // This passes visibility, typeOfState and stateName to DeleteSavedState in a different
        // argument order than delete(String, String, String, IBloxPeer) uses for the same method.
        getApplication()
                .DeleteSavedState(getUser(), visibility,  typeOfState, stateName,
                                  peer.getName(), peer.getTypeName(), peer.getBookmarkFilter());
    }

    // This routine will not be available externally.
    // gets a peer object based on a session id and a peer name
    private static IBloxPeer getPeer(String sessionId, String peerName, String peerType) throws Exception {
        SessionManager sessionManager =
            (SessionManager) ServiceManager.getService(SessionManager.class, null);
        Session session = sessionManager.findSession(sessionId);
        // An unknown session id yields NotFoundException -116. A missing peer comes back as null,
        // and callers assert against it.
        if (session == null) throw new NotFoundException(-116);
        return session.findPeerByName(peerName, peerType, false /*don't create*/, null);
    }

    private static String getActualBaseContainer(String baseContainer, String name) {
        baseContainer = baseContainer.replace('\\', '/');
        if (!baseContainer.endsWith("/")) baseContainer += "/";
        int bookmarkPos = baseContainer.indexOf("bookmark/");
        // Example: "base" becomes "base/bookmark/name", while "base/bookmark" is left as
        // "base/bookmark/name". "mybookmark/" does not count, because "bookmark/" must start the
        // string or follow a slash.
        if (bookmarkPos < 0 || (bookmarkPos > 0 && baseContainer.charAt(bookmarkPos-1) != '/')) {
            baseContainer += "bookmark/";
        }
        return baseContainer + name;
    }

    /**
     * Save a bookmark on a peer.
     *
     * @param sessionId  Identifies the session to load
     * @param peerName  The name of the peer whose bookmark is saved
     * @param peerType  The peer type (same as tag, but can include package)
     * @param baseContainer  The base container is the base part of the path to
     *    the bookmark
     * @param name  The name of the bookmark itself
     * @param description  The description of the bookmark
     * @exclude
     */
    public static void saveBookmark(String sessionId, String peerName, String peerType,
                                    String baseContainer, String name, String description)
        throws Exception
    {
        try {
            baseContainer = getActualBaseContainer(baseContainer, name);
            // Save the bookmark from the proper peer
            IBloxPeer peer = getPeer(sessionId, peerName, peerType);
            // Message.assertTrue guards the null peer that getPeer returns when no peer matches.
            Message.assertTrue(peer != null);
            peer.getDirector().getPeersDirector()._savePeerState(baseContainer, name, description, true, peer);
        }
        catch (Exception e)
        {
            new Message(Message.WARNING, "saveBookmark method", e).sendTrace();
            // The error is traced and then rethrown unchanged.
            throw e;
        }
    }

    /**
     * Load a bookmark on a peer.
     *
     * @param sessionId  Identifies the session to load
     * @param peerName  The name of the peer to which to apply the bookmark
     * @param peerType  The peer type (same as tag, but can include package)
     * @param baseContainer  The base container is the base part of the path to
     *    the bookmark
     * @param name  The name of the bookmark itself
     * @exclude
     */
    public static void restoreBookmark(String sessionId, String peerName, String peerType,
                                    String baseContainer, String name)
        throws Exception
    {
        try {
            baseContainer = getActualBaseContainer(baseContainer, name);
            // Restore the bookmark on the proper peer
            IBloxPeer peer = getPeer(sessionId, peerName, peerType);
            Message.assertTrue(peer != null);
            peer.getDirector().getPeersDirector()._restorePeerState(baseContainer, name, peer,
                                    "Bookmark", false);
            // Waits for the peer's data so the restored state is in place before this static call
            // returns.
            peer.waitOnData();
        }
        catch (Exception e)
        {
            new Message(Message.WARNING, "restoreBookmark method", e).sendTrace();
            throw e;
        }
    }

    /**
     * Gets the this application instances property.
     *
     * @param scope
     *            the scope of the setting (0 application, 1 instance, 2 user, 3 group)
     * @param key
     *            the key for the propert
     * @return the corresponding property value
     * @exclude
     */
    public String getProperty(final Integer scope, final String key) throws Exception
    {
        String val = null;
        // Scopes: 0 application, 1 instance, 2 user, 3 group. Any other scope returns null.
        switch (scope.intValue())
        {
            case 0:
                val = getApplication().getObjectProperty(key);
                break;
            case 1:
                val = getObjectProperty(key);
                break;
            case 2:
                {
                    User user = getUser();
                    // Guest users never have user-scope properties; reads return null and writes
                    // are ignored.
                    if (user != null && !user.isGuest())
                    {
                        // Native bean properties of the user are read by their own name. Anything
                        // else is looked up application-specific first, falling back to
                        // "application.default.".
                        if (isNativeProperty(user, key))
                        {
                            val = user.getObjectProperty(key);
                        }
                        else
                        {
                            // propertyPrefix is only set by resolveProperties; before that runs,
                            // this key starts with "null".
                            val = user.getObjectProperty(propertyPrefix + key);
                            if (val == null)
                                val = user.getObjectProperty("application.default." + key);
                        }
                    }
                }
                break;
            case 3:
                {
                    Group group = getGroup();
                    if (group != null)
                    {
                        if (isNativeProperty(group, key))
                        {
                            val = group.getObjectProperty(key);
                        }
                        else
                        {
                            val = group.getObjectProperty(propertyPrefix + key);
                            if (val == null)
                                val = group.getObjectProperty("application.default." + key);
                        }
                    }
                }
                break;
        }
        return val;
    }

    /**
     * Sets the this application instances property.  For the user and group
     * scopes this saves the user's or group's contents.
     *
     * @param scope
     *            the scope of the setting (0 application, 1 instance, 2 user, 3 group)
     * @param key
     *            the key for the propert
     * @param value
     *            the proerty value
     * @exclude
     */
    public void setProperty(final Integer scope, final String key, final String value)
        throws Exception
    {
        switch (scope.intValue()) {
            case 0:
                getApplication().setObjectProperty(key, value);
                break;
            case 1:
                setObjectProperty(key, value);
                break;
            case 2:
                {
                    User user = getUser();
                    if (user != null && !user.isGuest())
                    {
                        if (isNativeProperty(user, key))
                            user.setObjectProperty(key, value);
                        else
                            user.setObjectProperty(propertyPrefix + key, value);
                        // User and group changes are saved immediately, while application and
                        // instance changes stay in memory.
                        user.save();
                    }
                }
                break;
            case 3:
                {
                    Group group = getGroup();
                    if (group != null)
                    {
                        if (isNativeProperty(group, key))
                            group.setObjectProperty(key, value);
                        else
                            group.setObjectProperty(propertyPrefix + key, value);
                        group.save();
                    }
                }
                break;
        }
        // Recomputes the merged properties so the new value shows in getCurrentObjectProperties,
        // even for scopes that do not feed into it.
        resolveProperties();
    }

    public Map getPropertyMap(final Integer scope) throws Exception
    {
        Map p = null;
        switch (scope.intValue())
        {
            case 0:
                p = getApplication().getObjectProperties();
                break;
            case 1:
                p = getObjectProperties();
                break;
            case 2:
                {
                    User user = getUser();
                    if (user != null && !user.isGuest())
                    {
                        // Merge order: defaults, then application-specific keys, then native
                        // properties, with later sources overriding earlier ones. This writes into
                        // the map returned by getObjectProperties.
                        p = user.getObjectProperties("application.default.");
                        p.putAll(user.getObjectProperties(propertyPrefix));
                        p.putAll(getNativeMap(user));
                    }
                }
                break;
            case 3:
                {
                    Group group = getGroup();
                    if (group != null)
                    {
                        p = group.getObjectProperties("application.default.");
                        p.putAll(group.getObjectProperties(propertyPrefix));
                        p.putAll(getNativeMap(group));
                    }
                }
                break;
            // Scope 4 returns the data source properties. If the DataManager service is
            // unavailable, the result is null.
            case 4:
                {
                    DataManager dataMgr = (DataManager) ServiceManager.getServiceManager().getService(DataManager.class);
                    if (dataMgr != null)
                    {
                        p = dataMgr.getDataSourceProperties();
                    }
                }
                break;
            default:
                break;
        }
        return p;
    }

    /**
     * isNativeProperty(IControl, String)
     *
     * @param control  The control
     * @param key The key
     * @return True if it was a native property
     */
    private boolean isNativeProperty(final IControl control, final String key)
    {
        boolean b = false;
        final PropertyDescriptor[] descrs = control.getPropertyDescriptors();
        if (descrs != null)
        {
            for (int i = 0; i < descrs.length; i++)
            {
                // Matching is case-insensitive against the bean property names. A control with no
                // descriptors has no native properties.
                if (key.equalsIgnoreCase(descrs[i].getName()))
                {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    private PropertyMap getNativeMap(final IControl control)
    {
        final PropertyMap propertyMap = new PropertyMap();
        final PropertyDescriptor[] descrs = control.getPropertyDescriptors();
        if (descrs != null)
        {
            for (int i = 0; i < descrs.length; i++)
            {
                final String name = descrs[i].getName();
                final String val = control.getObjectProperty(name);
                // Null and empty values are left out, so they cannot override prefixed entries in
                // getPropertyMap.
                if (val != null && val.length() > 0)
                    propertyMap.put(name, val);
            }
        }
        return propertyMap;
    }

    /**
     * Get the name of the group of this director
     * @return the groupname of this director, or null if there is no group
     */
    public String getGroupName() throws Exception
    {
        String retVal = null;
        Group group = getGroup();
        if (group != null)
        {
            retVal = group.getPrimaryName();
        }
        return retVal;
    }

    /**
     * Kill this session
     * @exclude
     */
    public void killSession() throws Exception
    {
        Session session = getSession();
        if (session != null)
        {
            session.close();
        }
    }
}
