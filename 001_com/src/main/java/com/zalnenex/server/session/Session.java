package com.zalnenex.server.session;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.internal.common.peer.IBloxPeer;
import com.zalnenex.render.view.pdfreport.PDFSession;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.application.Director;
import com.zalnenex.server.bloxcontext.BloxContextFactoryImpl;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.file.DeleteFileRequest;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * A session is a collection of resources in the blox server.
 */
public class Session implements IControl {

    /*
     * Private data
     */
    private Map bloxContexts = Collections.synchronizedMap(new HashMap());
    private BloxContextImpl aasBloxContext;		//the BloxContext of the server's own context, if registered
    private Map internalPing = new HashMap();
    protected final Map directors = Collections.synchronizedMap(new HashMap());
    private static Random randomGenerator = new SecureRandom();
    private static long sessionCounter = 0;
    private static PropertyDescriptor[] props = null;

    //types of authentication
    public static final int AUTH_BASIC = 1;
    public static final int AUTH_NTLM  = 2;
    
    private String sessionId;
    private long sessionNum;
    private String sessionName;
    private String address;
    private User user;
    protected long currentPageId;
    private long lastDefaultPageId;

    private Date startDate;
    private int authenticationType = AUTH_BASIC;
    protected boolean closed = false;

    private String tempAreaName = null;
    private String responseMessage = null;
    private Object storedObject;
    private static String[] sessionTopics = {
        "User",
        "Application"
    };
    public static final String PROPERTY_BLOX_NAME = "name";
    public static final String PROPERTY_BLOX_CLASSNAME = "code";
    private boolean isUserLoggedOut = false;
    
    protected PDFSession pdfSession;
    
    private static UserManager userManager;
    
    private boolean isNew = true;
    
    //store the read and write privileges for an applications.
    private Map readPrivileges = new HashMap();
    private Map writePrivileges = new HashMap();
    
    private String lockObjectSyncKey;
    

    /**
     * Internal class used for ping information, kept per BloxContext.
     */
    private static class PingData {
        protected long lastAccessedTime;
        protected long maxInactiveInterval;
    }

    /*
     * Constructors
     */
    protected Session() {
    	pdfSession = new PDFSession(this, new Locale[] {Server.getLocale()});
    }
    
    private void cleanUp() {
    	// clean up blox contexts
    	bloxContexts.clear();
    	directors.clear();
    	internalPing.clear();
    	readPrivileges.clear();
    	writePrivileges.clear();
	
    	// Dropping the map reference makes any later call that reaches bloxContexts, such as
    	// close(), getSummary() or getStatistics(), throw a NullPointerException, so cleanUp must
    	// stay the last step of _close. Directors are only cleared, not nulled, because that map
    	// is final and is also used as a lock.
    	bloxContexts = null;
    	directors.clear();
    	internalPing = null;
    	readPrivileges = null;
    	writePrivileges = null;
    	
    	pdfSession = null;
    	user = null;
    	
    	// The lock object is keyed outside this session, in BloxContextFactoryImpl, so it has to
    	// be released explicitly or it stays behind after the session is gone.
    	if (lockObjectSyncKey != null) {
    	    BloxContextFactoryImpl.clearSessionLockObject(lockObjectSyncKey);
    	}
    	lockObjectSyncKey = null;
    }

    public PDFSession getPdfSession(){
        return pdfSession;
    }

    /**
     * Constructs a session object for the given request.
     * @param request The blox request.
     * @param lockObjectSyncKey The key of the session lock object.
     */
    public Session(BloxRequest request, String lockObjectSyncKey) {
    	pdfSession = new PDFSession(this, new Locale[] {request.getLocale()});
    	
    	/* Create a numeric session ID that is easy to use. It is used for informational messages
    	 * and is not relied upon for tracking sessions.
    	 */
        sessionNum = ++sessionCounter;
        sessionName = String.valueOf(sessionNum);
        if( SessionManager.isTomcat )    {
            // On Tomcat the session id is a random value
            sessionId = Long.toString(Math.abs(randomGenerator.nextLong()), 36);
        } else
            sessionId = SessionManager.getSessionManager().getSessionId(request);
        startDate = new Date();
        address = request.getRemoteAddr();
        this.lockObjectSyncKey = lockObjectSyncKey;

        new Message(4, getFullName(), 109, new Object[] {new Long(sessionNum), address}).send();
    }

    /**
     * Returns the UserManager service implementation.
     * @return The UserManager service.
     */
    private UserManager getUserManager() throws NotFoundException {
        if (userManager != null) {
        	return userManager;
        }
        userManager = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        return (userManager);
    }

    /**
     * Sets a mock user manager implementation. For unit testing only.
     */
    protected static void setMockUserManager(UserManager mockUserMgr) {
        userManager = mockUserMgr;
    }

