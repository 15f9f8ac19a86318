package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.IllegalServerStateException;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.Server;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.ClientNotAuthorizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.util.SessionClosedException;
import com.zalnenex.util.UserNotAuthenticatedException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry and entry point that maps native request objects to the Factory that builds their
 * BloxContext. All static methods delegate to the single instance held in factoryImpl.
 */
public class BloxContextFactoryImpl {

    protected static BloxContextFactoryImpl factoryImpl = new BloxContextFactoryImpl();

    /**
     * Searched front to back, and new registrations are placed at index 0, so the most recent
     * registration that matches a request class wins.
     */
    private FactoryRegistration[] registeredFactories = new FactoryRegistration[0];
    /**
     * Caches the Factory per concrete request class once a registration has matched, so the class
     * loading in matchingRequestClass runs once per class.
     */
    private Map factoryMap = Collections.synchronizedMap(new HashMap());
    static Class bloxContextFactoryImplClass;
    private SessionManager sessionManager;

    static Class factoryClass;

    private static class FactoryRegistration {

       private String requestClassName;
       private String factoryClassName;
       private Factory factory;

       public FactoryRegistration(String requestClassName, String factoryClassName) {
           this.requestClassName = requestClassName;
           this.factoryClassName = factoryClassName;
       }

       /**
        * Loads both classes by name so that registering a request type whose classes are absent
        * does not fail; any loading or instantiation error counts as no match. Each successful
        * match creates a new Factory instance.
        */
       public boolean matchingRequestClass(Class c) {
           try {
               ClassLoader classLoader = this.getClass().getClassLoader();
               Class requestClass = classLoader.loadClass(requestClassName);
               Class factoryClassLocal = classLoader.loadClass(factoryClassName);

               if (requestClass.isAssignableFrom(c)) {
                   // The Factory type check runs only when assertions are enabled, and the Factory
                   // class is loaded lazily into the shared static field.
                   assert ((factoryClass == null) ? (factoryClass = classForName("com.zalnenex.server.bloxcontext.Factory")) : factoryClass)
                           .isAssignableFrom(factoryClassLocal) : "Registered Factory is not a valid Factory";
                   factory = (Factory) factoryClassLocal.newInstance();
                   return true;
               } else {
                   return false;
               }
           } catch (Exception e) {
               return false;
           }
       }

       public Factory getFactory() {
           return factory;
       }
    }

    public BloxContextFactoryImpl() {
        super();
        // Set before the registerFactory calls because the static registerFactory delegates
        // through factoryImpl, which would otherwise still be unset during the first construction.
        factoryImpl = this;
        // Register the supported native request classes
        registerFactory("javax.servlet.http.HttpServletRequest", "com.zalnenex.server.bloxcontext.HttpServletBloxContextFactory");
        registerFactory("org.apache.jetspeed.portlet.PortletRequest", "com.zalnenex.server.bloxcontext.WebSpherePortalBloxContextFactory");
        registerFactory("javax.portlet.PortletRequest", "com.zalnenex.server.bloxcontext.WebSphereJSR168BloxContextFactory");
    }
    /**
     * Register the factory class for the specified
     * native request class.
     *
     * @param requestClass  Name of  native request class
     * @param factoryClass  Name of Factory that will be used to instantiate BloxContext
     */
    public static void registerFactory(String requestClass, String factoryClass) {
        factoryImpl._registerFactory(requestClass, factoryClass);
    }
    /**
     * Return the factory to instantiate BloxContext
     *
     * @param nativeRequest    Native request object
     */
    public static Factory getFactory(Object nativeRequest) {
        return factoryImpl._getFactory(nativeRequest);
    }
    /**
     * Return a BloxContext for the Web container request and response.
     *
     * @param nativeRequest    Native request object
     * @param nativeResponse    Native response object
     */
    public static BloxContext getBloxContext(Object nativeRequest, Object nativeResponse) {
        return factoryImpl._getBloxContext(nativeRequest, nativeResponse);
    }

    /**
     * Removes the Session sync object for the specified key.
     * @param key string key of session sync object
     */
    public static void clearSessionLockObject(String key) {
        SessionLock.removeLockObject(key);
    }

    protected String getPrimaryName() {
        return "BloxContextFactory";
    }

