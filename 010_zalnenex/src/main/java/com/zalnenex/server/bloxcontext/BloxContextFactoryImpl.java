package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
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

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * @preserve api
 * 
 * <code>BloxContextFactoryImpl</code> manages BloxContext instances.
 * 
 */
public class BloxContextFactoryImpl
{
	// Static instance
	protected static BloxContextFactoryImpl factoryImpl = new BloxContextFactoryImpl();

	/* FactoryRegistration class*/
	private static class FactoryRegistration
	{
		private String requestClassName;
		private String factoryClassName;
		private Factory factory;

		public FactoryRegistration(String reqClassName, String facClassName)
		{
			requestClassName = reqClassName;
			factoryClassName = facClassName;
		}
		
		/**
		 * Loads both class names through the request class's own loader so that container-specific
		 * request types can be found; any failure, including a missing class, returns false.
		 */
		public boolean matchingRequestClass(Class reqClass)
		{
			try
			{
				ClassLoader cl = reqClass.getClassLoader();
				Class regReqClass = cl.loadClass(requestClassName);
				Class facClass = loadFactoryClass(cl);

				if (regReqClass.isAssignableFrom(reqClass))
				{
					assert Factory.class.isAssignableFrom(facClass) : "Registered Factory is not a valid Factory";
					// A new factory instance is created on every successful match; _getFactory
					// caches the result per request class so this happens once per class.
					factory = (Factory)facClass.newInstance();
					return true;
				}
			}
			catch (Exception e)
			{
			}
			return false;
		}
		
		/**
		 * The factory comes from the request's loader where the container sees the server's
		 * classes; where it does not (Jetty's own loader), from the web application's loader.
		 */
		private Class loadFactoryClass(ClassLoader requestLoader) throws ClassNotFoundException
		{
			try
			{
				return requestLoader.loadClass(factoryClassName);
			}
			catch (ClassNotFoundException e)
			{
				ClassLoader webapp = Thread.currentThread().getContextClassLoader();
				if (webapp == null)
					webapp = FactoryRegistration.class.getClassLoader();
				return webapp.loadClass(factoryClassName);
			}
		}

		public Factory getFactory()
		{
			return factory;
		}
	}

	
	// factory data
	private FactoryRegistration[] registeredFactories = new FactoryRegistration[0];
	private Map factoryMap = Collections.synchronizedMap(new HashMap());

	// used to obtain reference to SessionManager
	private SessionManager sessionManager;
	
	public BloxContextFactoryImpl()
	{
		// Save off static reference.
		factoryImpl = this;
		
		// register the default factories
		// The order of registration is important: each factory is prepended,
		// so the last one registered is checked first.
		registerFactory("javax.servlet.http.HttpServletRequest", "com.zalnenex.server.bloxcontext.HttpServletBloxContextFactory");
		// The three registrations are prepended in turn, so the JSR 168 portlet request is tried
		// first and HttpServletRequest last; a portlet request that also implements
		// HttpServletRequest gets the portlet factory.
		registerFactory("org.apache.jetspeed.portlet.PortletRequest", "com.zalnenex.server.bloxcontext.WebSpherePortalBloxContextFactory");
		registerFactory("javax.portlet.PortletRequest", "com.zalnenex.server.bloxcontext.WebSphereJSR168BloxContextFactory");
	}
	
	/**
	 * Registers a factory for a request class.
	 * 
	 * @param requestClassName
	 *            fully qualified classname of the request
	 * @param factoryClassName
	 *            the classname of the factory used to create the BloxContext
	 */
	public static void registerFactory(String requestClassName, String factoryClassName)
	{
		factoryImpl._registerFactory(requestClassName, factoryClassName);
	}
	
	/**
	 * Returns the Factory for the client request.
	 */
	public static Factory getFactory(Object clientRequest)
	{
		return factoryImpl._getFactory(clientRequest);
	}

	/**
	 * Returns a BloxContext instance for a client request and response.
	 * 
	 * @param clientRequest
	 *            the servlet request
	 * @param clientResponse
	 *            the servlet response
	 * @return a <code>BloxContext</code> instance.
	 * @throws IllegalServerStateException
	 *             if the server is not in a valid state.
	 */
	public static BloxContext getBloxContext(Object clientRequest, Object clientResponse)
	{
		return factoryImpl._getBloxContext(clientRequest, clientResponse);
	}

	protected String getPrimaryName()
	{
		return "BloxContextFactory";
	}

