package com.zalnenex.server.session;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * The Session Manager is responsible for managing sessions for ZalneNex.
 * It provides access to all of the current sessions in the system and
 * provides methods for those sessions to be stopped.<p>
 * 
 * The sessions are exposed through the "Session" topic.
 * 
 * @see com.zalnenex.server.session.Session
 */
public class SessionManager implements IService, IControl, Statised {

    public static final String AAS_SESSION_SYNC_KEY = "aas.syncKey";


    private static VersionInfo vi = new VersionInfo(1, 0, 0, 0, 0);

    private static String[] sessionMgrTopics = {
            "Session"
    };

    /**
     * These are set from the server on each startService. They are static, so every instance
     * shares them.
     */
    protected static boolean isTomcat = false;
    protected static boolean isWeblogic = false;

    /**
     * Service state. In this class 0 and 1 mean stopped or not initialized, 2 means started and 3
     * means suspended. The constructor sets 1.
     */
    private int serviceState = 0;
    private Status status = new Status(this);

    /** Map session id -> session */
    private final Map sessions = new HashMap(100, (float)0.5);

    /** Map of all killer threads mapped by session id */
    private final Map killerThreads = new HashMap();

    /** When the service was started */
    private Date started;

    /** # of sessions created since the service was started */
    private int sessionsStarted;

    /** Max # of sessions since the service was started */
    private int sessionsPeak;

    /**
     * Create a new session manager.  Normally, this object can be retrieved
     * at runtime via the getSessionManager() method.
     */
    public SessionManager() {
		serviceState = 1;
    }

    /**
     * Get the session manager for the ZalneNex server.  This 
     * function is a convenience function that retrieves the
     * session manager service.
     * 
     * @return A SessionManager object or null if an error
     * occurred
     * @see com.zalnenex.server.session.SessionManager
     */
    public static SessionManager getSessionManager() {
		// Failure is only logged and null is returned, so callers must check for null.
		try {
			return (SessionManager)ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
		}
		catch(Exception e) {
			new Message(6, "Session Manager", -112, null, e).send();
			return null;
		}
    }