    /**
     * Add the BloxContext to the list of BloxContexts, keyed by its application's name.
     * @param bc The BloxContext whose application has been created.
     */
    public void registerBloxContext(BloxContextImpl bc) {
        String cmunity = bc.getApplication().getPrimaryName();

        // Applications are keyed by primary name, so a second context for the same application
        // would silently replace the first. The assert only catches this when assertions are
        // enabled.
        assert !bloxContexts.containsKey(cmunity) : bc.toString() + " already registered with Session " + sessionNum;

        String context = bc.getContextPath();
        // The server's own context is tracked separately so that it never counts as a running
        // application when deciding whether to close, in statistics, or in expiry times.
        if (context.equals(Server.getServer().getServerContextPath())) {
            //this is the server context
            aasBloxContext = bc;
        }

        bloxContexts.put(cmunity, bc);
        new Message(1, getFullName(), 177, new Object[] {
        	context, String.valueOf(sessionNum)
        }).send();
    }

    /**
     * Remove the BloxContext from the list of BloxContexts. The session is closed when no
     * application context remains, otherwise the application instance of the context is destroyed.
     * @param bc The BloxContext whose application has been destroyed.
     */
    public void unregisterBloxContext(BloxContextImpl bc) {
        String cmunity = bc.getApplication().getPrimaryName();

        assert bc.getSession() == this : "Wrong session in BloxContext";
        assert bloxContexts.containsKey(cmunity) : bc.toString() + " not registered with Session " + sessionNum;

        bloxContexts.remove(cmunity);
        if (isAAServerBloxContext(bc)) {
            aasBloxContext = null;
        }
        new Message(1, getFullName(), 176, new Object[] {
    		bc.getContextPath(), String.valueOf(sessionNum)
    	}).send();

        // If Session is already in Closing state, don't do anything by this point.
        if (closed)
            return;

        Director appInstance = (Director) directors.get(bc);
        internalPing.remove(bc);

        // Close the session if no application context is left.
        if (bloxContexts.isEmpty() || isOnlyAbxServerContextRemaining()) {
            /* Close the session. */
            close();
        }else {
			/*
			 * Destroy the application instance associated with this context.
			 */            
			if (appInstance != null) {
				// The director is removed before it is destroyed so that getDirector no longer
				// finds it. Destruction runs on a daemon thread so the caller does not wait, and a
				// JVM shutdown is not held up by it.
				directors.remove(bc);
				//run this in a separate thread
				Thread thread = new Thread () {
					public void run() {
						appInstance.destroy();
					}
				};
				thread.setDaemon(true);
				thread.start();
			}
		}//else
    }

    /**
     * This will return true if only the BloxContextImpl for the aasServer context
     * can be found
     * @return true if only the AAS contet exists
     */
    private boolean isOnlyAbxServerContextRemaining() {
        // With more than one context, at least one of them is an application. Otherwise this
        // returns true only when the single remaining entry is the server context.
        if (bloxContexts.size() > 1) {
            return false;
        }
        return aasBloxContext != null && bloxContexts.containsKey( aasBloxContext.getApplication().getPrimaryName() );
    }

	/**
	 * Retrieves the BloxContextImpl for a context path. If none is found, then null is returned.
	 * <p>
	 * @param context The contextPath of the BloxContextImpl that should be returned
	 * @return BloxContextImpl The BloxContextImpl for the contextPath
	 */
	public BloxContextImpl getBloxContextByContextPath( String context) {

        Iterator iter = bloxContexts.values().iterator();

        while (iter.hasNext()) {
            BloxContextImpl bctx = (BloxContextImpl) iter.next();
            // This is a linear scan because the map is keyed by application name, not by context
            // path. Iterating a synchronized map without holding its lock can fail if another
            // thread changes the map at the same time.
            if (bctx.getApplication().getContextPath().equals(context)) {
                return bctx;
            }
        }

		return null;
	}

	/**
	 * Retrieves the BloxContextImpl for the application name. If none is found return null.
	 * @param applicationName The name of the application the corresponding BloxContextImpl should be returnd.
	 * @return BloxContextImpl The corresponding BloxContextImpl
	 */
	public BloxContextImpl getBloxContextByApplicationName(String applicationName) {
        return  (BloxContextImpl)bloxContexts.get( applicationName );
	}

	public boolean isNew() {
		return this.isNew;
	}
	
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	/**
	 * Return whether or not the user should have full admin rights 
	 * for the Blox Administration Tool, that is whether the user is in the admin role.
	 * @param bloxRequest
	 * @param userQid the user's login name; if null or empty, false is returned.
	 * @return boolean true if the user is in the admin role else false
	 */
	private boolean checkAdminRights(BloxRequest bloxRequest, String userQid) {
		if (userQid == null || userQid.trim().equals("")) {
			return false;
		}

		return bloxRequest.isUserInRole(Server.getServer().getAdminSecurityRole());
	}
	
