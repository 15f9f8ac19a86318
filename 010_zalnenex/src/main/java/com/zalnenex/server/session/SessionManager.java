package com.zalnenex.server.session;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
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
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The SessionManager keeps track of the server-side Session objects and
 * the threads that close them.
 */
public class SessionManager implements IService, IControl {
    
    /**
     * Session attribute key for a shared sync object; it is not read anywhere in this class.
     */
    public static final String AAS_SESSION_SYNC_KEY = "aas.syncKey";
	
	private static VersionInfo vi = new VersionInfo(1, 0, 0, 0, 0);
	
	/** The list of topics. */
	private static String[] sessionMgrTopics = { "Session" };
	
	/**
	 * Service state codes as used here: 0 and 1 mean not running, 2 running, 3 suspended. Only
	 * startService, stopService, suspendService and resumeService change it.
	 */
	private int serviceState = IService.INIT;
	
	/**
	 * Keyed by Session.getId(). Writes lock on this map, but several readers (size, isEmpty,
	 * values) read it without the lock.
	 */
	private final Map sessions = new HashMap(100, 0.5f);
	/**
	 * Session id to its SessionKillerThread. A key is present only while that session is being
	 * closed, which lets stopSession skip starting a second thread.
	 */
	private final Map killerThreads =  new HashMap();
	private Date started;
	
	/** Number of Sessions started since the service was created */
	private int sessionsStarted;
	
	/** highest number of Sessions simultaneously since the service was created */
	private int sessionsPeak;
	
	// To determine if tomcat or weblogic is being used to make some special casing possible.
	// In tomcat, the sessionId is taken from BloxRequest.getSessionId().
	// In weblogic, the sessionId returned by BloxSession.getId() may contain
	// the character "!", and only the string before "!" is used.
	protected static boolean isTomcat;
	/**
	 * Both flags are static, so the last startService call sets them for every instance.
	 */
	protected static boolean isWeblogic;
		
    
    
    /**
     * Checks whether the user of the given request is in the given role.
     */
	public static boolean isUserInRole (HttpServletRequest request, String str) {
		// Wraps the servlet request so the role check goes through the BloxRequest interface.
		BloxRequest br = new HttpServletBloxRequest(request);
		return br.isUserInRole(str);
	}
	
	

