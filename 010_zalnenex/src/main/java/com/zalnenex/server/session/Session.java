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
import com.zalnenex.util.ServerRuntimeException;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class Session implements IControl
{
    public static final int AUTH_BASIC = 1;
    public static final int AUTH_NTLM  = 2; 
    
    private static UserManager userManager;

    /**
     * Keys are application primary names, and values are the registered BloxContextImpl objects.
     */
    private Map              bloxContexts     = Collections.synchronizedMap(new HashMap());  // AppCntxt name -> AppCntxt
    private BloxContextImpl  aasBloxContext;
	private Map              internalPing     = new HashMap();                         // BloxContext -> PingData
	protected Map            directors        = Collections.synchronizedMap(new HashMap());  // BloxContext -> Director

    /**
     * One generator is shared by all sessions for Tomcat session ids.
     */
    private       static Random randomGenerator   = new SecureRandom();
    private       static long   sessionCounter    = 0;
    private       static PropertyDescriptor[] props = null;

    private String   sessionId;
    private long     sessionNum;
    private String   sessionName;
    private String   address;
    private User     user;
    protected long   currentPageId;
    private long    lastDefaultPageId;
    
    private Date   startDate;
    private int  authenticationType  = AUTH_BASIC;
    protected boolean  closed              = false;
    private String   tempAreaName       = null;
    private String   responseMessage    = null;
    private Object   storedObject;
    private static String[] sessionTopics    = { "User", "Application"};

    /**
     * User property value
     **/
    public static final String PROPERTY_BLOX_NAME = "name";
    /**
     * User property value
     **/
    public static final String PROPERTY_BLOX_CLASSNAME = "code";

    /**
     * To keep track of logout
     **/
    private boolean isUserLoggedOut = false;

    /**
     * Manager to manage PDF Report Peers
     **/
    protected PDFSession pdfSession;

    /**
     * Constructor
     **/
    protected Session()
    {
        // This constructor sets no id, number, address or start date, only a PDF session using the
        // server locale.
        pdfSession = new PDFSession(this, new Locale[] {Server.getLocale()});
    }
    /**
     * Clean up local variables
     **/
    private void cleanUp()
    {
        bloxContexts.clear();
        directors.clear();
        internalPing.clear();
        readPrivileges.clear();
        writePrivileges.clear();
        bloxContexts = null;
        directors = null;
        internalPing = null;
        readPrivileges = null;
        writePrivileges = null;
        pdfSession  = null;
        user = null;
    }
    /**
     * Get Session's PDFSession
     **/
    public PDFSession getPdfSession()
    {
        return pdfSession;
    }


    /**
     * Create a session using the current request.
     * @param request the current request.
     */
    public Session(BloxRequest request)
    {
        // The PDF session uses the locale of the creating request.
        pdfSession = new PDFSession(this, new Locale[] {request.getLocale()});
        
        // The counter is static and shared by all sessions, so the first session is number 1. Its
        // decimal string is the primary name, giving a full name such as "Session 1".
        sessionNum = ++sessionCounter;
        sessionName = String.valueOf(sessionNum);
        if(SessionManager.isTomcat) {
        	// On Tomcat the id is a random 64-bit value in base 36, for example 35 becomes "z".
        	// Math.abs leaves Long.MIN_VALUE negative, so that single value yields a leading '-'.
        	sessionId = Long.toString(Math.abs(randomGenerator.nextLong()), 36);
        }
        else {
        	sessionId = SessionManager.getSessionManager().getSessionId(request);
        }
        startDate = new Date();
        address = request.getRemoteAddr();
        // Creation is logged with the session number and the client address.
        new Message(Message.SYSTEM, getFullName(), 109, 
                new Object[] {new Long(sessionNum), address}).send();
    }

    /**
     * Find a UserManager that can be used for this Session.
     * @return the UserManager.
     * @throws NotFoundException
     */
    private UserManager getUserManager() throws NotFoundException
    {
        // The manager is cached in a static field shared by all sessions. setMockUserManager
        // replaces it, but _close looks the manager up again from ServiceManager.
        if (userManager != null) return userManager;
        userManager = (UserManager) ServiceManager.getService( ServiceManager.SVC_USERMGR, null);
        return userManager;
    }

    /**
     * Fill the userManager data member with a mocked up userManager for JUnit
     * tests.
     */
    protected static void setMockUserManager(UserManager userMgr)
    {
        userManager = userMgr;
    }

    /**
     * Register a BloxContext with this session. Register this session with the
     * BloxContext.
     * 
     * @param bloxContext
     *            the BloxContext.
     */
    public void registerBloxContext(BloxContextImpl bloxContext)
    {
        String applicationName = bloxContext.getApplication().getPrimaryName();
        // This assert runs only with -ea. Without it, registering a second context for the same
        // primary name replaces the first.
        assert !bloxContexts.containsKey(applicationName) : bloxContext.toString()
                + " already registered with Session " + this.sessionNum;
        
        String contextPath = bloxContext.getContextPath();
        // The server context is recognised by an exact, case-sensitive path match. It is kept so
        // it can be left out of expiry, counts and the "only server left" check.
        if (contextPath.equals("/ZalnenexServer")) {
            aasBloxContext = bloxContext;
        }
        
        bloxContexts.put(applicationName, bloxContext);
        new Message(Message.DEBUG, getFullName(), 177,
                new Object[] { contextPath, String.valueOf(this.sessionNum) }).send();
    }

    /**
     * Used to unregister a blox context with this session
     **/
    public void unregisterBloxContext(BloxContextImpl bloxContext)
    {
        String applicationName = bloxContext.getApplication().getPrimaryName();
        
        assert (bloxContext.getSession() == this) : "Wrong session in BloxContext";
        assert bloxContexts.containsKey(applicationName) : bloxContext.toString()
                + " not registered with Session " + this.sessionNum;
        bloxContexts.remove(applicationName);  

        if (isAAServerBloxContext(bloxContext)) {
            aasBloxContext = null;
        }
        
        new Message(Message.DEBUG, getFullName(), 176,
                new Object[]
                { bloxContext.getContextPath(), String.valueOf(this.sessionNum) }).send();
        // When close() is invalidating contexts, the director for this context is left in
        // directors so _close destroys it with the rest.
        if (closed) return;
        
        // Close session if bloxContexts is empty or only the AAServer context is left
        final Director appInstance = (Director)directors.get(bloxContext);
        internalPing.remove(bloxContext);
        // The AAServer context on its own does not keep the session open. Once only it is left, or
        // nothing is, the whole session closes.
        if (bloxContexts.isEmpty() || isOnlyZalnenexServerContextRemaining()) {
            close();
        } else if (appInstance != null) {
            // The director is removed before destroy starts, so a later _close will not destroy it
            // a second time.
            directors.remove(bloxContext);
            // destroy() runs on a separate daemon thread, so unregistering does not wait for it
            // and the thread does not keep the JVM alive.
            Thread destroyer = new Thread() {
                public void run() {
                    appInstance.destroy();
                }
            };

            // Initiate the daemon thread and disown it
            destroyer.setDaemon(true);
            destroyer.start();
        }
    }
    
    /**
     * Checks if the only BloxContext left registered with this session is the
     * ZalneNex AAServer context.
     * 
     * @return true if the only remaining BloxContext is ZalneNex AAServer,
     *         false otherwise.
     */
    private boolean isOnlyZalnenexServerContextRemaining()
    {
        // With one or no context left, this is true only when the remaining key is the AAServer
        // application. An empty map gives false, so callers check isEmpty() separately.
        if (bloxContexts.size() > 1) return false; //session still has more than one blox context
        return (aasBloxContext != null && bloxContexts.containsKey(aasBloxContext.getApplication().getPrimaryName()));
    }

    /**
     * Returns the BloxContext whose application's context path matches the
     * given path.
     * 
     * @param contextPath
     *            the context path to look for.
     * @return the BloxContext or null if none found.
     */
    public BloxContextImpl getBloxContextByContextPath(String contextPath)
    {
        for (BloxContextImpl context : (Collection<BloxContextImpl>) bloxContexts.values()) {
            if (context.getApplication().getContextPath().equals(contextPath)) {
                return context;
            }
        }
        return null;
    }

    /**
     * Returns the BloxContext registered for the given application name.
     * 
     * @param contextName
     *            the application name to look for.
     * @return the BloxContext or null if none found.
     */
    public BloxContextImpl getBloxContextByApplicationName(String contextName)
    {
        return (BloxContextImpl) bloxContexts.get(contextName);
    }

    private boolean isNew = true;

    public boolean isNew()
    {
        return isNew;
    }

    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }

    /**
     * checkAdminRights - return: true if the given request is in the
     * principal's role for the admin role defined by the server.
     * 
     * @param request
     *            the BloxRequest from which we need to check administration
     *            rights.
     * @param principalUsername
     *            the principal's user name.
     * @return true if request is from an authenticated user who has the
     *         administration permissions to interact with Blox.
     */
    private boolean checkAdminRights(BloxRequest request, String principalUsername)
    {
        /*
         * NOTE: Never check the admin role for a null or empty principal;
         * return false instead.
         */
        if (principalUsername == null || principalUsername.trim().equals("")) return false;

        return request.isUserInRole(Server.getServer().getAdminSecurityRole());
    }

    /**
     * Return true if the given request is from an authenticated user with that
     * same user (by name).
     * 
     * @param bloxRequest
     *            the originating request.
     * @return true if the given request is from an authenticated user with that
     *         same user (by name).
     */
    private boolean isAuthenticated(BloxRequest bloxRequest)
    {
        // On the ZalneNex server context any request is accepted once a user is set. Elsewhere the
        // principal must match the user name, ignoring case.
        if (user == null) return false;
        // Requests on the ZalneNex server context need no further check
        if (bloxRequest.getContextPath().equals("/ZalnenexServer")) return true;
        String principalUsername = bloxRequest.getPrincipalUsername();
        if (user.getName().equalsIgnoreCase(principalUsername)) return true;
        return false;
    }

    /**
     * Authenticate the current request. If the session already holds the
     * user named in the request, simply return. Otherwise look that user up,
     * creating it if users are auto-created. If auto-creation is off and the
     * session has no user, fall back to the Guest user.
     * 
     * @param bloxRequest
     *            the current BloxRequest.
     * @return true if a user has been set for this session.
     */
    public boolean authenticate(BloxRequest bloxRequest)
    {
        User u = null;
        if(isAuthenticated(bloxRequest)) {
            return true;
        }
        String principalUsername = bloxRequest.getPrincipalUsername();

        try
        {
            // The principal name may be null or blank, and checkAdminRights then gives false
            // without asking the container.
            u = getUserManager().findUser(principalUsername);
            this.setUser(u);
            u.setIsAdmin(checkAdminRights(bloxRequest, principalUsername));
            return true;
        } catch (NotFoundException ex1)
        {
            // 1 User doesn't exist
            // We autoCreate if configured to do that
            if (Server.getServer().getAutoCreateUsers())
            {
                try
                {
                    // We will create and init the user right away
                    u = getUserManager().createUser(principalUsername, "password");
                    this.setUser(u);
                    u.setIsAdmin(checkAdminRights(bloxRequest, principalUsername));
                    return true;
                } catch (Exception ex2)
                {
                }
            }
            // A failed auto-creation falls through to this point. Guest is used only when
            // auto-creation is off and the session has no user. A session that already has a
            // different user keeps it, and false is returned.
            if (this.user == null)
            {
                // No user in the session and none is auto-created: use Guest
                if (!Server.getServer().getAutoCreateUsers())
                {
                    try
                    {
                        u = getUserManager().findUser("Guest");
                        setUser(u);
                        return true;
                    } catch (NotFoundException nfe)
                    {
                        return false;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 
     * @param context
     *            - BloxContext
     * @return boolean equal to whether context is the ZalneNex AAServer
     *         context.
     */
    private boolean isAAServerBloxContext(BloxContext context)
    {
        return (context == aasBloxContext);
    }

    /**
     * Return an integer representing the current authentication type.
     * 
     * @return the AuthType
     */
    public int getAuthType()
    {
        return authenticationType;
    }

    /**
     * Return the current user for this session.
     * 
     * @return the User
     */
    public User getUser()
    {
        return user;
    }

    /**
     * Set the user for this session.
     * 
     * @param user
     *            the User.
     */
    public void setUser(User user)
    {
        // A user with the same primary name, compared case-insensitively, leaves everything
        // untouched, including the external property refresh.
        if((this.user != null) && (user != null)) {
            if(this.user.getPrimaryName().equalsIgnoreCase(user.getPrimaryName())) return;
        }
        // The session is detached from the previous user before being attached to the new one, so
        // it is never listed under both.
        if(this.user != null) {
            this.user.removeSession(this);
        }
        this.user = user;
        if (this.user != null) {
            this.user.addSession(this);                
        }
        try {
            // Any exception, including a null user here or no external manager, is ignored and the
            // user is kept.
            if ((UserManager.getExternalUserManager()).hasExternalEditor()) {
                this.user.refreshExternalProperties();
            }
        } catch (Exception ex) {
            //no external editor
        }

    }

    /**
     * Get the session ID
     **/
    public String getId()
    {
        return sessionId;
    }

    /**
     * Get the start time the session was created.
     **/
    public Date getStartTime()
    {
        return startDate;
    }

    /**
     * Close the session. Invalidates all contexts, which may in turn close
     * their peers.
     */
    public void close()
    {
        if (closed) return;
        // The flag is set before any context is invalidated. invalidate() may call back into
        // unregisterBloxContext, which returns early once closed is true, so close() does not
        // recurse. Directors are then left in the map for _close to destroy together.
        closed = true;

        // Invalidate all the application contexts before the session is destroyed
        BloxContextImpl[] bloxContextsArray = (BloxContextImpl[]) bloxContexts.values().toArray(
                new BloxContextImpl[bloxContexts.size()]);
        BloxContextImpl bloxContext;
        for (int index = 0; index < bloxContextsArray.length; index++)
        {
            bloxContext = bloxContextsArray[index];
            // invalidate application context
            try
            {
                bloxContext.invalidate();
            } catch (IllegalStateException e)
            {
                // unable to invalidate - may already be invalidated
            } catch (Exception e)
            {
                new Message(Message.ERROR, "Session", 20002,
                null, e).send();
            }
        }
        // This runs synchronously before any asynchronous teardown, because cleanUp at the end of
        // _close sets pdfSession to null.
        pdfSession.invalidateSession(this.getId());
        
        // close() can run on the SessionKillerThread itself, and then the teardown runs inline.
        // Otherwise it is handed to a new killer thread so the caller does not wait for the
        // console, user and director teardown. If the session manager lookup or the thread start
        // throws, _close runs synchronously instead.
        if (!(Thread.currentThread() instanceof SessionManager.SessionKillerThread)) {
            try {
                SessionManager sessionMgr = (SessionManager) ServiceManager.getService(
                        ServiceManager.SVC_SESSIONMGR, null);
                
                // Cleanup the session asynch
                SessionManager.SessionKillerThread killer = new SessionManager.SessionKillerThread(
                        sessionMgr, this) {
                    public void run()
                    {
                        _close();
                        done();
                    }
                };

                killer.start();
            } catch (Exception e) {
                new Message(Message.ERROR, getPrimaryName(), e).send();
                _close();
            }
        }else{
            _close();
        }
        
    }
    /**
     * Implementation method of Close
     **/
    private void _close()
    {
        try
        {
            ConsoleManager conMgr = (ConsoleManager) ServiceManager.getService(
                    ServiceManager.SVC_CONMGR, null);

            // The console is looked up by this session's full name. A missing console ends up in
            // the catch and is ignored.
            conMgr.stopConsole(conMgr.findConsole(getFullName()));
        } catch (Exception e)
        {
            // if we get an exception here, it is pointless to report it... the
            // console is not there
        }

        // Deactivate the user if user has been set
        if (user != null)
        {
            try
            {
                UserManager userManager = (UserManager) ServiceManager.getService(
                        ServiceManager.SVC_USERMGR, null);
                
                // Deactivate the current user
                userManager.deactivateUser(user, this);
            } catch (Exception e)
            {
                // Report and go on; the session gets closed anyway
                new Message(Message.ERROR, getPrimaryName(), e).send();
            }
        }

        // Destroy all the apps of the session, with or without a user
        try
        {
            Director [] dirArray;
            // The directors are snapshotted under the map lock, and each destroy() runs after the
            // lock is released, so the lock is not held during teardown. A failure aborts the
            // remaining destroys and is logged.
            synchronized(directors) {
                dirArray = (Director[]) directors.values().toArray(new Director[directors.size()]);
            }
            for(int i = 0; i < dirArray.length; i++) {
                dirArray[i].destroy();
            }
        } catch (Exception e)
        {
            new Message(Message.ERROR, getPrimaryName(), e).send();
        }

        // delete the temporary in the session
        deleteTempAreas();
        new Message(Message.SYSTEM, getFullName(), 108,
                new Object[]
                { new Long(sessionNum) }).send();
        
        // send message to session manager to remove the session and then destroy all of it
        try
        {
            SessionManager sessionMgr = (SessionManager) ServiceManager.getService(
                    ServiceManager.SVC_SESSIONMGR, null);
            
            sessionMgr.destroySession(this);
        } catch (Exception e)
        {
            new Message(Message.ERROR, getPrimaryName(), e).send();
        }

        // Release all references held by this session
        cleanUp();
    }
    /**
     * Checks session availability
     **/
    private void checkAvailability() throws NotAvailableException
    {
        if (closed) {
            User u = getUser();
            Object[] errDetails = new Object[]{getPrimaryName(),(u!=null)?u.getFullName():null};
            // Error -115 is raised with the session name and the user's full name, or null when
            // there is no user.
            throw new NotAvailableException(-115,errDetails);
        }
    }

    /**
     * The ping() method resets the timeout value for the keep-alive mechanism.
     * A Session will close itself when it has not received a ping() from one of
     * its BloxContexts in the time determined by the HttpSession's timeout
     * value passed in on the request for the current BloxContext. Note that if
     * the last BloxContext closes, the Session will close immediately rather
     * than waiting for a timeout.
     */
    public void ping(BloxRequest bloxRequest)
    {
        assert !isClosed() : "Session " + sessionNum + " is closed and cannot be used.";
        // With assertions enabled, the assert above fails first with an AssertionError. Otherwise
        // the closed session is logged and a ServerRuntimeException is thrown.
        if (isClosed())
        {
            ServerRuntimeException sre = new ServerRuntimeException(-217,
                                                                    new String[] {String.valueOf(sessionNum)});
            new Message(Message.ERROR, getPrimaryName(), sre).send();
            throw sre;
        }
        // Get the application context and the http session.
    	BloxContext context = bloxRequest.getBloxContext();
        BloxSession session = bloxRequest.getBloxSession();

        // Store application context data including the lastAccessedTime to
        // be used.
        PingData pingData = (PingData) internalPing.get(context);
        // The first ping from a context creates its PingData. Only a later ping from a context
        // that has already pinged clears isNew.
        if (pingData == null)
        {
            pingData = new PingData();
            internalPing.put(context, pingData);
        } else
        {
            setNew(false);
        }
        // set internalPing's lastAccessedtime value for the context.
        pingData.lastAccessedTime = System.currentTimeMillis();
        // The interval is refreshed on every ping, so a changed HttpSession timeout takes effect
        // on that context's next ping.
        pingData.maxInactiveInterval = session.getMaxInactiveInterval();
    }

    /**
     * Locate the most recent Last Accessed Time for the Session. Iterate over
     * the Session's application contexts and use the most recent Last Accessed
     * Time. Should we be worried about applets being able to time out the
     * session. Should this accessor be public?
     * 
     * @return the most recently reported LastAccessedTime.
     */
    private long getLastAccessedTime()
    {
        // -1 means no non-server context has recorded a ping. The AAServer context never counts
        // towards activity.
        long tmpTime = -1;
        for (BloxContext context : (Collection<BloxContext>) bloxContexts.values()) {
            if (isAAServerBloxContext(context)) continue;
            PingData pingData = (PingData) internalPing.get(context);
            if (pingData != null) {
                tmpTime = Math.max(tmpTime, pingData.lastAccessedTime);
            }
        }
        return tmpTime;
    }

    /**
     * Locate the most recent expiresIn value for the Session. Iterate over the
     * Session's contexts and use the value that will expiry last. Should this
     * accessor be public?
     * 
     * @return the value of the covering timeout.
     */
    private long getExpiresIn()
    {
        // The start value of -1 is kept when no non-server context has pinged, and also when every
        // context has already expired, because max(-1, negative) is -1.
        long tmpExpiresIn = -1;
        for (BloxContext context: (Collection<BloxContext>) bloxContexts.values()) {
            if (isAAServerBloxContext(context)) continue;
            PingData pingData = (PingData) internalPing.get(context);
            if (pingData != null) {
                double sessionAge = System.currentTimeMillis() - pingData.lastAccessedTime;
                // maxInactiveInterval is in seconds and the age is in milliseconds. For example,
                // 1800 s with the last ping 600000 ms ago gives 1800000 - 600000 = 1200000 ms.
                long expiresIn = pingData.maxInactiveInterval * 1000 - (long) sessionAge;
                tmpExpiresIn = Math.max(tmpExpiresIn, expiresIn);
            }
        }
        return tmpExpiresIn;
    }

    /**
     * Set the response message for the session.
     * 
     * @param msg
     *            the response message.
     */
    public void setResponseMessage(String msg)
    {
        responseMessage = msg;
    }

    /**
     * Return the current response message for the session, resetting it
     * afterwards to null.
     * 
     * @returns the current response message.
     */
    public String getResponseMessage()
    {
        // The message is handed out only once, and the next call returns null.
        String msg = responseMessage;
        responseMessage = null;
        return msg;
    }

    /**
     * Insert an object in the storedObject slot for this session, where it may
     * be retrieved by any module which as access to the Session instance. This
     * is a private storage area. Use with care!!!
     * 
     * @param object
     *            the object to store in the Session.
     */
    public void storeObject(Object object)
    {
        this.storedObject = object;
    }

    /**
     * Return the object present in this session's object slot, if any.
     * 
     * @returns the object in the session if any, otherwise null.
     */
    public Object getObject()
    {
        return this.storedObject;
    }

    /**
     * Start Page
     **/
    public void startPage(long pageId)
    {
        currentPageId = pageId;
    }
    /**
     * Abort Page
     **/
    public void abortPage()
    {
        // A page id of 0 means no page is in progress.
        currentPageId = 0;
    }
    /**
     * End Page
     **/
    public void endPage()
    {
        currentPageId = 0;
    }

    public String toString()
    {
        return (getFullName() + ": " + getSummary()[0]);
    }

    /**
     * Find a peer within this session by delegating to the Director of the
     * given application.
     * 
     * @param appName
     *            the application name.
     * @param peerId
     *            the String peer ID.
     * @return the IBloxPeer implementation.
     * @throws NotFoundException
     * @throws NotAvailableException
     */
    public IBloxPeer findPeer(String appName, String peerId) throws NotFoundException,
            NotAvailableException
    {
        checkAvailability();

        // The lookup and findPeer share the directors lock with createApplicationInstance, so an
        // instance being created cannot be seen half-registered.
        synchronized (directors)
        {   
        	Director dir = getDirector(appName);
        	if(dir == null) throw new NotFoundException(-127,
                                                    new Object[]{ new ZalneNexArg("APPLICATIONINSTANCE", new String[] {appName})});
            return dir.findPeer(peerId);
        }
    }

    /**
     * Find a peer by name within this session, using an empty property map
     * if the peer has to be created.
     * 
     * @param appName
     *            the application name.
     * @param peerName
     *            the String peer name.
     * @param create
     *            true if the application and peer should be created if they
     *            can't be found.
     * @param className
     *            the String name of the class.
     * @return the IBloxPeer implementation.
     * @throws NotFoundException
     * @throws NotAvailableException
     */
    public IBloxPeer findPeerByName(String appName, String peerName, boolean create,
            String className) throws NotFoundException, NotAvailableException,
            CouldNotCreateException, NotAuthorizedException, WASAdapterException
    {
        return findPeerByName(appName, peerName, create, className, new PropertyMap());
    }

    /**
     * Find a peer by name within this session by delegating to the Director of
     * the given application.
     * 
     * @param appName
     *            the application name.
     * @param peerName
     *            the String peer name.
     * @param create
     *            true if the application and peer should be created if they
     *            can't be found.
     * @param className
     *            the String name of the class.
     * @param props
     *            the PropertyMap properties for the peer, or null if none.
     * @return the IBloxPeer implementation found or created.
     * @throws NotFoundException
     * @throws NotAvailableException
     * @throws CouldNotCreateException
     * @throws NotAuthorizedException
     */
    public IBloxPeer findPeerByName(String appName, String peerName, boolean create,
            String className, PropertyMap props) throws NotFoundException,
            NotAvailableException, CouldNotCreateException, NotAuthorizedException, WASAdapterException
    {

        checkAvailability();

        synchronized (directors)
        {
            Director dir  = getDirector(appName);

            //
            //  If only create then go ahead and create
            //
            if(dir == null && create) {
               // The application instance is created with no saved state.
               dir = createApplicationInstance(appName,null); 
            }
            //
            // if the director is still null, throw back an exception 
            //
            if(dir == null) {
               throw new NotFoundException(-127,
                                           new Object[]{new ZalneNexArg("APPLICATIONINSTANCE", new String[] {appName})});
            }

            //
            //  get the peers that are available
            //
            IBloxPeer peer = dir.findPeerByName(peerName, null);

            //
            //  if peer is not there and create is true then create the peer
            //
            if (peer == null && create) {
                // The peer is created only when create is true and the name is not found.
                // className is passed through unchecked.
                peer = dir.createPeer(className, peerName, props);
            } else if(className != null && peer != null)  { 
                //
                //  peer is available, let us check the className if available
                //
                if(!dir.verifyPeerClass(peer,className)) {
                    throw new NotFoundException(-295,new Object[] {peerName});
                    
                }
            }
            
            // This is reached when the peer is missing and create is false.
            if (peer == null) throw new NotFoundException(-127,
                                                            new Object[]{peerName});
            
            return peer;
        }
    }

    /**
     * Determine whether this Session is hosting a particular application.
     * 
     * @param applicationName
     *            the name of the application.
     */
    public boolean isApplicationRunning(String applicationName)
    {
    	// Any exception, including one for a closed session, reports the application as not
    	// running.
    	try
        {
			checkAvailability();
	        if (applicationName == null) {
	        	return false;
	        }
	        
           return getDirector(applicationName) != null;
        } catch(Exception e)
        {
        	return false;
        }
    }
    
	public Director getDirector(String appName) {
		Director dir = null;
        BloxContextImpl bloxContext = getBloxContextByApplicationName(appName);
        if(bloxContext != null) {
			dir = (Director)directors.get(bloxContext);
        }
		
		return dir;
	}

	/**
     * Adds a new application instance for this session.
     * 
     * @param appName
     *            the name of the application to create.
     * @param savedState
     *            the savedState to restore, if any.
     * @return the Director created for this applicaction.
     * @throws CouldNotCreateException
     * @throws NotFoundException
     * @throws NotAuthorizedException
     * @throws NotAvailableException
     */
	public Director createApplicationInstance(String appName, String savedState)
			throws CouldNotCreateException, NotFoundException,
			NotAuthorizedException, NotAvailableException, WASAdapterException {
		ApplicationManager appMgr = getApplicationManager();
		Director dir;
		synchronized (directors) {
			dir = appMgr.createApplicationInstance(appName, this,
					savedState);
			BloxContextImpl bloxContext = getBloxContextByApplicationName(appName);
			Request req = RequestManager.getCurrentRequest();
			// getDirector finds this director only through a context registered under the same
			// application name, so that context must already be registered.
			directors.put(bloxContext, dir);
			// Privileges come from the request bound to the current thread and are worked out once
			// per application.
			figureOutPrivileges(dir.getApplication(), req.getRequest());
		}
		return dir;
	}

    /**
     * Return the current application manager service
     **/
    private ApplicationManager getApplicationManager() throws NotFoundException
    {
        return (ApplicationManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_APPMGR);
    }

    /**
     * Checks if the given stateName is Special dont load value
     **/
    public static boolean isDontLoadStateName(String stateName)
    {
        // Both special names are matched ignoring case, and null is never special.
        return (stateName !=null &&
                (stateName.equalsIgnoreCase("Default Application State") ||
                 stateName.equalsIgnoreCase("*")));
    }

    /**
     * Returns a peer ID, creating application and peer instances as necessary.
     * 
     * @param params
     *            PropertyMap where peer specific properties may be specified.
     * @returns the String peer ID.
     * @throws CouldNotCreateException
     * @throws NotFoundException
     * @throws NotAuthorizedException
     * @throws NotAvailableException
     */
    public synchronized String getPeerId(long pageId, String appName, PropertyMap params,
            PropertyMap options) throws CouldNotCreateException,
            NotFoundException, NotAuthorizedException, NotAvailableException, WASAdapterException
    {
        // This stays null when appName is null, and the method then returns null.
        String peerId = null;
        String className = params.get(PROPERTY_BLOX_CLASSNAME);
        String peerName = params.get(PROPERTY_BLOX_NAME);
        String savedState = options.get("savedstate");
        // WIDTH and HEIGHT from params overwrite any values already in options.
        options.put("WIDTH", params.get("WIDTH"));
        options.put("HEIGHT", params.get("HEIGHT"));
        if (appName != null)
        {
            Director dir = getDirector(appName);

            boolean refresh = false;
            boolean dontLoadSavedState = isDontLoadStateName(savedState);
            if(dir != null) {
                /* Decide whether the peer needs refreshing */
                if (dontLoadSavedState && (currentPageId != lastDefaultPageId))
                    refresh = true;
                else if (!dontLoadSavedState && savedState != null && dir.dontLoadState())
                    refresh = true;
                if(dontLoadSavedState) 
                    dir.resetDontLoadState();
            } 
            if (!refresh && dir != null) {
                // Without a refresh decided above, the application's refreshAppletParams setting
                // is the default. An options value that is a String overrides it, true only for
                // "true" in any case, and any other string means false.
                refresh = (dir.getApplication() != null) ? dir.getApplication().getRefreshAppletParams() : false;
                if (options != null) {
                	Object refreshParam = options.get("refreshAppletParams");
                	refresh = (refreshParam instanceof String) ? ((String)refreshParam).equalsIgnoreCase(Boolean.TRUE.toString()) : refresh;
                }
            }
            
            // A new director records the current page so a later request on the same page does not
            // restore state again.
            if (dir == null) {
                dir = createApplicationInstance(appName, savedState);
                lastDefaultPageId = currentPageId;
            } else {
                // State is restored at most once per page. lastDefaultPageId is updated after the
                // attempt whether or not the restore succeeded.
                if ( (currentPageId != lastDefaultPageId) && (savedState != null) && !dontLoadSavedState) {
                    /* Load the Specified State */
                    try {
                        // save most recent saved state to recent apps list
                        if(user != null) {
                            user.addApplicationToRecentList(appName);
                        }
                        dir.restoreApp(savedState);
                        // A successful restore already brought the peer up to date, so no extra
                        // refresh is asked for.
                        refresh = false;                        
                    } catch(Exception ex) {
                        // Don't give the user an empty app if possible. Let them have the configured default
                        // state...
                        try {
                            String defaultState = dir.getApplication().getDefaultSavedState();
                            // The configured default is tried only when it differs from the state
                            // that just failed. A failure here leaves the application as it is.
                            if(defaultState != null && !savedState.equals(defaultState)) {
                                dir.restoreApp(defaultState);
                            }
                        } catch (Exception d) {
                            // default state could not be restored either
                        }
                    }
                    lastDefaultPageId = currentPageId;
                }
            }

            peerId = dir.getPeerId(className, peerName, options, refresh, dontLoadSavedState);
        }

        return peerId;
    }

    /**
     * Obtain the path, relative to the repository root, of this Session's
     * temporary area, creating the directory if needed.
     * 
     * <p>
     * The name is derived from this Session's identifier, with ':' characters
     * changed to '_' so that it is a valid file name. The area is deleted when
     * the Session is closed.
     * 
     * @return the path of the temporary area.
     * @throws FileException if the directory could not be created.
     * @see com.zalnenex.server.session.Session#deleteTemporaryArea
     */
    public synchronized String getTemporaryArea() throws FileException
    {
        // The path is cached after the first success. A failure leaves it null, so the next call
        // tries again.
        if (tempAreaName == null)
        {
            MutableString area = new MutableString(256);

            area.append("temp").append(File.separator);
            // Colons in the id become underscores, so "ab:cd" yields "temp/ab_cd/" with the
            // platform separator.
            area.append(sessionId.replace(':', '_')).append(File.separator);

            String tempArea = area.toString();

            // The root and the relative area are joined with no separator between them, so the
            // root must end with one.
            File tempFile = new File(Server.getServer().getRepositoryRoot() + tempArea);
            if (!tempFile.exists())
            {
                // The result of mkdirs is not used. The second exists() check decides, which also
                // accepts a directory made meanwhile by another thread.
                tempFile.mkdirs();
            }
            if (!tempFile.exists())
            {
                // Could not create the file for some reason...
                new Message(Message.ERROR, getFullName(), -302,
                        new Object[]
                        { tempArea }).send();
                throw new FileException(-302,
                        new Object[]
                        { tempArea });
            }

            tempAreaName = tempArea;
        }

        return tempAreaName;
    }

    /**
     * Delete this Session's temporary area, if one was created by
     * getTemporaryArea().
     */
    private synchronized void deleteTempAreas()
    {
    	// The delete request is addressed by topic and session id, not by the cached path. The
    	// path only decides whether a request is sent at all.
    	deleteTemporaryArea(tempAreaName, "temp");
        tempAreaName = null;
    }

    /**
     * Dispatch a DeleteFileRequest for this Session's files under the given
     * topic, if the area name is set.
     */
	private synchronized void deleteTemporaryArea(String tarea, String topicTemp) {
		if (tarea != null) {
			try {
				// A FileException from dispatch is ignored, and tempAreaName is cleared
				// regardless.
				DeleteFileRequest dfRequest = new DeleteFileRequest(topicTemp, sessionId);
                dfRequest.dispatchRequest();
			} catch (FileException fe) {
				// The area may already be gone; nothing to do.
			}
		}

	}

    /**
     * Return a flag indicating if the Session is closed or not.
     * 
     * @returns true if the Session has been closed, otherwise false.
     * @see com.zalnenex.server.session.Session.close
     */
    public boolean isClosed()
    {
        return closed;
    }

    /* -------- IControl Interface Start ------------ */
    public String getTopicName()
    {
        return "Session";
    }

    public String getPrimaryName()
    {
        return sessionName;
    }

    public String getAlternateName()
    {
        return sessionId;
    }

    public String getFullName()
    {
        return getTopicName() + " " + getPrimaryName();
    }

    /**
     * Get the String description of the Session.
     */
    public String[] getSummary()
    {
        // This rounds up to whole minutes: 1200000 ms gives 20, 1 ms gives 1, and -1 ms gives 0.
        int minutesLeft = (int) Math.ceil(getExpiresIn() / 60000.0);
        Object userName = null;
        if (user == null) userName = new ZalneNexArg("UNAUTHENTICATED");
        else userName = user.getPrimaryName();

        Object[] summaryArgs = new Object[]
        { new Integer((user == null) ? 0 : 1), userName, startDate, new Integer(minutesLeft) };

        if (closed) return new String[]
        { ZalneNex.getDefaultString("SESSION_CLOSED", summaryArgs) };
        else return new String[]
        { ZalneNex.getDefaultString("SESSION_SUMMARY", summaryArgs) };
    }

    /**
     * Gets the number of application contexts, not counting the ZalneNex
     * server context.
     **/
    protected int getApplicationsSize()
    {
        int appInstanceSize = bloxContexts.size();
        // The AAServer context is not counted as an application.
        if (aasBloxContext != null) appInstanceSize--;
        return appInstanceSize;
    }

    /**
     * Return the comma delimited list of running applications for the session
     **/
    private String getApplicationListForStat()
    {
        BloxContextImpl bloxContext;
        StringBuffer appBuf = new StringBuffer();
        for (Iterator iterator = bloxContexts.values().iterator(); iterator.hasNext();)
        {
            bloxContext = (BloxContextImpl) iterator.next();
            // The server context is left out of the listed applications.
            if (bloxContext.getContextPath().equals("/ZalnenexServer")) continue;
            if (appBuf.length() > 0) appBuf.append(", ");
            appBuf.append(bloxContext.getApplication().getPrimaryName());
        }
        return appBuf.toString();
    }

    public Statistics getStatistics()
    {
        String val = null;

        Statistics stats = new Statistics();

        stats.put("STATRUNNINGSINCE", startDate);

        stats.put("STATID", sessionId);

        stats.put("STATWHO", address);

        if (closed)
        {
            val = ZalneNex.getDefaultString("SESSIONCLOSESTATE");
            stats.put("STATEXPIRES", val);
        } else
        {
            long sinceLastPing = System.currentTimeMillis() - getLastAccessedTime();
            long expiresIn = getExpiresIn();

            // -1 means nothing has pinged or everything has expired, so no expiry entry is shown.
            if (expiresIn != -1)
            {
                stats.putElapseTime("STATEXPIRES", expiresIn);
            }

            stats.putElapseTime("STATSESS_LASTPING", sinceLastPing);
        }
        if (user == null)
        {
            val = ZalneNex.getDefaultString("UNAUTHENTICATED");
            stats.put("STATUSER", val);
        } else
        {
            val = user.getPrimaryName();
            stats.put("STATUSER", val);
        }

        stats.put("STATSESS_APPS_SIZE", getApplicationsSize());

        stats.put("STATSESS_APPS", getApplicationListForStat());

        return stats;
    }

    public String[] getTopics()
    {
        return sessionTopics;
    }

    public Object[] getTopicElements(String topicName) throws NotFoundException
    {
        Object[] obj = null;
        // Topic names are matched ignoring case. "User" yields null when no user is set.
        if (topicName.equalsIgnoreCase("User"))
        {
            if (user != null)
            {
                obj = new User[1];
                obj[0] = user;
            }
        } else if (topicName.equalsIgnoreCase("Application")) obj = directors.values().toArray();
        else throw new NotFoundException(-114);

        return obj;
    }

    public String topicToString(String topicName, Object topicElement) throws NotFoundException
    {
        if (topicName.equalsIgnoreCase("User") || topicName.equalsIgnoreCase("Application"))
            return topicElement.toString();
        throw new NotFoundException(-114);
    }

    /**
     * Perform a command verb on this object. Only the KILL verb is
     * supported; it stops this session.
     * 
     * @throws NotSupportedException
     */
    public Object commandVerb(int verb, Object[] params, CommandTokenizer cmdTokenizer)
            throws NotSupportedException, CommandException, Exception
    {
        // KILL goes through the session manager. Any failure is logged as INTERNAL, and null is
        // returned either way.
        if (verb == IControl.COMMAND_VERB_KILL)
        {
            try
            {
                SessionManager sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
                sessionManager.stopSession(this);
            } catch (Exception e)
            {
                new Message(Message.INTERNAL, getFullName(), e).send();
            }
        } else
        {
            throw new NotSupportedException();
        }

        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return props;
    }

    public String getObjectProperty(String name)
    {
        return null;
    }

    public void setObjectProperty(String name, String value)
    {

    }

    public PropertyMap getObjectProperties()
    {
        return null;
    }

    public PropertyMap getObjectProperties(String type)
    {
        return null;
    }

    /* ---- IControl Interface End ---- */
    private Map readPrivileges  = new HashMap();
    private Map writePrivileges = new HashMap();

    protected void figureOutPrivileges(Application app, BloxRequest request) throws NotFoundException
    {
        String roleName = "";
        String contextPath = request.getContextPath();
        
        // Privileges are computed only the first time an application is seen in this session, so
        // later requests with other roles do not change them. The server context gets no entry, so
        // both privilege checks return false for it.
        if (app != null && !readPrivileges.containsKey(app)) {

            if (contextPath.equalsIgnoreCase("/ZalnenexServer")) {
                // Privileges are not tracked for the ZalneNex server context
                return;
            }
            
            roleName = app.getWritePrivilegesRole();

            readPrivileges.put(app, Boolean.TRUE);

            boolean b = true;
            // With no write role, or a blank one, write access is granted. Read access is always
            // TRUE once an entry exists.
            if (roleName != null && !roleName.trim().equals("")) {
                b = request.isUserInRole(roleName);
            } 
            writePrivileges.put(app, new Boolean(b));
        }
    }

    public boolean hasApplicationWritePrivileges(Application app) 
    {
        Boolean priv = (Boolean) writePrivileges.get(app);
        // An application with no recorded entry is refused.
        if (priv != null) return priv.booleanValue();
        // else: If this is possible, we have a real issue.. But we are fail-safe
        return false;
    }

    public boolean hasApplicationReadPrivileges(Application app) 
    {
        Boolean priv = (Boolean) readPrivileges.get(app);
        if (priv != null) return priv.booleanValue();
        // else: If this is possible, we have a real issue.. But we are fail-safe
        return false;
    }

    /**
     * Set the flag to determine whether the user has logged out
     **/
    public void setIsUserLoggedOut(boolean isLoggedOut)
    {
        this.isUserLoggedOut = isLoggedOut;
    }

    /**
     * Get the logout status
     **/
    public boolean getIsUserLoggedOut()
    {
        return isUserLoggedOut;
    }

    private static class PingData
    {
        protected long lastAccessedTime;
        protected long maxInactiveInterval;
    }

    static Class sessionClass;

    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError with the original as its cause.
     */
    static Class classForName(String className) {
      try {
        try {
          return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError().initCause(cnfe);
        }
      } catch( Throwable _cse ) { throw rethrow(_cse); } }

      private static <T extends Throwable>
              RuntimeException rethrow(Throwable x) throws T {
        // The unchecked cast to T lets any Throwable, checked or not, be rethrown unchanged
        // without being declared.
        throw (T) x;
      }
}