    private boolean isAuthenticated( BloxRequest request ){
        //if there is no user, then it obviously can't be authenticated.
        if (user == null){
            return false;
        }
    	// A request authenticated as a different principal than the session's user is not
    	// authenticated here, so the new principal gets looked up.
    	String principal = request.getPrincipalUsername();
    	if (principal != null && !principal.equalsIgnoreCase("Guest")
    			&& !principal.equalsIgnoreCase(user.getPrimaryName())) {
    		return false;
    	}
    	//If the context of the request is the root context, then the user is authenticated.
    	String contextPath = request.getContextPath();
    	// A request to the server's own context counts as authenticated whenever a user is already
    	// set and the request carries no other principal.
    	if (contextPath.equals(Server.getServer().getServerContextPath())) {
    		return true;
    	}

		// if we have the special case of assigning Guest user return true
		if (request.getPrincipalUsername().equalsIgnoreCase("Guest")) {
			return true;
		}
        
    	// At this point user is never null, because the method returns false earlier when it is,
    	// so every request that reaches this point ends up authenticated.
    	return (user != null);
    }
    
    /**
     * If the request is from an authenticated user, or if the user is not
     * logged in, then nothing needs to be done. However, if the request is not
     * from an authenticated user and the user is logged in as another user (i.e. via the Login command)
     * then the userPrincipal needs to be extracted from the request and authenticated.
     *
     * @param request The HTTP request.
     * @return boolean True if the user has successfully been authenticated.
     */
    public boolean authenticate( BloxRequest request ) {
    	//bail out if the request is a guest user
        if (isAuthenticated(request)){
            return true;
        }
    	
        String userPrincipal = request.getPrincipalUsername();
        
    	try {
            // The admin flag is passed to the lookup first and then overwritten on line 365 with
            // the configured admin role, so the two role names can disagree.
            boolean isAdmin = request.isUserInRole("ZalnenexAdministrator");
            User requestUser = getUserManager().findUser(userPrincipal, "password", isAdmin);
            
            setUser( requestUser );
            requestUser.setIsAdmin(checkAdminRights(request, userPrincipal));
            return true;
        } catch( Exception e ) {
            // Any failure in the lookup above falls back to a "Guest" account, but only when the
            // session has no user yet. A session that already has a user keeps it and just reports
            // false.
            if (user == null) {
                //lets see if there is a guest user account for non-secure solutions
                String loginName = "Guest";
                try {
                    setUser(getUserManager().findUser(loginName));
                    return true;
                } catch (NotFoundException nfe) {
                    return false;
                }
            }else {
                return false;
            }
        }

    }
    
    
    /**
     * Determines if the blox context that has been passed in is the same as the BloxContext for the aas server
     * @param context the context to look for
     * @return true if it is the aas server's BloxContext
     */
    private boolean isAAServerBloxContext(BloxContext context) {
        return (context == aasBloxContext);
    }
    
    
    /**
     * Get the authentication type being used in the session
     * 
     * @return int
     */
    public int getAuthType() {
	    return authenticationType;
    }

    /**
     * Gets the current user for this session.
     * @return The current user, or null if none is set.
     */
    public User getUser() {
        return user;
    }
    
    /**
     * Sets the current user for this session to the passed in user object.
     */
    public void setUser( User newUser ) {
    	// Re-setting the same login name, compared without case, is a no-op, which keeps the
    	// user's session list from being removed from and re-added to.
    	if( this.user != null && newUser != null ) {
    		if( this.user.getPrimaryName().equalsIgnoreCase( newUser.getPrimaryName() ) ) {
    			return;
    		}
    	}
    	
    	if( this.user != null ) {
    		this.user.removeSession( this );
    	}
    	
    	this.user = newUser;
    	
    	if( this.user != null ) {
    		this.user.addSession( this );
    	}
    	
    	// If newUser is null, the refresh call throws a NullPointerException, and the empty catch
    	// swallows it together with any refresh failure.
    	try {
    		if( UserManager.getExternalUserManager().hasExternalEditor() ) {
    			this.user.refreshExternalProperties();
    		}
    	}
    	catch( Exception e ){}
    }

    /**
     * Retrieves the session's ID.
     * @return The session ID.
     */
    public String getId() {
        return sessionId;
    }

    /**
     * Retrieves the start time of this session.
     * @return The start time.
     */
    public Date getStartTime() {
        return startDate;
    }
    