	/**
	 * Returns the session manager service.
	 * @return the session manager, or null if it cannot be obtained
	 */
	public static SessionManager getSessionManager() {
		try {
			return (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
		} catch (Exception e) {
			// Failures are logged, not thrown, so callers must handle a null return.
			new Message(Message.ERROR, "Session Manager", -112, null, e).send();
		}
		return null; 
	}



	public SessionManager() {
		serviceState = IService.STOPPED; // Not ready for requests
	}



    /**
     * Returns the id of the session for the given request.
     * On weblogic, anything from the first "!" on is stripped from the id.
     */
    public String getSessionId(BloxRequest bloxRequest)
    {
        // Tomcat takes the id from the request. The other branches take it from the Blox session.
        if (isTomcat)
            return bloxRequest.getSessionId();
        else if (isWeblogic) // in weblogic, there is sometimes a "!" in the sessionId returned by BloxSession.getId()
        {
            String sessionId = bloxRequest.getBloxSession().getId();
            int ind = sessionId.indexOf('!');
            // ind > 0 rather than >= 0, so an id that starts with "!" is returned whole. For
            // example "abc!123" becomes "abc", and "!abc" stays "!abc".
            if (ind > 0)
                return sessionId.substring(0, ind);
            else
                return sessionId;
        }
        else        // If not weblogic or tomcat, do the default
            return bloxRequest.getBloxSession().getId();
    }


    /**
     * Find and return the Session with the given session id, or null if none is found.
     *  
     */
    public Session findSession(String sessionId)
    {
        if (sessionId == null)
            return null;
        return (Session)sessions.get(sessionId);
    }


    /**
     * Find and return the Session for the given Blox session. 
     */
    public static Session findSessionByBloxSession(BloxSession bsession) 
    {
		try {
			// If the manager is not running (state 2), the server is pinged. Any failure is only
			// logged, and the lookup still goes ahead.
			if (getSessionManager().getState() != IService.RUNNING)
			{
				Server.getServer().ping();
			}
		
		} catch (Exception e) {
			// This calls getSessionManager() again, which can return null and then throw inside
			// the catch block.
			new Message(Message.ERROR, getSessionManager().getPrimaryName(), e).send();
		}
    	
        // The Session is reached through the BloxContextImpl stored under "aas.bloxContext". It is
        // null if none is attached.
        BloxContextImpl b = (BloxContextImpl)bsession.getAttribute("aas.bloxContext");
        return b != null ? b.getSession() : null;
    }
    
    
    public Session createSession(BloxRequest bloxRequest)
    {
        Session s = new Session(bloxRequest);
        
        // The put, the started count and the peak update stay under one lock so the peak always
        // matches a real map size.
        synchronized(sessions)
        {
	        sessions.put(s.getId(),s);
	        sessionsStarted++;
	        if (sessions.size() > sessionsPeak) sessionsPeak = sessions.size(); 
        }
        return s;
    }
    
    
    
    /**
     * Throws NotFoundException on a null session. Returns quietly if the session is already
     * closed, or if a killer thread for it is already registered.
     */
    public void stopSession(Session s) throws NotFoundException 
    {
        if (s == null) 
            throw new NotFoundException(-116);
        if (s.isClosed()) 
        	return;

        synchronized(killerThreads) 
        {
            String sid = s.getId();
            if (killerThreads.containsKey(sid)) 
            {
                new Message(Message.DEBUG, getPrimaryName(), 214, new Object[]{ sid }).send();
                return;
            }
        }
        // The constructor registers the thread in killerThreads. It does this outside the check
        // above, so two concurrent calls can both pass the check.
        new SessionKillerThread(this, s).start();
    }
    
    
    
    /**
     * Removes the given session from the list of sessions.
     * @param s the session to remove
     */
    protected void destroySession( Session s ) 
    {
        // Once the last session is removed, the server's idle timer is reset.
        synchronized(sessions){
        	
            sessions.remove(s.getId());
            if (sessions.isEmpty())
            {
                // no sessions left: reset the server's idle timer
                Server.getServer().resetIdleTimer();
            }
            
        }

    }

    
    
    
    /**
     * Handles the "stop THREADS" command. It interrupts pending killer threads and drops their
     * sessions.
     */
    private void killKillerThreads()
    {
        String[] killerThds;
        synchronized(killerThreads)
        {
            // The killer threads remove themselves from killerThreads,
            // so iterate over a copy of the keyset instead.
            if (killerThreads.isEmpty())
            {
                return;
            }
            killerThds = new String[killerThreads.size()];
            killerThreads.keySet().toArray(killerThds); // Copy list of keys
        }
        
        for(int i=0; i<killerThds.length; i++)
        {
            String s = killerThds[i];
            // The get is done without the lock; the null check covers threads that removed
            // themselves after the key copy.
            Thread t = (Thread)killerThreads.get(s);
            if (t != null)
            {
                t.interrupt();
                synchronized(killerThreads)
                {
                	// After killing the thread, drop it from the active threads
                	// and drop its session from the list of sessions.
                    killerThreads.remove(s);
                }
                synchronized(sessions)
                {
                    // Killer threads are keyed by session id, so this removes the matching
                    // session.
                    sessions.remove(s);
                }
                new Message(Message.INFO, getPrimaryName(), -223, new Object[]{s}).send();
            }
        }
    }

    
    public boolean hasActiveSessions() 
    { 
    	return !sessions.isEmpty(); 
    }

    
    
    
    public String toString() 
    { 
    	return getPrimaryName() + ": " + getDescription(); 
    }
    
    
    public String getPrimaryName() 
    { 
    	return "Session Manager"; 
    }


    public String getAlternateName()
    {
    	return getPrimaryName();
    }

    
    public String getDescription() 
    { 
    	return ZalneNex.getDefaultString("SESSIONMANAGERDESC");
    }
    

    public VersionInfo getVersion() 
    { 
    	return vi; 
    }


    public String[] getSummary()
    {
        return new String[] { 
        	getDescription(), 
        	ZalneNex.getDefaultString("SERVICE_STATE", new Object[]{new Integer(serviceState)})
        };
    }


    public int getState()
    {
        return serviceState;
    }


    

    
    public void startService() 
    {
    	// Calling this while running or suspended does nothing.
    	if (serviceState == IService.RUNNING || serviceState == IService.SUSPENDED) 
    		return;
    	
    	isTomcat = Server.getServer().isTomcat();
    	isWeblogic = Server.getServer().isWeblogic();
        long starttime = System.currentTimeMillis();    	
        started = new Date();
    	
        // Logs the elapsed start time. Any failure is swallowed so that start-up still reaches
        // state 2.
        try {
            String tdstr = HTMLUtils.getTimeDifference(starttime);
            new Message(Message.SYSTEM,getPrimaryName(), 178, new Object[] { tdstr }).send();
        } catch (Throwable ex) { }
    	
    	serviceState = IService.RUNNING;
    }
    
    

    public void stopService() 
    {
        // Calling this while already stopped does nothing.
        if (serviceState == IService.STOPPED || serviceState == IService.INIT) 
        	return;
        
        started = null;
        // The state drops to 1 before the sessions are stopped.
        serviceState = IService.STOPPED;

        Object[] sess;
        
        synchronized(sessions) 
        {
            // Copies the sessions under the lock, because stopping them changes the map.
            sess = sessions.values().toArray();
        }
        for(int i=0; i < sess.length; i++)
        {
            try
            {
                stopSession((Session)sess[i]);
            } catch (Exception ex) {
                new Message(Message.DEBUG,getPrimaryName(),ex).send();
            }
        }

        
        // Polls every 500 ms for up to 60000 ms (one minute) until the map is empty. After that it
        // returns even if sessions remain.
        long after = System.currentTimeMillis() + 60000;
        while (sessions.size() > 0 && after > System.currentTimeMillis())
        {
            try
            {
                 Thread.sleep(500);  // Give the sessions 1/2 second to die
            } catch (InterruptedException ex) {
            }
        }
        new Message(Message.SYSTEM, getPrimaryName(), 101).send();
    }




    public void suspendService() 
    {
        if (serviceState != IService.RUNNING) 
        	return;
        
        serviceState = IService.SUSPENDED;
        new Message(Message.SYSTEM, getPrimaryName(), 102).send();
    }




    public void resumeService() 
    {
        if (serviceState != IService.SUSPENDED) 
        	return;
        
        serviceState = IService.RUNNING;
        new Message(Message.SYSTEM, getPrimaryName(), 103).send();
    }




    public void validateService() 
    {
    }




    public String getTopicName() 
    { 
    	return "Service"; 
    }


	public String getFullName() 
	{ 
		return getTopicName() + " " + getPrimaryName(); 
	}


    public Statistics getStatistics()
    {
        Statistics st = new Statistics();
        st.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[]{new Integer(serviceState)}));
        if (started != null)
            st.put("STATRUNNINGSINCE", started);
        st.put("STATVERSION", vi.toString());
        // Values are read without the lock, so the counts can be slightly out of step with each
        // other.
        st.put("STATSM_RUNNING", sessions.size());
        st.put("STATSM_STARTED", sessionsStarted);
        st.put("STATSM_PEEKSESSIONS", sessionsPeak);
        st.put("SESSIONCLOSESTATE", getClosedPendingSessions());
        return st;
    }

    
    
    public int getStatActiveSessions()
    {
        return sessions.size();
    }

    
    
    /**
     * Counts sessions already marked closed but still in the map, which are waiting for removal.
     * It iterates without the lock.
     */
    public int getClosedPendingSessions()
    {
        int c = 0;
        for (Session s : (Collection<Session>) sessions.values()) {
			if (s.isClosed())
				c++;
		}
       return c;
    }


    public String[] getTopics()
    {
        return sessionMgrTopics;
    }


    public Object[] getTopicElements(String topic) throws NotFoundException
    {
        // Only the single "Session" topic is supported, compared case-insensitively. Any other
        // topic throws NotFoundException(-114).
        if (topic.equalsIgnoreCase(sessionMgrTopics[0]))
        {
            return sessions.values().toArray();
        } else {
            throw new NotFoundException(-114);
        }
    }


    public String topicToString(String topic, Object tel) 
    	throws NotFoundException
    {
        if (topic.equalsIgnoreCase(sessionMgrTopics[0]))
        {
            return tel.toString();
        } else {
            throw new NotFoundException(-114);
        }
    }






    public Object commandVerb(int verb, Object[] topicObjects, CommandTokenizer args)
    	throws InvalidCommandArgumentException, CommandException, Exception
    {
        // Only verb 1 with the argument "THREADS" is handled. Everything else throws
        // NotSupportedException.
        if (verb == IControl.COMMAND_VERB_KILL && args.remainder().equalsIgnoreCase("THREADS"))
        {
            killKillerThreads();
            return null;
        }

        throw new NotSupportedException();
    }


    public PropertyDescriptor[] getPropertyDescriptors() { return null; }
    public String getObjectProperty(String name) { return null; }
    public void setObjectProperty(String name, String value) { }
    public PropertyMap getObjectProperties() { return null; }
    public PropertyMap getObjectProperties(String topicElement) { return null; }

    


    /**
     * Returns the live internal map rather than a copy. Callers must lock on it themselves.
     */
    public Map getSessions()
    {
        return sessions;
    }








    /**
     * This inner class is the killer thread. It closes the session
     * and then removes itself from the list of killer threads.
     */
    protected static class SessionKillerThread extends Thread
    {
        Session session;
        SessionManager sm;

        public SessionKillerThread(SessionManager sm, Session s)
        {
            // A daemon thread, so it does not keep the JVM alive. It registers itself under the
            // session id as soon as it is built, before it starts.
            super(s.getFullName() + " Termination Thread");
            this.session = s;
            this.sm = sm;
            setDaemon(true);

            synchronized(sm.killerThreads)
            {
                sm.killerThreads.put(s.getId(),this);
            }
        }

        public void run()
        {
            // done() is not in a finally block, so if close() throws, the entry stays in
            // killerThreads and later stopSession calls are skipped.
            session.close();
            done();
        }

        protected void done()
        {
            synchronized(sm.killerThreads)
            {
                sm.killerThreads.remove(session.getId());
            }
        }

    }



}
