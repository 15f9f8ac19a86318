package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextEvent;
import com.zalnenex.blox.BloxContextEventListener;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.ListenerList;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ServerRuntimeException;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * <code>BloxContextImpl</code> is the implementation of the BloxContext interface.
 * A BloxContext is a light-weight object that manages Blox within a Session and an Application.
 */
public abstract class BloxContextImpl implements BloxContext, Serializable {

	protected static final long serialVersionUID = 0L;
	
    protected Session abxSession;
    /**
     * Wrapped in a synchronized map because blox are added and removed from several request
     * threads; compound steps such as clearBloxList and deleteBlox still lock the map themselves.
     */
    protected Map bloxMap = Collections.synchronizedMap( new HashMap() );
    protected ListenerList listeners = new ListenerList();
    private boolean invalidated = false;
    
    protected Application application; 
    
    private HashMap attributes = new HashMap();
    
	/**
	 * Looked up lazily and cached for the whole class, so every context shares one manager; the
	 * null check is not synchronized, so two threads may both look it up the first time.
	 */
	static private SessionManager sessionManager;
    static private RequestManager requestManager;

	/**
	 *  This method initializes BloxContextImpl. The Application and the
	 *  preferred locales are established from the first request.
	 */
	public void initialize(Session as, Object request, Object response ) throws ServerException {
	    abxSession = as;	    
	    // The application and locales are taken from the first request only; later calls change
	    // just the session until recycle() clears the application.
	    if ( application == null ) {
		    BloxRequest abxrequest = registerRequest(request, response); 
		    application = getApplication(abxrequest);
		    
		    Enumeration enumeration = abxrequest.getLocales();
		    ArrayList array = new ArrayList();
		    while ( enumeration.hasMoreElements() ) {
		    	array.add( enumeration.nextElement() );
		    }
		    // Keeps the request's order of preference, so getLocale() returns the first entry; it
		    // is an empty array when the request lists no locales.
		    locales = (Locale[])array.toArray( new Locale[array.size()] );
	    }
	}

	/**
	 * This method recycles the BloxContextImpl for a subsequent request.
	 */
	public void recycle() {
		// Puts every field back to its starting value so a pooled instance carries no blox,
		// listeners, attributes or locales into its next use.
		abxSession = null;
		bloxMap.clear();
		listeners.clear();
		invalidated = false;
		application = null;
		synchronized (attributes) {
			attributes.clear();
		}
		locales = null;
	}
    
	/**
	 * Returns the <code>BloxRequest</code> for the specified servlet request and
	 * registers the active thread with the <code>RequestManager</code>.
	 *
	 * @param	request the servlet request
	 * @param	response the servlet response
	 */
	public BloxRequest registerRequest( Object request, Object response ) {
		// The factory is chosen from the request object, so each request type gets its own
		// BloxRequest wrapper.
		BloxRequest r = BloxContextFactoryImpl.getFactory(request).createBloxRequest(this, request, response);
		try {
			// An invalid context still gets a BloxRequest and a session ping, but it is not
			// registered with the RequestManager.
			if( isValid() )
				getRequestManager().registerRequest( r, r.getBloxResponse() );
		}
		catch (ServerException sex) {
			// The checked ServerException is wrapped because this method declares no checked
			// exceptions.
			throw new ServerRuntimeException(sex);
		}

		ping( r );
		return r;
	}

	/**
	 * An invalid Blox Context is one which has been invalidated (i.e. invalidate() was called)
	 * or has no session.
	 */
	public boolean isValid() {
		// A context without a session is invalid but logs nothing; only an invalidated context
		// sends the message, using "-1" as the session id when there is no session.
		if( !invalidated && getSession() != null ) return true;
		if( invalidated ) {
			String sessionid;
			if( getSession()==null ) sessionid = "-1";
			else sessionid = getSession().getId();
			new Message( Message.INFO, getPrimaryName(), 185, new Object[]{ sessionid } ).send();
		}
		return false;
	}
    /**
     * Invalidates the bloxcontext.
     */
	public void invalidate() {
		// Repeat calls do nothing, so listeners hear bloxDestroyed only once per blox.
		if( invalidated ) return; 	// already done.
		clearBloxList();
		// Requires a session; calling this after recycle() or before initialize() throws a
		// NullPointerException.
		abxSession.unregisterBloxContext(this);
		invalidated = true;
	}
	
	/**
	 * This method returns the Session associated with this BloxContext
	 */
	public Session getSession() {
		return abxSession;
	}
	
	public String getId() {
		return (abxSession != null ? abxSession.getId() : null );
	}

    /**
     * Returns the application associated with this BloxContext
	 *
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Returns the contextpath of the application associated with this BloxContext
     */
	public String getContextPath() {
		Application app = getApplication();
		return (app!=null ? app.getContextPath() : null);
	}
	