    /**
     * Closes this session and all BloxContexts associated with it.
     */
    public void close() {
        if (closed) {
            return;
        }
        // The flag is set before any work is done, so calls that come back in (through
        // unregisterBloxContext or other threads) return immediately, and the teardown runs at
        // most once.
        closed = true;
        
        // A snapshot is taken because each invalidate() removes entries from bloxContexts through
        // unregisterBloxContext, and iterating the live map would fail.
        BloxContextImpl[] list = (BloxContextImpl[]) bloxContexts.values().toArray(new BloxContextImpl[bloxContexts.size()]);
        
        for (int i = 0; i < list.length; i++) {
            BloxContextImpl ctx = list[i];
            try {
            	ctx.invalidate();
            } catch (IllegalStateException e) {
            	// this would occur if it has already been invalidated - ignore.
            } catch (Exception e) {
                new Message(6, "Session", 20002, null, e).send();
            }
        }
        pdfSession.invalidateSession(this.getId());

        // A killer thread that is already running does the teardown inline. Any other caller hands
        // it to a new killer thread, so request threads do not block on releasing resources.
        if (Thread.currentThread() instanceof SessionManager.SessionKillerThread) {
            _close();
        } else {
	        // spawn a new thread to close the session and free resources
			try {
	        	final SessionManager sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
				Thread t = new SessionManager.SessionKillerThread(sessionManager, this) {
				    public void run() {
                        _close();
                        done();
					}
				};
				t.start();
			} catch (Exception e) {
				new Message(6, getPrimaryName(), e).send();
				// If the session manager cannot be obtained, the teardown still happens,
				// synchronously on the caller's thread.
				_close();
			}
        }
    }

    private void _close() {
        try{
            ConsoleManager mgr = (ConsoleManager) ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
            mgr.stopConsole(mgr.findConsole(getFullName()));
        } catch (Exception e) {
        	/* this exception can occur under normal circumstances if the session is
        	 * closed without a console having been opened.
        	 */
        }
        SessionManager sessionManager;
        // Deactivating the user comes first, when a user is set. The directors are destroyed
        // in any case, even if the deactivation fails.
        if (user != null) {
            try {
                UserManager userManager = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
                userManager.deactivateUser(user, this);
            }catch( Exception e ) {
                new Message(6, getPrimaryName(), e).send();  
            }
        }
        {
            try {
                //destroy the application instances of this session
                Director[] directs = null; 
                int i;
                synchronized(directors){
                    // The snapshot is copied under the map's lock because other threads lock
                    // directors while creating or looking up instances.
                    directs = (Director[])directors.values().toArray( new Director[ directors.size() ] );
                }
                for( i = 0; i < directs.length; i++){
                    directs[i].destroy();
                }
            }catch( Exception e ) {
                new Message(6, getPrimaryName(), e).send();  
            }
        }

        // Delete all temporary areas.
        deleteTempAreas();
        new Message(4, getFullName(), 108, new Object[] {
        	new Long(sessionNum)
        }).send();
        try{
            // The session manager is told last, after the resources are released, and cleanUp runs
            // even if destroySession fails.
            sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
            sessionManager.destroySession( this );
        } catch (Exception e ){
            new Message(6, getPrimaryName(), e).send();
        }
        
        // clean up blox contexts
        cleanUp();
    }

    /**
     * Checks the availability of this session.
     * @throws NotAvailableException Thrown if this session has been closed.
     */
    private void checkAvailability() throws NotAvailableException {
        if (closed) {
            User user = getUser();
            Object[] params = new Object[] {
            	getPrimaryName(), (user != null) ? user.getFullName() : null
            };
            throw new NotAvailableException(-115, params);
        }
    }

    /**
     * Sets a user's identification for personalization.
     * @param loginName The user's login name.
     * @throws NotFoundException Thrown if the user's login name is not found in the database.
     * @throws NotAvailableException Thrown if the session has been closed.
     */
    public void setPersonalizationUser(String loginName) throws NotFoundException, NotAvailableException {
        checkAvailability();
        try {
            User requestUser = getUserManager().findUser(loginName, "password", false);

            setUser(requestUser);
        } catch (NotFoundException ex) {
            throw ex;
        } catch (Exception e) {
            new Message(6, getPrimaryName(), e).send();
        }
    }

    /**
     * Resets the timeout for this session.
     */
    public void ping(BloxRequest request) {
        assert !isClosed() : "Session " + sessionNum + " is closed and cannot be used.";

    	BloxContext context = request.getBloxContext();
    	BloxSession httpSession = request.getBloxSession();
    	
    	/* Get the internal ping data for this context and update it.
    	 */
        PingData data = (PingData) internalPing.get(context);
        if (data == null) {
            data = new PingData();
            internalPing.put(context, data);
        } else {
        	// The session stops being new at the second ping from the same context, not at the
        	// first request overall.
        	setNew(false);
        }
        data.lastAccessedTime = System.currentTimeMillis();
        data.maxInactiveInterval = httpSession.getMaxInactiveInterval();
	}