    /**
     * Return a BloxContext for the specified native request.  Returns an existing
     * BloxContext if one already exists for the request.  Otherwise creates a new BloxContext
     * and associates it with the AAS Session.
     * @param nativeRequest request object.
     * @param nativeResponse response object.
     * @return BloxContext
     * @exception IllegalServerStateException the server was not started, start failed, or otherwise cannot
     *                                  accept any requests.
     * @exception ClientNotAuthorizedException the client is not authorized to
     *                                         connect to the server.
     */
    public BloxContext _getBloxContext(Object nativeRequest, Object nativeResponse) {
        // A failed ping is only logged; the request goes on, and any real server failure is
        // reported by the catch block below.
        try {
            Server.getServer().ping();
        } catch (Exception e) {
            new Message(6, getPrimaryName(), e).send();
        }
        Factory factory = getFactory(nativeRequest);
        // the BloxContext could already exist
        BloxContextImpl bloxContext = factory.getExistingBloxContext(nativeRequest);
        if (bloxContext != null) {
            return bloxContext;
        }
        try {
            BloxContextImpl bloxContextImpl = factory.createBloxContext(nativeRequest, nativeResponse);
            // The first initialize passes a null session, so the context is not valid yet and
            // registerRequest skips RequestManager registration; this step only resolves the
            // Application and locales.
            bloxContextImpl.initialize(null, nativeRequest, nativeResponse);
            BloxRequest bloxRequest = bloxContextImpl.registerRequest(nativeRequest, nativeResponse);
            // Find or create the AAS session
            Session aasSession = getAASSession(bloxRequest);
            //  Create the BloxContext
            synchronized (aasSession) {
                // another thread may already have created the BloxContext
                bloxContext = aasSession.getBloxContextByContextPath(bloxRequest.getContextPath());
                if (bloxContext != null) {
                    // Drop the new BloxContext and bind the existing one to the BloxSession
                    factory.recycle(bloxContextImpl);
                    BloxSession bloxSession = bloxRequest.getBloxSession();
                    BloxContext hookedBloxContext = (BloxContext) bloxSession.getAttribute("aas.bloxContext");
                    // Rebinds only when the attribute differs, which avoids a redundant
                    // setAttribute on the BloxSession.
                    if (hookedBloxContext != bloxContext) {
                        bloxSession.setAttribute("aas.bloxContext", bloxContext);
                    }
                    return bloxContext;
                }
                // The second initialize attaches the session; application is already set, so the
                // application lookup and locale capture are not repeated.
                bloxContextImpl.initialize(aasSession, nativeRequest, nativeResponse);
                aasSession.registerBloxContext(bloxContextImpl);
            }
            assert bloxContextImpl.isValid() : "BloxContext not valid";
            return bloxContextImpl;
        } catch (ClientNotAuthorizedException e) {
            throw e;
        } catch (Exception e) {
            // Thrown if server is bad (started, but error)
            Server server = Server.getServer();
            // The server conditions are checked from most to least specific, and the first one
            // that applies decides the error code. Only when the server looks healthy is the
            // original failure logged and wrapped.
            if ( server.fatalError() )
                throw new IllegalServerStateException(20005,  new String[] {server.getFatalError()} , server.getFatalException());
            
            if ( !Server.isRunning()  )
                throw new IllegalServerStateException(20003);

            if ( !Server.servicesStarted() )
                throw new IllegalServerStateException(20004);
            
            new Message(6, getPrimaryName(), -376,
                    new Object[] {nativeRequest.getClass().getName()}, e).sendTrace();

            throw new IllegalServerStateException(-376, new Object[] {nativeRequest.getClass().getName()}, e);
        }
    }
    /**
     * Return the AAS Session.
     * Return the existing Session for the specified BloxRequest, if one exists.
     * Otherwise, create a new Session.
     */
    protected Session  getAASSession(BloxRequest bloxRequest) {
        String id = getSessionManager().getSessionId(bloxRequest);
        Session aasSession = null;
        if (id != null) {
            aasSession = getSessionManager().findSession(id);
            if (aasSession != null) {
                // A closed session is treated as missing, so a new one is created instead of
                // reusing it.
                if (aasSession.isClosed())
                    aasSession = null;
                else
                  // if the session was found, not new
                    aasSession.setNew(false);
            }
        }
        if (aasSession == null) {
            String clientAddr = bloxRequest.getRemoteAddr();
            aasSession = createSessionWithLock(bloxRequest);
            // The lock can hand back a session stored by another thread that has since closed;
            // that case is reported rather than retried.
            if (aasSession.isClosed())
               throw new SessionClosedException(-6529, new Object[] {clientAddr, bloxRequest.getContextPath()});
        }


        // Authentication runs for both found and newly created sessions, on every request.
        if ( !aasSession.authenticate(bloxRequest) ) {
             throw new UserNotAuthenticatedException(-231, new String[] {bloxRequest.getPrincipalUsername(), bloxRequest.getContextPath()});
        }

        return aasSession;
    }

    /**
     * To synchronize the HttpSession, lock by the sync key or the session id
     */
    protected Session createSessionWithLock(BloxRequest bloxRequest) {
        String key = null;
        Session aasSession = null;
        SessionLock lock = null;

        // An explicit aas.syncKey takes priority over the HttpSession id. If both are null, no
        // lock is taken and a session is created without coordination.
        if ((key = (String) bloxRequest.getAttribute("aas.syncKey")) == null) {
            key = bloxRequest.getBloxSession().getId();
        }
        try {
            if (key != null) {
                lock = SessionLock.createLock(key);
                aasSession = lock.getAASSession();
            }

            // A null session means this thread owns the lock, or another thread's creation failed;
            // either way this thread creates the session.
            if (aasSession == null) {
                aasSession = getSessionManager().createSession(bloxRequest, key);
            }
        } finally {
            // hand the session to waiting threads, even if creation failed
            if (lock != null) {
                // setAASSession keeps only the first non-null value, so a later thread cannot
                // replace the session already stored. release wakes a single waiter.
                lock.setAASSession(aasSession);
                SessionLock.removeIfStale(key, lock);
                lock.release();
            }
        }
        return aasSession;
    }

