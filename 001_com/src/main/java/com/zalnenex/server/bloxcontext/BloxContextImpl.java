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
 * Base BloxContext that ties Blox instances, listeners and attributes to one AAS Session and
 * Application. Subclasses come from a Factory, and the context is usable only once initialize has
 * set a session.
 */
public abstract class BloxContextImpl implements BloxContext, Serializable {

    protected static final long serialVersionUID = 0;

    private static RequestManager requestManager;
    private static SessionManager sessionManager;

    /**
     * Synchronized because Blox may be registered and removed from several request threads at
     * once.
     */
    protected Map bloxMap = Collections.synchronizedMap(new HashMap());

    protected Session abxSession;
    protected ListenerList listeners = new ListenerList();
    private boolean invalidated = false;
    protected Application application;
    /**
     * A plain HashMap, unlike bloxMap; every access locks on the map itself.
     */
    private HashMap attributes = new HashMap();
    private Locale[] locales;

    static Class bloxContextImplClass;
    static Class bloxContextEventListenerClass;

    /**
     * After the instantiation of the subclass, this method should be called.
     * The Application is located, and the Session is set for this BloxContext.
     */
    public void initialize(Session session, Object nativeRequest, Object nativeResponse) throws ServerException {
        abxSession = session;
        // if the application is not set yet
        if (application == null) {
            BloxRequest bloxRequest = registerRequest(nativeRequest, nativeResponse);
            application = getApplication(bloxRequest);
            // grab and store an array of locales on creation, as there is no sense in
            // creating the list of locales more than once
            Enumeration lEnum = bloxRequest.getLocales();
            ArrayList temp = new ArrayList();
            while (lEnum.hasMoreElements()) {
                temp.add(lEnum.nextElement());
            }
            // The locales list stays empty if the request reports no locales, in which case
            // getLocale fails.
            this.locales = (Locale[]) temp.toArray(new Locale[temp.size()]);
        }
    }
    /**
     * Recycle the BloxContext.
     * The BloxContext is restored to its intial state by this call.
     */
    public void recycle() {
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
     * Creates a BloxRequest for the native request and registers it with the RequestManager.
     *
     * @param request      native request object
     * @param response     native response object
     *
     * @return BloxRequest
     */
    public BloxRequest registerRequest(Object request, Object response) {
        Factory factory = BloxContextFactoryImpl.getFactory(request);
        BloxRequest bloxRequest = factory.createBloxRequest(this, request, response);
        try {
            // During the initialize sequence, this is not valid yet
            if (isValid())
               getRequestManager().registerRequest(bloxRequest, bloxRequest.getBloxResponse());
        } catch (ServerException e) {
            throw new ServerRuntimeException(e);
        }
        // Renews the session timeout only once a session is attached.
        ping(bloxRequest);
        return bloxRequest;
    }
    /**
     * The BloxContext is valid as long as it has not been invalidated and has an associated Session.
     */
    public boolean isValid() {
        return !invalidated && getSession() != null;
    }
    /**
     * Invalidate this BloxContext.  All Blox are deleted and the BloxContext
     * is unregistered from its Session.
     */
    public void invalidate() throws ServerBloxException {
        if (invalidated) {
            return;
        }
        clearBloxList();
        abxSession.unregisterBloxContext(this);
        invalidated = true;
    }
    /**
     * Returns the Session associated with the BloxContext.
     */
    public Session getSession() {
        return abxSession;
    }
    /**
     * Return the id of the associated Session.
     */
    public String getId() {
        return abxSession != null ? abxSession.getId() : null;
    }
    /**
     * Returns the Application associated with the BloxContext.
     */
    public Application getApplication() {
        return application;
    }
    /**
     * Return the context path of the BloxContext.
     */
    public String getContextPath() {
        Application application = getApplication();
        return application != null ? application.getContextPath() : null;
    }
    /**
     * Register a Blox with this BloxContext.
     */
    public void registerBlox(Blox blox) {
        String bloxName = blox.getBloxName();
        // Duplicate names are caught only when assertions are enabled; otherwise put silently
        // replaces the earlier Blox without any removal event.
        assert getBlox(bloxName) == null : toString() + ": " + bloxName + " already exists";
        bloxMap.put(bloxName, blox);
        notifyListeners(blox, true);
    }
    /**
     * Remove a Blox from this BloxContext.
     */
    public void removeBlox(Blox blox) {
        // Listeners get a destroy event even if the name was not registered.
        bloxMap.remove(blox.getBloxName());
        notifyListeners(blox, false);
    }
    /**
     * Clears the list of Bloxes associated with this BloxContext.
     * Each Blox in the collection is deleted.
     *
     * @exception ServerBloxException
     */
    protected synchronized void clearBloxList() throws ServerBloxException {
        // Works on a snapshot, since deleteBlox may call back into removeBlox and change bloxMap
        // while the loop runs.
        Blox[] blox = getBlox();
        for (int i = 0; i < blox.length; i++) {
            blox[i].deleteBlox();
        }
        bloxMap.clear();
    }
    /**
     * Returns the Blox associated with the specified bloxname
     *
     * @param bloxName        Bloxname to search for
     * @return Blox
     */
    public synchronized Blox getBlox(String bloxName) {
        return (Blox) bloxMap.get(bloxName);
    }
    /**
     * Returns an array of Bloxes associated with this BloxContext.
     *
     * @return Blox[]
     */
    public Blox[] getBlox() {
        // Contents are copied in one synchronized toArray call, so the array is sized to fit them.
        return (Blox[]) bloxMap.values().toArray(new Blox[0]);
    }
    /**
     * Deletes the Blox if it is registered with this BloxContext.
     */
    public synchronized void deleteBlox(Blox blox) throws ServerBloxException {
        String bloxName = blox.getBloxName();
        if (!bloxMap.containsKey(bloxName)) {
            throw new ServerBloxException(-10500, new Object[] {blox.getBloxName()});
        }
        blox.deleteBlox();
    }
    /**
     * Register a BloxContextEventListener.
     * A BloxContextEvent is sent when a Blox is registered and removed from this BloxContext.
     *
     * @param listener        BloxContextEventListener to register.
     */
    public void addBloxContextEventListener(BloxContextEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addListener(listener);
        }
    }
    /**
     * Remove a BloxContextEventListener.
     * A BloxContextEvent is sent when a Blox is registered and removed from this BloxContext.
     *
     * @param listener        BloxContextEventListener to remove.
     */
    public void removeBloxContextEventListener(BloxContextEventListener listener) {
        listeners.removeListener(listener);
    }
    /**
     * Sends a BloxContextEvent to all registered BloxContextEventListeners.
     */
    protected void notifyListeners(Blox blox, boolean creating) {

        // The listener class is loaded lazily into the static field. Each listener receives its
        // own event object.
        BloxContextEventListener[] listeners = (BloxContextEventListener[]) this.listeners.getListeners(bloxContextEventListenerClass!=null?bloxContextEventListenerClass:(bloxContextEventListenerClass = classForName("com.zalnenex.blox.BloxContextEventListener")));

        for (int i = 0; i < listeners.length; i++) {
            BloxContextEvent event = new BloxContextEvent(this, blox);
            if (creating) {
                listeners[i].bloxCreated(event);
            } else {
                listeners[i].bloxDestroyed(event);
            }
        }
    }
    /**
     * @return SessionManager
     * @throw ServerBloxRuntimeException   if the SessionManager service is not registered.
     */
    protected SessionManager getSessionManager() {
        if (sessionManager == null) {
            //Get the AAS SessionManager.
            try {
                sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
            } catch (NotFoundException e) {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, "Abstract_Blox_static_initializer", new Object[] {new ZalneNexArg("BLOXNAME")}, e);
            }
        }
        return sessionManager;
    }
    /**
     * @return RequestManager
     * @throw ServerBloxRuntimeException   if the RequestManager service is not registered.
     */
    protected RequestManager getRequestManager() throws ServerBloxRuntimeException {
        if (requestManager == null) {
            //Get the AAS RequestManager.
            try {
                requestManager = (RequestManager) ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null);
            } catch (NotFoundException e) {
                throw SSExceptionHelper.createServerBloxRuntimeException(-10201, "Abstract_Blox_static_initializer", new Object[] {new ZalneNexArg("BLOXNAME")}, e);
            }
        }
        return requestManager;
    }
    /**
     * @return AAS Application associated with the BloxRequest
     * @param bloxRequest BloxRequest
     *
     * @throw ServerException if Application for the specified BloxRequest is not found.
     */
    protected Application getApplication(BloxRequest bloxRequest) throws ServerException {
        ApplicationManager appmgr;
        Application application = null;

        try {
            appmgr = (ApplicationManager) com.zalnenex.server.service.ServiceManager.getServiceManager().getService(ServiceManager.SVC_APPMGR);
        } catch (com.zalnenex.util.NotFoundException e) {
            throw new ServerRuntimeException(e);
        }

        String appName = null;
        try {
              // if application is bound by the context path - use that
              application = appmgr.getApplicationByContextPath(bloxRequest.getContextPath());

              if (application != null) {
             	return application;
              }
        } catch (Exception e) {}
	
        try {
            appName = Server.getServer().getApplicationName(bloxRequest);    
            // otherwise look it up by application name
            application = appmgr.findApplication(appName);
        } catch (Exception e) {}
	
        // Reached when neither the context-path lookup nor the name lookup found an application,
        // including when both threw.
        if (application == null) {
            throw new ServerException(-375, new Object[] {bloxRequest.getContextPath()});
        }
	
        return application;
    }
    /**
     * Returns the value of the AAS_SessionID cookie if it exists.  null is returned if not found
     */
    public static String getId(HttpServletRequest request) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null)
            return null;
        for (int i = 0; i < cookies.length; i++) {
            Cookie cookie = cookies[i];
            if (cookie.getName().equals("AAS_SessionID")) {
                String id = cookie.getValue();
                if (id.length() > 0)
                    return id;
                return null;
            }
        }
        return null;
    }
    /**
     * Reset the Session timeout.
     *
     * @param bloxRequest BloxRequest
     */
    protected void ping(BloxRequest bloxRequest) {
        if (abxSession != null) {
            abxSession.ping(bloxRequest);
        }
    }
    /**
     * Returns the value of the named attribute as an Object.
     *
     * @param name the name of the attribute
     * @return the value of the attribute
     */
    public Object getAttribute(String name) {
        synchronized (attributes) {
            return attributes.get(name);
        }
    }
    /**
     * Sets an attribute with the specified object.
     *
     * @param name the name of the attribute to set
     * @param value the value of the attribute to set
     */
    public void setAttribute(String name, Object value) {
        synchronized (attributes) {
            attributes.put(name, value);
        }
    }
    /**
     * Returns an Enumeration containing the names of the attributes.
     *
     * @return Enumeration of attribute names
     */
    public Enumeration getAttributeNames() {
        Vector keys = new Vector();
        synchronized (attributes) {
            keys.addAll(attributes.keySet());
        }
        return keys.elements();
    }
    /**
     * Removes the attribute with the specified name.
     *
     * @param name the name of the attribute to be removed
     */
    public void removeAttribute(String name) {
        synchronized (attributes) {
            attributes.remove(name);
        }
    }
    /**
     * Returns the name of the primary class.
     */
    protected String getPrimaryName() {
        return "Blox Context";
    }
    /**
     * Blox Context does not Serialize.
     */
    protected Object writeReplace() {
        new Message(6, getPrimaryName(), -9314).send();
        return null;
    }
    /**
     * Return the BloxContext with the specified contextPath
     * @param contextPath the context path
     * @return BloxContext
     */
    public BloxContext getBloxContext(String contextPath) {
        // Looks up other contexts only while this one is valid, whereas
        // getBloxContextByApplication needs just an attached session.
        if (isValid()) {
            return getSession().getBloxContextByContextPath(contextPath);
        }
        return null;
    }
    /**
     * Return the BloxContext with the specified Application name
     * @param applicationName name of Application
     * @return BloxContext
     */
    public BloxContext getBloxContextByApplication(String applicationName) {
        if (getSession() != null) {
            return getSession().getBloxContextByApplicationName(applicationName);
        }
        return null;
    }
    /**
     * Return a String describing the BloxContext
     * @return String
     */
    public String toString() {
        Application app = getApplication();
        StringBuffer buffer = new StringBuffer("BloxContext:");
        Blox[] blox = getBlox();
        buffer.append((abxSession != null ? abxSession.getPrimaryName() : "null"));
        buffer.append(", ").append((app != null ? app.getContextPath() : "null"));
        buffer.append(", [");
        for (int i = 0; i < blox.length; i++) {
            if (i != 0)
                buffer.append(',');
            buffer.append(blox[i].getBloxName());
        }
        buffer.append("]");
        return buffer.toString();
    }
    /**
    * @return an array of the user's preferred locales
    */
    public Locale[] getLocales() {
        return this.locales;
    }
    public Locale getLocale() {
        // Throws if locales is null, such as after recycle or before initialize, or if it is
        // empty.
        return this.locales[0];
    }

    public void setLocales(Locale[] locales)
    {
	this.locales = locales;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