    /**
     * Return the session ID of the BloxRequest.
     * 
     * On Tomcat the request's session id is used. On Weblogic the part of the
     * session id before the first '!' is used. Otherwise the value of a
     * "PD-S-SESSION-ID" request cookie is used if present, else the id of the
     * blox session.
     * 
     * @param request The request
     * @return The sessionid for this request.
     */
    public String getSessionId(BloxRequest request) {
    	// The Tomcat flag is tested before the Weblogic flag, so Tomcat wins if both are set. The
    	// PD-S-SESSION-ID cookie is consulted only when neither flag is set.
    	if (isTomcat) { 
    			// Tomcat Support
				return request.getSessionId();
    	}
    	if (isWeblogic) { 
        	// In Weblogic the sessionid has the following format:
        	//      e.g. tx-pxt9wdzyhXBL9S9p9WrsbgyHp9k12v86d6LJD59QTnhPtF6!237543197!-2098322583!-1!7800
    		// We need only the session id, not the rest. So we strip them off
    		
    			String theFullSessionId = request.getBloxSession().getId();
    			// Only the part before the first '!' is kept, so "abc!123!-1" gives "abc". An id
    			// with no '!', or one that starts with '!', is returned whole.
    			int index = theFullSessionId.indexOf('!');
    			if (index > 0)
    				return theFullSessionId.substring(0,index);
    			return theFullSessionId;
    	}

		// Only servlet-backed requests carry cookies here. Any other request falls through to the
		// blox session id.
		if (request instanceof HttpServletBloxRequest) {
			Cookie[] cookies = ((HttpServletBloxRequest)request).getCookies();
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					Cookie cookie = cookies[i];
					// Null entries are skipped so that one of them does not end the lookup with an
					// exception.
					if (cookie == null) {
						continue;
					}
					String cookieName = cookie.getName();
					String cookieValue = cookie.getValue();
					// The first cookie with this exact, case-sensitive name wins, and any later
					// duplicates are ignored.
					if ("PD-S-SESSION-ID".equals(cookieName)) {
						new Message(1, getPrimaryName(), 185, new Object[] {cookieValue, request.toString(), request.getBloxSession().toString() }).send();
						return cookieValue; // found it!
					}
				}
			}
		}
		// either the bloxrequest is not a HttpServletBloxRequest, or the cookie was not found
		return request.getBloxSession().getId();
	}


	/**
     * Locate an existing session that corresponds to the session id provided.
     * 
     * @param sessionId The id of the session to find
     * @return The session object corresponding to the session id with the session
     * manager or null if no such session exists
     */
    public Session findSession(String sessionId) {
        // A null id always yields null without consulting the map.
        if (sessionId == null) {
            return null;
        }
        return (Session)sessions.get(sessionId);
    }

    /**
     * Create a new session and add the created session to the sessions of the 
     * current session manager.
     */
    public Session createSession(BloxRequest bloxRequest, String sessionId) {
        // Create the session and add it to the list of all
        // registered sessions.
        Session session = new Session(bloxRequest, sessionId);
        // The map, the started count and the peak change under one lock, so the peak never lags
        // the map size. A new session whose id is already present replaces the old entry, yet it
        // still counts as started.
        synchronized(sessions) {
            sessions.put(session.getId(), session);
            sessionsStarted++;
            if (sessions.size() > sessionsPeak)
                sessionsPeak = sessions.size();
        }
        return session;
    }

    /**
     * Stop the session.
     *
     * @param session The session to close.
     */
    public void stopSession(Session session) throws NotFoundException {
        // A null session is reported as not found, and an already closed session is a silent
        // no-op.
        if (session == null)
            throw new NotFoundException(-116);
        if (session.isClosed())
            return; 

        // A killer thread registers itself under the session id in its own constructor. A second
        // stop request for the same id is therefore logged and dropped here instead of starting
        // another thread.
        synchronized(killerThreads) {
            String id = session.getId();
            if (killerThreads.containsKey(id)) {
                // Trying to kill a session that is already in the process of being killed.
                new Message(1, getPrimaryName(), 214, new Object[] { id }).send();
                return;
            }           
        }

        // Create a killer thread for the session and start it.
        SessionKillerThread killerThread = new SessionKillerThread(this, session);
        // The close runs on its own thread, so this call returns without waiting for the session
        // to finish closing.
        killerThread.start();
    }   
  
    /**
     * Remove the session from the session manager.  When no sessions remain,
     * the server's idle timer is reset.
     *
     * @see com.zalnenex.server.session.Session
     */
    protected void destroySession(Session session) {
        // The idle timer is reset only when the last session leaves. This happens inside the lock,
        // so createSession cannot add a session between the emptiness check and the reset.
        synchronized(sessions) {
            sessions.remove(session.getId());
            if (sessions.isEmpty()) {
				Server.getServer().resetIdleTimer();
            }
        }
    }

    /**
     * Terminate the sessionKiller threads and remove them and their
     * sessions from the manager.
     */
    private void killKillerThreads() {
        String[] keys = null;
        // The keys are copied under the lock so the loop below can remove entries without
        // iterating the live key set.
        synchronized (killerThreads) {
            if (killerThreads.isEmpty())
                return;
            keys = new String[killerThreads.size()];
            killerThreads.keySet().toArray(keys);
        }
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Thread sessionKiller = (Thread)killerThreads.get(key);
            if (sessionKiller != null) {
                // Interrupting only asks the thread to stop. Its entry is removed here whether or
                // not it has finished.
                sessionKiller.interrupt();
                // cleanup entry in killerThreads
                synchronized (killerThreads) {
                    killerThreads.remove(key);
                }
                // cleanup entry in sessions
                synchronized (sessions) {
                    // The session is removed directly, not through destroySession, so this path
                    // never resets the idle timer.
                    sessions.remove(key);
                }
                // report event
                new Message(3, getPrimaryName(), -223, new Object[] { key }).send();
            }
        }           
    }
    
    /**
     * Indicate whether sessions are active
     */
    public boolean hasActiveSessions() {
        // Sessions that report closed but are still in the map count as active here.
        return !sessions.isEmpty();
    }
    
    static public boolean isUserInRole(HttpServletRequest req, String role) {
        HttpServletBloxRequest bloxRequest = new HttpServletBloxRequest(req);
		return bloxRequest.isUserInRole(role);
    }

    /**
     * Get a short string representation of the Session Manager
     *
     * @see java.lang.Object
     */
    public String toString() {
        return getPrimaryName() + ": " + getDescription();
    }

    // Start: Need localization to deal with all of these.

    /**
     * Get the primary name that identifies the service uniquely. All
     * services must have a unique name.
     *
     * @return The primary name
     */    
    public String getPrimaryName() { return "Session Manager"; }

    /**
     * Get an alternate name that identifies the service. Services
     * are not required to have an alternate name, and it may change
     * over time.
     *
     * @return The alternate name of the service or the primaryName
     */
    public String getAlternateName() { return getPrimaryName(); }

    /**
     * Get another description of the service
     *
     * @return A description of the service
     */
    public String getDescription() { return ZalneNex.getDefaultString("SESSIONMANAGERDESC"); } 

    /**
     * Get the version of the service.
     *
     * @return The version of the service
     */
    public VersionInfo getVersion() { return vi; }

    /**
     * Get the summary text for the status; this should give more information than
     * just <code>toString</code>.
     */
    public String[] getSummary() {
        String [] summary = new String[2];
        summary[0] = getDescription();
        summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] {new Integer(serviceState)});
        return summary;
    }
        

    /**
     * Get the state of the service. 
     *
     * @return See <code>SVC_</code> values for legal states. 
     */
    public int getState() { return serviceState; }

    /**
     * Start the service. From this point, the service should
     * be able to respond to messages. Does nothing if the service
     * is already started or suspended.
     */
    public void startService() {
        // Calling start while started (2) or suspended (3) does nothing. From 0 or 1 the service
        // starts.
        if ((serviceState == 3) || (serviceState == 2))
            return;

        status.initialized();

		// The container flags are read before the state becomes 2, so getSessionId sees them for
		// the whole started period.
		isTomcat = Server.getServer().isTomcat();
		isWeblogic = Server.getServer().isWeblogic();

        long ltime = System.currentTimeMillis();
        started = new Date();
        
        // Don't abort the start if the start message cannot be built.
        try {
            String time = HTMLUtils.getTimeDifference(ltime);
            new Message(4, getPrimaryName(), 178, 
                    new Object[] { time }).send();
        } catch (Throwable th) {}
        // State 2 is set after the start message step, which cannot abort the start.
        serviceState = 2;
        status.started();
    }
    
    /**
     * Stop the service. The service should be prepared to restart
     * at this point. Does nothing if the service is already stopped
     * or not initialized.
     */
    public void stopService() {
        if ((serviceState == 1) || (serviceState == 0))
            return;

        // First, purge all sessions.
        started = null;
        // The state drops to 1 and the start time is cleared before the purge. Statistics
        // therefore report stopped while sessions are still being closed.
        serviceState = 1;
        
        Object [] sessionArray;
        synchronized (sessions) {
            // The sessions are snapshotted under the lock, and stopSession is then called on each
            // one outside it.
            sessionArray = sessions.values().toArray();
        }
        
        for (int i = 0; i < sessionArray.length; i++) {
            try {
                // Notify the session to close.
                stopSession((Session)sessionArray[i]);
            }
            catch(Exception e) {
                // A failure for one session is logged and the remaining sessions are still
                // stopped.
                new Message(1, getPrimaryName(), e).send();
            }
        }

        // The loop waits at most 60 * 1000 = 60000 ms for the map to empty, polling every 500 ms
        // (about 120 polls). Interrupts are ignored. Sessions still present at the deadline stay
        // in the map.
        long lstop = System.currentTimeMillis() + 60*1000; /* 60 seconds */
        while ((sessions.size() > 0) && lstop > System.currentTimeMillis()) {
            try {
                Thread.sleep(500);
            }
            catch(InterruptedException ie) {
            }
        }
        new Message(4, getPrimaryName(), 101).send();
        status.stopped();
    }

    /**
     * Suspend the service. Typically, this method is called by the
     * service manager when it has been notified that the service should
     * be suspended. Does nothing unless the service is started.
     */
    public void suspendService() {
        // Suspending is allowed only from the started state.
        if (serviceState != 2)
            return;

        serviceState = 3;
        new Message(4, getPrimaryName(), 102).send();
        status.suspended();
    }

    public void resumeService() { 
        // Resuming is allowed only from the suspended state.
        if (serviceState != 3)
            return;

        serviceState = 2;
        new Message(4, getPrimaryName(), 103).send();
        status.resumed();
    }
    
    public void validateService() { }
    public String getTopicName() { return "Service"; }
    public String getFullName() { 
        return getTopicName() + " " + getPrimaryName();
    }

    // End: Need localization
    
    /** 
     * Gets the statistics of the session manager: state, start time, version
     * and session counts.
     *
     * @return The statistics of this service
     */
    public Statistics getStatistics() {
        Statistics stats = new Statistics();
        stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[]{new Integer(serviceState)}));
        // The running-since entry is omitted while stopped, because stopService clears the start
        // time.
        if (started != null)
            stats.put("STATRUNNINGSINCE", started);
        stats.put("STATVERSION", vi.toString());
        stats.put("STATSM_RUNNING", sessions.size());
        stats.put("STATSM_STARTED", sessionsStarted);
        stats.put("STATSM_PEEKSESSIONS", sessionsPeak);
        stats.put("SESSIONCLOSESTATE", getClosedPendingSessions());
        return stats;
    }
    
    public int getStatActiveSessions() {
        return sessions.size();
    }
    
    /**
     * This counts sessions that report closed but are still held in the map.
     */
    public int getClosedPendingSessions() {
        int closedPending = 0;
        Iterator itr = sessions.values().iterator();
        while (itr.hasNext()) {
            Session nthSession = (Session)itr.next();
            if (nthSession.isClosed()) {
                closedPending++;
            }
            
        }
        return closedPending;
    }

    public String[] getTopics() {
        return sessionMgrTopics;
    }

    public Object[] getTopicElements(String topic) throws NotFoundException {
        // The topic match against "Session" is case-insensitive. A null topic throws
        // NullPointerException.
        if (!topic.equalsIgnoreCase(sessionMgrTopics[0]))
            throw new NotFoundException(-114);
        Object[] elements = sessions.values().toArray();
        return elements;
    } 

    public String topicToString(String topic, Object element) throws NotFoundException {
        if (!topic.equalsIgnoreCase(sessionMgrTopics[0]))
            throw new NotFoundException(-114);
        return element.toString();
    }

    public Object commandVerb(int verbNumber, Object[] args, CommandTokenizer st) throws NotSupportedException {
        // Only verb 1 with the remainder "THREADS", in any case, is handled. Every other command
        // throws NotSupportedException.
        if (verbNumber == 1){
            if ( st.remainder().equalsIgnoreCase("THREADS") ) {
                killKillerThreads();
                return null;
            }
        }
        throw new NotSupportedException();
    }

    public PropertyDescriptor[] getPropertyDescriptors() { return null; }
    public String getObjectProperty(String n) { return null; }
    public void setObjectProperty(String n, String value) {}
    public PropertyMap getObjectProperties() { return null; }
    public PropertyMap getObjectProperties(String ns) { return null; }
    
    
    /**
     * Get the map of session id to session.
     */
	public Map getSessions() {
		// This returns the live map, not a copy. Code that iterates it should hold its lock, as
		// this class does.
		return sessions;
	}
    
    /**
     * The SessionKillerThread is a thread dedicated to closing a single session.
     * This thread is created by the session manager, and its job is to kill
     * a single session.
     * 
     * @see java.lang.Thread
     */
    protected static class SessionKillerThread extends Thread {
    	
        Session session;
        SessionManager sm;
        
        public SessionKillerThread(SessionManager sm, Session session) {
            super(session.getFullName() + " Termination Thread");   
            this.session = session;
            this.sm = sm;
            // The thread is a daemon, so a killer thread still closing a session does not keep the
            // JVM from exiting.
            setDaemon(true);
            // Registering in the constructor, before start, means stopSession sees the entry as
            // soon as the thread object exists.
            synchronized (this.sm.killerThreads) {
                this.sm.killerThreads.put(this.session.getId(), this); // tracked by session id
            }
        }
        
        public void run() {
            session.close();
            done();
        }
        
        /**
         * Remove this thread from the session manager's killer threads
         * once the session has been closed.
         */
        protected void done() {
            synchronized (sm.killerThreads) {
                // Removal uses the session id, the same key used at registration.
                sm.killerThreads.remove(this.session.getId());
            }
        }

    } // SessionKillerThread

    /**
     * Add a listener which is notified of status changes
     *
     * @param listener The listener to add
     */
    public void addStatusListener(StatusListener listener) {
        status.addStatusListener(listener);
    }

    /**
     * Get all status listeners registered with this object
     *
     * @return An array of all registered status listeners
     */
    public StatusListener[] getStatusListeners() {
        return status.getStatusListeners();
    }
    
    /**
     * Remove a listener which is notified of status changes
     *
     * @param listener The listener to remove
     */
    public void removeStatusListener(StatusListener listener) {
        status.removeStatusListener(listener);
    }
}