    /**
     * Registers the specified factory for the specified request
     * class.  The factory is used to create a BloxContext for the
     * specified request class.
     *
     * @param requestClassName          Name of request class.
     * @param factoryClassName          Name of Factory that will create BloxContext.
     */
    public void _registerFactory(String requestClassName, String factoryClassName) {
        FactoryRegistration factoryRegistration = new FactoryRegistration(requestClassName, factoryClassName);
        FactoryRegistration[] oldRegisteredFactories = registeredFactories;
        registeredFactories = new FactoryRegistration[oldRegisteredFactories.length+1];
        // Shifts existing entries one slot right to free index 0, so the newest registration takes
        // precedence.
        System.arraycopy(oldRegisteredFactories, 0, registeredFactories, 1, oldRegisteredFactories.length);
        registeredFactories[0] = factoryRegistration;
    }
    /**
     * Returns the registered factory for the specified request class.
     *
     * @param nativeRequest        Native Request object.
     * @return The factory that will create the BloxContext.
     */
    protected Factory _getFactory(Object nativeRequest) {
        Class requestClass = nativeRequest.getClass();
        // The map is synchronized; concurrent first lookups of the same class may each resolve a
        // factory, and the last put wins.
        Factory factory = (Factory) factoryMap.get(requestClass);
        if (factory != null) {
            return factory;
        }
        for (int i = 0; i < registeredFactories.length; i++) {
            FactoryRegistration factoryRegistration = registeredFactories[i];
            if (factoryRegistration.matchingRequestClass(requestClass)) {
                factory = factoryRegistration.getFactory();
                break;
            }
        }
        if (factory == null) {
            // Unregistered request types fail here, before any BloxContext work begins.
            throw new RuntimeException("No Factory registered for " + requestClass.getName());
        } else {
            factoryMap.put(requestClass, factory);
        }
        return factory;
    }
    /**
     * @return SessionManager
     * @throw ServerRuntimeException   if the SessionManager service is not registered.
     */
    protected SessionManager getSessionManager() {
        // Lazily cached; a missing service throws on every call until it becomes available.
        if (sessionManager == null) {
            //Get the AAS SessionManager.
            try {
                sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
            } catch (NotFoundException e) {
                throw new ServerRuntimeException(-10201, new Object[] {new ZalneNexArg("BLOXNAME")}, e);
            }
        }
        return sessionManager;
    }

    /**
     * A SessionLock object keeps track of the locking and synchronizing of an HttpSession
     */
    private static class SessionLock {

        private static final Map lockObjects = new HashMap();
        private Session aasSession;
        private boolean released;


        /**
         * Creates a new AAS syncronization object.  This object is used to
         * prevent two threads associated with the same HttpSession from creating
         * Blox Context objects simultaneously, causing problems with sessions.
         * @param key the key which is either the "aas.syncKey" attribute as set on the
         *            BloxRequest, or the HttpSession Id
         */
        private static SessionLock createLock(String key) {
            SessionLock lock;
            synchronized (lockObjects) {
                lock = (SessionLock) lockObjects.get(key);
                // if there was no object, or its session is closed
                if (lock == null || (lock.getAASSession()!=null && lock.getAASSession().isClosed())) {
                    // make the new sync obj; this thread creates the session
                    lock = new SessionLock();
                    lockObjects.put(key, lock);
                    return lock;
                 }
            }
            // wait until the creating thread has stored the session or released the lock
            lock.addLock();
            return lock;
        }

        /**
         * Removes the lock object for the key if it is still this lock and holds no session.
         */
        private static void removeIfStale(String key, SessionLock lock) {
            synchronized (lockObjects) {
                if (lockObjects.get(key) == lock && lock.getAASSession() == null)
                    lockObjects.remove(key);
            }
        }

        /**
         * removes the lock object from the syncs list
         */
        private static void removeLockObject(String key) {
            synchronized (lockObjects) {
                SessionLock lock = (SessionLock) lockObjects.get(key);
                if (lock != null)
                    lock.aasSession = null;

                lockObjects.remove(key);
            }
        }

       /**
         * Waits until the AAS Session has been stored in this lock object.
         */
        private synchronized void addLock() {
            // Returns immediately if the session is already stored or the lock was released. An
            // interrupt ends the wait silently, so the caller may get a null session and then
            // create one itself.
            if (getAASSession() == null && !released) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Wakes a thread waiting for the AAS Session.
         */
        private synchronized void release() {
            // Only one waiter is woken per release; other threads already waiting stay blocked
            // until another release on the same lock.
            released = true;
            notify();
        }

        public Session getAASSession() {
            return aasSession;
        }

        private void setAASSession(Session aasSession) {
            if (this.aasSession == null) {
                this.aasSession = aasSession;
            }
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, keeping the original as the cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