    /**
     * Registers a Blox with the BloxContext and notifies the listeners.
     */
    public void registerBlox(Blox blox ) {
		String bloxname = blox.getBloxName();
		// The duplicate check runs only with assertions on; otherwise a second blox with the same
		// name replaces the first without notice.
		assert getBlox(bloxname)==null
			: toString() + ": " + bloxname + " already exists";

	    bloxMap.put( bloxname, blox );
		notifyListeners(blox, true);
    }


	/**
	 * Removes the blox from the map and notifies the listeners.
	 */
	public void removeBlox(Blox blox ) throws ServerBloxException {
		// Listeners are notified even when no blox with that name was in the map.
		bloxMap.remove( blox.getBloxName() );
		notifyListeners(blox, false);
	}

    /**
     * Clears all the blox from the tracking list
     *
     */
	protected void clearBloxList() {
	    // Takes the snapshot before locking, so a blox registered between the snapshot and clear()
	    // is removed without a bloxDestroyed event.
	    Blox[] bloxes = getBlox();
	    synchronized (bloxMap) {
		    for (int count = 0; count < bloxes.length; count++) {
		    	notifyListeners( bloxes[count], false );
		    }
		    bloxMap.clear();
	    }
	}

    /**
     * Returns the specified blox
     * 
     */
    public Blox getBlox(String name){
        return (Blox)bloxMap.get( name);
    }


    /**
     * Returns all blox within this context.
     * @return Returns the blox.
     */
    public Blox[] getBlox(){
        // Returns a copy, so callers can loop over it while blox are added or removed. The copy is
        // made in one synchronized toArray call, so the array is sized to fit it.
        return (Blox[])(bloxMap.values().toArray(new Blox[0]));
    }
    
    /**
     * Deletes a blox known to this context.
     * @param blox The blox to delete.
     */
    public void deleteBlox(Blox blox)
    	throws ServerBloxException{
        String key = blox.getBloxName();
        // The map stays locked while the blox deletes itself, so another thread cannot remove the
        // entry between the check and the delete.
        synchronized (bloxMap){
            if(!bloxMap.containsKey(key)){
        		throw new ServerBloxException(-10500, new Object[]{blox.getBloxName()});
            }
            blox.deleteBlox();;
        }
    }



    /**
     * Adds a BloxContextEventListener to receive bloxcreated/bloxdestroyed events.
     * @param listener The listener to add.
     */
	public void addBloxContextEventListener(BloxContextEventListener listener) {
		// Prevents the same listener being added twice, which would deliver each event to it
		// twice.
		if( listeners.contains(listener)==false )
			listeners.addListener(listener);
	}

    /**
     * Removes a BloxContextEventListener.
     */
	public void removeBloxContextEventListener(BloxContextEventListener listener) {
		listeners.removeListener(listener);
	}

	protected void notifyListeners(Blox blox, boolean create) {
        BloxContextEventListener[] temp = (BloxContextEventListener[])listeners.getListeners(BloxContextEventListener.class);
        for (int count = 0; count < temp.length ; count++) {
       		// Each listener gets its own event object.
       		BloxContextEvent evt = new BloxContextEvent( this, blox );
    		if( create ) temp[count].bloxCreated(evt);
    		else temp[count].bloxDestroyed(evt);
   		}
	}