	private long getLastAccessedTime() {
		// -1 means no application context has pinged yet. getStatistics then subtracts it from the
		// current time, so that case shows as an elapsed time of the current time plus one.
		long latest = -1;
		for (Iterator it = bloxContexts.values().iterator(); it.hasNext();) {
		    BloxContext bctx = (BloxContext) it.next();
		    if (isAAServerBloxContext(bctx))
				continue;
			
	        PingData data = (PingData) internalPing.get(bctx);
	        if (data != null)
				latest = Math.max(latest, data.lastAccessedTime);
		}
		
		return latest;
	}

	private long getExpiresIn() {
		long expiresIn = -1;

		for (Iterator it = bloxContexts.values().iterator(); it.hasNext();) {
	        BloxContext bctx = (BloxContext) it.next();
		    if (isAAServerBloxContext(bctx))
		        continue;

		    PingData data = (PingData) internalPing.get(bctx);
		    if (data != null) {
		        double elapsedTime = System.currentTimeMillis() - data.lastAccessedTime; 
		        // The timeout is in seconds and the times are in milliseconds. For example, a 1800
		        // s timeout with 600000 ms since the last ping gives 1800000 - 600000 = 1200000
		        // ms. The session expires with its longest-lived context, and -1 means there is no
		        // data.
		        expiresIn = (long)Math.max(expiresIn, data.maxInactiveInterval * 1000 - elapsedTime);
		    }
		}
		
		return expiresIn;
	}

	/**
     * Sets an error message to send back to the client.
     * @param message To be sent.
     */
    public void setResponseMessage(String message) {
        responseMessage = message;
    }

    /**
     * Gets the error message to send back to the client. The message is reset to null
     * once it has been retrieved.
     * @return The error response message.
     */
    public String getResponseMessage() {
        // This is a read-once handoff: the message is cleared as it is returned, so a second call
        // gets null.
        String tmp = responseMessage;
        responseMessage = null;
        return tmp;
    }
    
    /**
     * Stores an object in this session. This object can be later be retrieved by a command.
     * The object, however, must be requested before another is stored. Used internally.
     * @param result The object to store.
     */
    public void storeObject(Object result) {
        storedObject = result;
    }

	/**
	 * Retrieves the stored object from the session.
	 * @return The stored object.
	 */
	public Object getObject() {
        return storedObject;
    }

    public void startPage(long pageId) {
    	currentPageId = pageId;    	
    }

    public void abortPage() {
    	currentPageId = 0;
    }

    public void endPage() {
    	currentPageId = 0;
    }

    public String toString() {
    	return getFullName() + ": " + getSummary()[0];
    }
    
    public IBloxPeer findPeer(String cmunityName, String peerId) throws NotFoundException, NotAvailableException {    
        checkAvailability();
        
        IBloxPeer peer = null;
        
        synchronized (directors) {
            // This lock is held while a lookup runs, so it cannot interleave with
            // createApplicationInstance for the same session.
            Director director = getDirector(cmunityName);
	        if (director == null) {
	        	Object[] params = new Object[] {
                    new ZalneNexArg("APPLICATIONINSTANCE", new String[] {cmunityName} )
	        	};
	            throw new NotFoundException( -127, params );
	        } else
                peer = director.findPeer(peerId);
        }

        /* Return the blox, or null if not found. */
        return peer;
    }
    
    public IBloxPeer findPeerByName( String cmunityName, String peerName, boolean create, String className ) throws NotFoundException, NotAvailableException,
            CouldNotCreateException, NotAuthorizedException, WASAdapterException {
        return findPeerByName(cmunityName, peerName, create, className, new PropertyMap());
    }        

    
    public IBloxPeer findPeerByName( String cmunityName, String peerName, boolean create, String className, PropertyMap props) throws NotFoundException, NotAvailableException,
            CouldNotCreateException, NotAuthorizedException, WASAdapterException {

        checkAvailability();
        
        IBloxPeer peer = null;
        
        synchronized (directors) {
            Director director = getDirector(cmunityName);
	        
	        // The instance is created only when the caller asks for it. Otherwise a missing
	        // application is reported as not found.
	        if (director == null && create){
	             director = createApplicationInstance(cmunityName, null);
	        }
	        if (director == null) {
	        	Object[] params = new Object[] {
                    new ZalneNexArg("APPLICATIONINSTANCE", new String[] {cmunityName} )
	        	};
	            throw new NotFoundException( -127, params );
	        }
            peer = director.findPeerByName(peerName, null);
            // An existing peer is checked against the requested class, but a newly created peer is
            // not checked.
            if (peer == null && create)
                peer = director.createPeer(className, peerName, props);
            else if ( className != null && peer != null ) {
                if( director.verifyPeerClass( peer, className ) ==  false ) {
	                throw new NotFoundException( -295, new Object[]{ peerName } );                    
                }                    
            }                
	        if (peer == null) {
	        	Object[] params = new Object[] {
	        		peerName
	        	};
	            throw new NotFoundException( -127, params );
	        }
        }

        /* Return the peer, or null if not found. */
        return peer;
    }
    