	/**
	 * Returns a BloxContext instance for a client request and response.
	 * 
	 * @param clientRequest
	 *            the servlet request
	 * @param clientResponse
	 *            the servlet response
	 * @return a <code>BloxContext</code> instance.
	 * @throws IllegalServerStateException
	 *             if the server is not in a valid state.
	 */
	public BloxContext _getBloxContext(Object clientRequest, Object clientResponse)
	{
		// ping the server
		try
		{
			Server.getServer().ping();
		}
		catch (Exception e)
		{
			// A failed ping is only reported; context creation still goes ahead.
			new Message(Message.ERROR, getPrimaryName(), e).send();
		}
		
		// create the context
		Factory factory = getFactory(clientRequest);
		BloxContextImpl bloxContext = factory.getExistingBloxContext(clientRequest);
		if (bloxContext != null)
		{
			return bloxContext;
		}

		try
		{			
			bloxContext = factory.createBloxContext(clientRequest, clientResponse);
			
			// First initialize pass with no session; the second call below supplies the AAS
			// session once it is known.
			bloxContext.initialize(null, clientRequest, clientResponse);

			// create the AAS request
			BloxRequest aasRequest = bloxContext.registerRequest(clientRequest, clientResponse);

			// synchronizing on the session is key
			// it is feasible for two threads to get into this method at
			// the same time with different clientRequest(s)
			// the AAS session is the same though
			// because the HttpSession is the same
			Session aasSession = getAASSession(aasRequest);
			synchronized (aasSession)
			{
				// It is possible two different threads with the same session
				// but different contexts get into this block.
				BloxContextImpl bloxContextByContextPath = aasSession.getBloxContextByContextPath(aasRequest.getContextPath());
				// Another thread has already registered a context for this context path in the
				// same session, so this one is recycled and the existing context is returned and
				// stored in the blox session.
				if (bloxContextByContextPath != null)
				{
					factory.recycle(bloxContext);
					aasRequest.getBloxSession().setAttribute("aas.bloxContext", bloxContextByContextPath);
					return bloxContextByContextPath;
				}
				// Begin the initialize phase of BloxContext
				bloxContext.initialize(aasSession, clientRequest, clientResponse);

				aasSession.registerBloxContext(bloxContext);
			}
			// should always be valid
			assert bloxContext.isValid() : "BloxContext not valid";
			
			// return the context
			return bloxContext;
		}
		catch (ClientNotAuthorizedException e)
		{
			// Rethrown as is so that an authorization refusal is not hidden behind the generic
			// server-state errors below.
			throw e;
		}
		catch (Exception e)
		{
			// The checks run in this order: fatal error first, then services not started, then
			// server not running, and only then a generic -376 error naming the request class.
			Server server = Server.getServer();
			if (server.fatalError())
			{
				throw new IllegalServerStateException(20005, new String[] { server.getFatalError() }, server.getFatalException());
			}
			else if (Server.isRunning() && !Server.servicesStarted())
			{
				throw new IllegalServerStateException(20004);
			}
			else if (!Server.isRunning())
			{
				throw new IllegalServerStateException(20003);
			}
			else
			{
				new Message(Message.ERROR, getPrimaryName(), -376, new Object[] { clientRequest.getClass().getName() }, e).sendTrace();
				throw new IllegalServerStateException(-376, new Object[] { clientRequest.getClass().getName() }, e);
			}
		}
	}
	/* guarantee that the session is returned */
	private Session getAASSession(BloxRequest aasRequest)
	{
		Session session = null;

		// get the session ID
		String sessionID = getSessionManager().getSessionId(aasRequest);
		
		if (sessionID != null)
		{
			// find the AAS session based on the session ID
			session = getSessionManager().findSession(sessionID);
			if (session != null)
			{
				// a closed session is not reused
				if (session.isClosed())
				{
					session = null;
				}
				else
				{
					// otherwise use it
					session.setNew(false);
				}
			}
		}
		if (session == null)
		{					
			String clientHost = aasRequest.getRemoteAddr();
			// Only a new session checks the client host; a request that finds an existing open
			// session skips this check.
			if (!Server.getServer().isAuthorizedClient(clientHost))
			{
				throw new ClientNotAuthorizedException(115, new Object[] { clientHost, aasRequest.getContextPath() });
			}
			session = createSessionWithLock(aasRequest);
			if (session.isClosed())
			{
				throw new SessionClosedException(-6529, new Object[] { clientHost, aasRequest.getContextPath() });
			}
		}

		// session has been found and no one has authenticated it yet
		if (!session.authenticate(aasRequest))
		{
			throw new UserNotAuthenticatedException(-231, new String[] { aasRequest.getPrincipalUsername(), aasRequest.getContextPath() });
		}

		return session;
	}
	