    protected SessionManager getSessionManager() {
        if( sessionManager == null ) {
            try {
                sessionManager = (SessionManager)ServiceManager.getService( ServiceManager.SVC_SESSIONMGR, null);
            }catch( NotFoundException e ) {
                // A missing session service becomes an unchecked exception, so callers do not have
                // to declare it.
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201,"Abstract_Blox_static_initializer",new Object[]{new ZalneNexArg("BLOXNAME")},e);
            }
        }
        return sessionManager;
    }

    protected RequestManager getRequestManager()
    	throws ServerBloxRuntimeException {
        // Same lazy, shared and unsynchronized caching as getSessionManager.
        if( requestManager == null ) {
            try {
                requestManager = (RequestManager)ServiceManager.getService( ServiceManager.SVC_REQUESTMGR, null);
            }catch( NotFoundException e ) {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201,"Abstract_Blox_static_initializer",new Object[]{new ZalneNexArg("BLOXNAME")},e);
            }
        }
        return requestManager;
    }

    
    protected Application getApplication(BloxRequest request) throws ServerException {        
		Application app = null;
	    // get the Application
	    ApplicationManager am;
		try {
			am = (ApplicationManager)ServiceManager.getServiceManager().getService(ServiceManager.SVC_APPMGR);
		}
		catch( NotFoundException e ) {
			// can't find AppManager.
			throw new ServerRuntimeException(e);
		}

		// try to find the application by the request's context path
		try {
			// The context path is tried first; any exception from that lookup is ignored and the
			// name-based lookup follows.
			app = am.getApplicationByContextPath( request.getContextPath() );
			if( app!=null ) return app;
		}
		catch (Exception e) {}

		// compute default application name and attempt to find by name
		try {
			// Second attempt uses the application name the Server derives from the request; its
			// failures are ignored too.
			app = am.findApplication( Server.getServer().getApplicationName(request) );
		}
		catch (Exception e) {}
		
		// Throws only when both lookups find nothing; the error carries the request's context
		// path.
		if( app == null ) 
			throw new ServerException(-375, new Object[]{ request.getContextPath() });
		return app;
	}

    /**
     * Return the Zalnenex Session ID from the given request.
     */
    public static String getId( HttpServletRequest request ) {
        final String sessionCookie = "AAS_SessionID";

        // find cookie with name sessionCookie and return the value of the cookie
        Cookie[] cookies = request.getCookies();
        // getCookies() returns null when the request has no cookies.
        if( cookies==null ) return null;
        for (int count = 0; count < cookies.length; count++) {
            Cookie cookie = cookies[count];
            if( cookie.getName().equals(sessionCookie) ) {
                String value = cookie.getValue();
                // An empty cookie value is treated the same as having no session id.
                return value.length()>0 ? value : null;
            }
        }
        return null;
    }
    
    protected void ping( BloxRequest request ) {
	    if( abxSession!=null )
	    	abxSession.ping(request);
    }

    //
    // Attributes stored locally in this BloxContext.
    //
    public Object getAttribute( String key ) {
    	synchronized (attributes) {
    		return attributes.get(key);
    	}
    }
    public void setAttribute( String key, Object value ) {
    	synchronized (attributes) {
    		attributes.put( key, value );
    	}
    }
    /**
     * Copies the key set, so the caller gets a fixed list that later attribute changes do not
     * affect.
     */
    public Enumeration getAttributeNames() {
    	Vector v = new Vector();
    	synchronized (attributes) {
    		v.addAll( attributes.keySet() );
    	}
    	return v.elements();
    }
    public void removeAttribute( String key ) {
    	synchronized (attributes) {
    		attributes.remove(key);
    	}
    }
    
    
	/**
	 * Return the primary name for this class. Used for error logging.
	 * @return the primary name
	 */
	protected String getPrimaryName() {
		return "Blox Context";
	}

	/**
	 * A BloxContext is not serialized: this method writes a message to the
	 * log and replaces the object with null.
	 */
	protected Object writeReplace() throws ObjectStreamException {
		new Message( Message.ERROR, getPrimaryName(), -9314 ).send();
		// Returning null means a serialized holder keeps a null reference where this context was.
		return null;
	}

	/**
	 * Returns the BloxContext of the AXServer Application associated with 
	 * the specified contextPath in the Session. 
	 *
	 * @param contextpath the context path of the Application
	 * 
	 * @return the BloxContext or null if it does not exist.
	 */
	public BloxContext getBloxContext(String contextpath) {
		if( isValid() ) return getSession().getBloxContextByContextPath(contextpath);
		return null;
	}
	
	/**
	 * Returns the BloxContext of the AXServer Application with the specified
	 * name in the Session. 
	 *
	 * @param applicationName the name of the Application
	 * 
	 * @return the BloxContext or null if it does not exist.
	 */
	public BloxContext getBloxContextByApplication(String applicationName) {
	    Session sess = getSession();
		if( sess != null ) return sess.getBloxContextByApplicationName(applicationName);
		return null;
	}

	/**
	 * toString
	 */
	public String toString() {
		Application app = getApplication();
		StringBuffer sb = new StringBuffer( "BloxContext:" );
		Blox[] bloxes = getBlox();
			
		sb.append( abxSession!=null ? abxSession.getPrimaryName() : "null" ).append(", "); 
		sb.append( app!=null ? app.getContextPath() : "null" ).append(", [");
		for( int i=0; i<bloxes.length; i++ ) {
			if( i!=0 ) sb.append(',');
			sb.append( bloxes[i].getBloxName() );
		}
		sb.append("]");
		return sb.toString();
	}

	// ---------------------------------------------------------------------------
	// locales
	// ---------------------------------------------------------------------------
	
    private Locale [] locales;
    
    public Locale[] getLocales() {
		return locales;
	}

	public Locale getLocale() {
		// Throws if locales is null (before initialize or after recycle) or is an empty array.
		return this.locales[0]; // return the first preferred
	}

	public void setLocales(Locale[] locales) {
		this.locales = locales;
	}
}