    /**
     * Tests to see if an instance of the specified application is running in this session.
     * @param cmunityName The application's name.
     * @return True if the application is running.
     */
    public boolean isApplicationRunning(String cmunityName) {
        try {
            checkAvailability();
            if (cmunityName == null) {
                return false;
            }
            return (getDirector(cmunityName) != null);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets the Director for the specified community.
     * @param cmunityName The community.
     * @return The corresponding Director.
     */
    public Director getDirector(String cmunityName) {
        BloxContextImpl bc = this.getBloxContextByApplicationName(cmunityName);
        // A director is found through the application's context, so an application that has no
        // registered context never has a running instance, even if one was created.
        Director director = (Director) (bc != null ? directors.get(bc) : null);
        return (director);
    }

    /**
     * Creates a Director to run the application.
     * @param cmunityName The application's name.
     * @param savedState The saved state to load, or null.
     * @return The Director created.
     * @throws CouldNotCreateException Thrown if the Director cannot be created.
     */
    public Director createApplicationInstance( String cmunityName, String savedState ) throws CouldNotCreateException, NotFoundException, 
    																				NotAuthorizedException, NotAvailableException, WASAdapterException {
    	ApplicationManager appManager = getApplicationManager();
    	Director director = null;

        /* Block this method to prevent simultaneous creation of multiple
         * Directors by several blox that belong to one session.
         */
        synchronized (directors) {
            // If no context is registered under this name, bc is null and the director is stored
            // under a null key, where getDirector can never find it. The current request must
            // exist, or the privilege step throws.
            director = appManager.createApplicationInstance(cmunityName, this, savedState);
            
	        BloxContextImpl bc = this.getBloxContextByApplicationName(cmunityName);
	        Request restReq = RequestManager.getCurrentRequest();
	        directors.put(bc, director);
	        this.figureOutPrivileges(director.getApplication(), restReq.getRequest());
        }

        return director;
    }
    
    private ApplicationManager getApplicationManager() throws NotFoundException {
    	ApplicationManager appManager = (ApplicationManager)ServiceManager.getServiceManager().getService(ServiceManager.SVC_APPMGR);
    	return appManager;
    }
    
    /**
     * Tells whether the state name stands for the default application state.
     * @param stateName
     * @return true if the state name is "Default Application State" or "*"
     */
    public static boolean isDontLoadStateName(String stateName) {
        // Comparisons ignore case, and null is never the default state.
        return (stateName != null && (stateName.equalsIgnoreCase("Default Application State") || stateName.equalsIgnoreCase("*")));
    }

    /**
     * Retrieves the peer in the specified application that has the given properties.
     * If the peer already exists, then its ID is returned. If not, then the peer is created
     * with an auto-generated unique ID.
     * @param instanceName The application's name.
     * @param propsBlox The peer properties. The property "code" is the fully-qualified Java class name of the peer,
     * the property "name" is the peer's name.
     * @param propsApp The application properties.
     * @return The peer's ID, or null if no application name is given.
     */
    public synchronized String getPeerId(long pageID, String instanceName, PropertyMap propsBlox, PropertyMap propsApp) throws CouldNotCreateException, NotFoundException,
    														NotAuthorizedException, NotAvailableException, WASAdapterException {
        String peerId = null;

        /* Get the required peer properties. */
        String code = propsBlox.get( PROPERTY_BLOX_CLASSNAME );
        String name = propsBlox.get( PROPERTY_BLOX_NAME );
        String savedState = propsApp.get( "savedstate" );
        // The width and height are copied into the application properties so the director sees the
        // blox size. If they are missing, null is stored.
        propsApp.put( "WIDTH", propsBlox.get("WIDTH"));
        propsApp.put( "HEIGHT", propsBlox.get("HEIGHT"));

        /* Get a peer with the given id/name. */
        if (instanceName != null) {
            /* After an application is loaded, a default blox state is used unless a saved
             * state is requested; in that case the blox are refreshed.
             */
            Director director = getDirector(instanceName);
            boolean refreshPage = false;
            boolean dontLoadState = isDontLoadStateName(savedState);

            if (director != null){
                // The page is refreshed when a new page asks for the default state, or when a
                // saved state is requested but the director is still marked not to load state.
                if ( (dontLoadState && currentPageId != lastDefaultPageId) ||
            	     (!dontLoadState && savedState != null && director.dontLoadState()) ) {
	        		refreshPage = true;
	        	}
                if (dontLoadState) {
        	        director.resetDontLoadState();
                }
            }
            if (!refreshPage && director != null) {
            	//check to see if the reset link was pressed, or editor property to refresh applets is checked. 
            	boolean resetRequested = false;
            	if (director.getApplication() != null){
            		resetRequested = director.getApplication().getRefreshAppletParams();
            	}
            	Object tmpResetRequested = propsApp.get("refreshAppletParams");
            	if (tmpResetRequested instanceof String){
            		resetRequested = ((String) tmpResetRequested).equalsIgnoreCase(Boolean.TRUE.toString());
            	}
            	if (resetRequested){
            		refreshPage = true;
            	}
            }
            if (director == null) {
        		director = createApplicationInstance(instanceName, savedState);
                // Need to reset reference page id so that the subsequent app state injection
                // due to the first request after the application has been loaded is not ignored.
                lastDefaultPageId = currentPageId;        		        		
        	} else {
        	    /* If the page id is not the same, then a new page is being requested.
        	     * If the savedState is not null and its not the default save state then load it.
        	     * If there's a problem loading it, then just keep going, this is better than
        	     * throwing an exception.
        		 */
	            if (currentPageId != lastDefaultPageId && savedState != null && dontLoadState == false) {
		            try {
		                if (user != null) {
		                    user.addApplicationToRecentList(instanceName);
		                }
		                director.restoreApp(savedState);
		                // After a successful restore the blox already reflect the state, so no
		                // extra refresh is forced.
		                refreshPage = false;
		            } catch (Exception e) {
		                // If the load failed, reset the state back to the application default.
		                try {
		                    String appstate = director.getApplication().getDefaultSavedState();
		                    // Restoring the default is skipped when the default is the state that
		                    // just failed, which avoids failing a second time the same way.
		                    if (appstate != null && !(savedState.equals(appstate))) {
		                        director.restoreApp(appstate);
		                    }
		                } catch (Exception ex) {}
		            }
		            
		            lastDefaultPageId = currentPageId;
	            }
        	}
            peerId = director.getPeerId(code, name, propsApp, refreshPage, dontLoadState);
        }

        return (peerId);
    }
    
    /*
     * get a place to store data temporarily
     */
    public synchronized String getTemporaryArea() throws FileException {
        if (tempAreaName == null) {
        	MutableString tmpArea = new MutableString(256);
        	
            tmpArea.append("temp").append(File.separator);
            // Colons in the id are replaced because they are not valid in file names on some
            // platforms. The path is relative to the repository root, as in temp/<id>/.
            tmpArea.append(sessionId.replace(':','_')).append(File.separator);
            String areaName = tmpArea.toString();
            File f = new File(Server.getServer().getRepositoryRoot() + areaName);
            if (!f.exists()) {
            	f.mkdirs();
            }
            // The directory is checked again after mkdirs, because mkdirs can fail or report false
            // if another thread created it first.
            if (!f.exists()) {
            	new Message(6, getFullName(), -302, new Object[] {
                	areaName
            	}).send();

                 throw new FileException(-302, new Object[] {
                	areaName
                 });
            } else {
        		tempAreaName = areaName;
            }
        }
        
        return tempAreaName;
    }

    /**
     * Delete temp areas associated with the location.
     */
    private synchronized void deleteTempAreas() {
        deleteTemporaryArea(tempAreaName, "temp");
        tempAreaName = null;
    }

    /* Dispatches a request to delete all files in a temporary area.
     */
    private synchronized void deleteTemporaryArea(String area, String pool) {
        if (area != null) {
            try {
	            // The delete request is built from the pool and the session id, not from the
	            // stored path. Failures are ignored so that closing carries on.
	            DeleteFileRequest req = new DeleteFileRequest(pool, sessionId);
	            req.dispatchRequest();
            } catch (FileException fe) {
            	// ignored
            }
        }        
    }
    
    /* Implement IControl */
    public boolean isClosed() {
        return closed;
    }
    
    public String getTopicName() {
        return "Session";
    }
    
    public String getPrimaryName() {
        return sessionName;
    }

    public String getAlternateName() {
        return sessionId;
    }

    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    public String[] getSummary() {
    	// Rounded up to whole minutes, so 61000 ms shows as 2. A result of -1 ms with no ping data
    	// shows as 0.
    	long mins = (long)Math.ceil(getExpiresIn() / (1000.0 * 60));
    	Object loginName;
    	if (user == null) {
    		loginName = new ZalneNexArg("UNAUTHENTICATED");
    	} else {
    		loginName = user.getPrimaryName();
    	}
        Object[] msgArgs = new Object[] {
    		new Integer(user == null ? 0 : 1), loginName, startDate, new Integer((int)mins)
    	};
        
        if (closed) {
        	return new String[] {
        		ZalneNex.getDefaultString("SESSION_CLOSED", msgArgs)
        	};
        } else {
        	return new String[] {
        		ZalneNex.getDefaultString("SESSION_SUMMARY", msgArgs)
        	};
        }
    }

    protected int getApplicationsSize() {
        // The server context is excluded from the application count.
        return  aasBloxContext != null ? bloxContexts.size() - 1 
					               : bloxContexts.size();
    }

    private String getApplicationListForStat(){
        StringBuffer sb = new StringBuffer();
        Iterator iter = bloxContexts.values().iterator();

        while (iter.hasNext()) {
            BloxContextImpl bctx = (BloxContextImpl) iter.next();
            if (bctx.getContextPath().equals( Server.getServer().getServerContextPath()) ) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append( bctx.getApplication().getPrimaryName());
        }
        return sb.toString();
    }

    public Statistics getStatistics() {
    	Statistics stats = new Statistics();
    	stats.put("STATRUNNINGSINCE", startDate);
    	stats.put("STATID", sessionId);
    	stats.put("STATWHO", address);

    	if (closed) {
    		stats.put("STATEXPIRES", ZalneNex.getDefaultString("SESSIONCLOSESTATE"));
    	} else {
    	    long lastAccessedTime = System.currentTimeMillis() - getLastAccessedTime();
    	    long expiresIn = getExpiresIn();

    	    if (expiresIn != -1) {
    	        stats.putElapseTime("STATEXPIRES", expiresIn);
    	    }
    	    stats.putElapseTime("STATSESS_LASTPING", lastAccessedTime);
    	}
    	stats.put("STATUSER", user == null ? ZalneNex.getDefaultString("UNAUTHENTICATED") : user.getPrimaryName());
    	stats.put("STATSESS_APPS_SIZE", getApplicationsSize());
    	stats.put("STATSESS_APPS", getApplicationListForStat());
    	
    	return stats;
    }

    public String[] getTopics() {
        return sessionTopics;
    }

    public Object[] getTopicElements(String topic) throws NotFoundException {
        Object elementList[] = null;
        if (topic.equalsIgnoreCase("User")) {
            if (user != null) {
                elementList = new User[1];
                elementList[0] = user;
            }
        } else if (topic.equalsIgnoreCase("Application")) {
            elementList = directors.values().toArray();
        } else {
            throw new NotFoundException(-114);
        }
        return elementList;
    }
    public String topicToString(String topic, Object element) throws NotFoundException {
        if (topic.equalsIgnoreCase("User")) {
            return element.toString();
        } else if (topic.equalsIgnoreCase("Application")) {
            return element.toString();
        } else {
            throw new NotFoundException(-114);
        }
    }

    public Object commandVerb(int verbID, Object[] params, CommandTokenizer tokens) throws NotSupportedException, CommandException, Exception {
        switch (verbID) {
	        case 1:
	            // stop the session
	            try {
		                SessionManager sessionManager;
		                sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
		                sessionManager.stopSession( this );
	            } catch (Exception e) {
	                new Message(0, getFullName(), e).send();
	            }
	            return null;
	        default:
	        	break;
        }
        throw new NotSupportedException();
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return props;
    }

    public String getObjectProperty(String prop) { return null; }

    public void setObjectProperty(String prop, String value) { }
    
    public PropertyMap getObjectProperties() { return null;}
    
    /* (non-Javadoc)
     * @see com.zalnenex.server.IControl#getObjectProperties(java.lang.String)
     */
    public PropertyMap getObjectProperties(String name){ return null;}
    
	protected void figureOutPrivileges( Application app, BloxRequest bloxReq ) throws NotFoundException {
        String requestContext = bloxReq.getContextPath();
        // Privileges are worked out once per application per session. Later requests reuse the
        // first result, even from a different context.
        if( app == null || readPrivileges.containsKey( app ) ){
            return;
        }

        // The server context gets no entries, so both privilege checks return false for it.
        if (requestContext.equalsIgnoreCase( Server.getServer().getServerContextPath() ) ){
            //let's not deal with privileges for the server context yet
            return;
        }
        String privilegeRole = app.getWritePrivilegesRole();
        
        readPrivileges.put( app, Boolean.TRUE );
        boolean hasPrivilege = true;
        
        // With no role configured, every user has write access. Read access is always granted once
        // this point is reached.
        if( privilegeRole != null && ! privilegeRole.trim().equals("") ){
            hasPrivilege = bloxReq.isUserInRole( privilegeRole );
        }         
        writePrivileges.put( app, hasPrivilege );
    }
    
    public boolean hasApplicationWritePrivileges( Application app ){
        Boolean bool = (Boolean) writePrivileges.get( app );
        return ( bool != null && bool );
    }
	
    public boolean hasApplicationReadPrivileges( Application app ){
        Boolean bool = (Boolean) readPrivileges.get( app );
        return ( bool != null && bool );
    }

    public void setIsUserLoggedOut( boolean isUserLoggedOut ) {
		this.isUserLoggedOut = isUserLoggedOut;
	}
    
    public boolean getIsUserLoggedOut() {
        return isUserLoggedOut;
    }
}