	/**
	 * synchronize on a session to prevent two threads from creating the same session
	 */
	protected Session createSessionWithLock(BloxRequest aasRequest)
	{
		Session session = null;
		SessionLock lock = null;

		// try to find a key to synchronize on:
		// first the request attribute "aas.syncKey",
		String syncKey = (String) aasRequest.getAttribute("aas.syncKey");
		// then, except on Tomcat, the blox session id
		if ((syncKey == null) && !Server.getServer().isTomcat())
			syncKey = aasRequest.getBloxSession().getId();

		try
		{
			if (syncKey != null)
			{
				lock = SessionLock.createLock(syncKey);
				session = lock.getAASSession();
			}
			if (session == null)
			{
				// if we made it this far, then AAS doesn't have a session
				// create a new AAS session
				session = getSessionManager().createSession(aasRequest);
			}
		}
		finally
		{
			if (lock != null)
			{
				// The finally block always records the session and releases the lock, even when
				// creation throws, so waiting threads are not left blocked.
				lock.setAASSession(session);
				lock.release();
			}
		}

		return session;
	}
	
	/**
	 * The Factory instance is to create BloxContext impl objects.
	 * The factory will be registered before any existing
	 * factories.
	 * 
	 * @param requestClassName
	 *            fully qualified classname of the request
	 * @param factoryClassName
	 *            the classname of the factory used to create the BloxContext
	 */
	public void _registerFactory(String requestClassName, String factoryClassName)
	{
		// Register the new factory
		FactoryRegistration registration = new FactoryRegistration(requestClassName, factoryClassName);
		
		// prepend to beginning of list of factories
		FactoryRegistration[] oldFactories = registeredFactories;
		// Copy-on-prepend: the array is replaced, not modified in place, so the newest
		// registration is checked first.
		registeredFactories = new FactoryRegistration[oldFactories.length + 1];
		System.arraycopy(oldFactories, 0, registeredFactories, 1, oldFactories.length);
		registeredFactories[0] = registration;
	}
	
	protected Factory _getFactory(Object clientRequest)
	{
		Class reqClass = clientRequest.getClass();
		
		// have I found this already?
		Factory factory = (Factory)factoryMap.get(reqClass);
		if (factory != null)
			return factory;
		
		// try to find it
		for (int i = 0; i < registeredFactories.length; i++)
		{
			FactoryRegistration reg = registeredFactories[i];
			if (reg.matchingRequestClass(reqClass))
			{
				factory = reg.getFactory();
				break;
			}
		}
		if (factory == null)
			throw new RuntimeException("No Factory registered for "+reqClass.getName());

		//keep for later
		factoryMap.put(reqClass, factory);
		return factory;
	}
	
	protected SessionManager getSessionManager()
	{
		if (sessionManager == null)
		{
			try
			{
				sessionManager = (SessionManager)ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
			}
			catch (NotFoundException e)
			{
				// this is bad we need to bail
				throw new ServerRuntimeException(-10201, new Object[] { new ZalneNexArg("BLOXNAME") }, e);
			}
		}
		return sessionManager;
	}

	/**
	 * Per-key coordination for session creation: the first thread owns a new lock and creates the
	 * session; later threads wait on it until the session is set. Weak references let both the
	 * keys and the sessions be garbage collected.
	 */
	private static class SessionLock
	{
		private static final Map lockObjects = new WeakHashMap();
		private WeakReference aasSessionRef;
		boolean isNew = true;

		/**
		 * The returned lock is owned. You must ensure that you either call <code>release()</code> on
		 * the SessionLock or in a finally block just to be sure.
		 */
		private static SessionLock createLock(String key)
		{
			SessionLock lock;

			synchronized (lockObjects)
			{
				lock = (SessionLock)lockObjects.get(key);
				// A stored lock is replaced when none exists, when its session was set and then
				// collected (isNew is false), or when its session is closed.
				if (lock == null || lock.getAASSession() == null && !lock.isNew() || lock.getAASSession() != null && lock.getAASSession().isClosed())
				{
					// Create a new lock, owned by the calling thread
					lock = new SessionLock();
					lockObjects.put(key, lock);
					return lock;
				}
			}
			// the other thread has the lock so we wait for it to release
			lock.addLock();
			return lock;
		}

		/**
		 * Waits on this object until <code>release()</code> is called on it, unless a session is already set.
		 */
		private synchronized void addLock()
		{
			// If the owner has already set the session, the thread returns at once instead of
			// waiting for a notify that has already happened.
			if (getAASSession() == null)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
				}
			}
		}

		private synchronized void release()
		{
			// notify wakes only one waiting thread; any others keep waiting until another release
			// on this lock.
			notify();
		}

		private boolean isNew()
		{
			return isNew;
		}

		public Session getAASSession()
		{
			return aasSessionRef == null ? null : (Session)aasSessionRef.get();
		}

		private void setAASSession(Session aasSession)
		{
			// Only the first session stored is kept; setting it clears isNew so createLock can
			// tell a collected session apart from a lock that is still being filled.
			if (getAASSession() == null)
			{
				aasSessionRef = new WeakReference(aasSession);
				isNew = false;
			}
		}
	}
}
