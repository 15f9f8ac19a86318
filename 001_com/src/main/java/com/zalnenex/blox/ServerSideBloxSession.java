/*
 * Builds a blox session for code that runs blox on the server without an HTTP client. newInstance
 * looks up the user and application through ServiceManager services, numbers a new id, then wires
 * a blox context and a core session to each other and to this object. newBloxRequest must then be
 * used for each request: it registers the request with the request manager and updates the access
 * state. Attributes live only in this object's own map, and invalidate marks the session invalid
 * and invalidates its context.
 */
package com.zalnenex.blox;

import com.zalnenex.server.ServerException;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.bloxcontext.ServerSideBloxContextImpl;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ServerRuntimeException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class ServerSideBloxSession implements BloxSession {

	/**
	 * Shared by all sessions and changed only under lockObject, so concurrent calls to newInstance
	 * never get the same id: the first gives "Session0", the next "Session1".
	 */
	private static int sessionCount = 0;

	private static final Object lockObject = new Object();

	private String sessionId;

	private ServerSideBloxContextImpl bloxContext;

	protected Session session;

	protected User user;

	private HashMap attributes = new HashMap();

	private boolean isNew = true;

	/**
	 * False until newInstance finishes wiring the session, then true until invalidate is called.
	 */
	private boolean isValid = false;

	/**
	 * Stays 0 until the first call to newBloxRequest.
	 */
	private long lastAccessedTime;

	public static ServerSideBloxSession newInstance(String userId,
			String applicationName) throws ServerException {
		// Both lookups run before an id is taken, so a missing user or application throws
		// ServerException without using up a counter value.
		User user = ServerSideBloxSession.getUser(userId);
		Application application = ServerSideBloxSession.getApplication(applicationName);

		ServerSideBloxSession session = new ServerSideBloxSession();

		String newSessionId;

		synchronized (lockObject) {
			StringBuffer newSessionIdBuffer = new StringBuffer();
			newSessionIdBuffer.append("Session");
			newSessionIdBuffer.append(sessionCount++);
			newSessionId = newSessionIdBuffer.toString();
		}

		session.sessionId = newSessionId;
		ServerSideBloxContextImpl context = new ServerSideBloxContextImpl(
				application);
		session.bloxContext = context;

		session.user = user;
		context.setLocales(new Locale[] { Locale.ENGLISH });

		// The request wraps this half-built session: its id, context and user are set, but
		// session.session is still null at this point.
		Session coreSession = ServerSideBloxSession.createSession(
				new ServerSideBloxRequest(session), newSessionId);
		session.session = coreSession;

		context.initialize(coreSession, null, null);

		coreSession.registerBloxContext(context);
		// bound under the name that the session manager finds the core session by, as for a web session
		session.setAttribute("aas.bloxContext", context);

		// Set only after every step has succeeded; if any step throws, no session is returned.
		session.isValid = true;

		return session;
	}



	public BloxRequest newBloxRequest() throws ServerException {
		BloxRequest request = new ServerSideBloxRequest(this);
		// The request is registered together with its own response.
		ServerSideBloxSession.getRequestManager().registerRequest(request,
				request.getBloxResponse());
		// Any request marks the session as no longer new.
		isNew = false;
		lastAccessedTime = System.currentTimeMillis();
		return request;
	}

	public String getUser() {
		// The user is always set by newInstance, so this returns the name of the user found there
		// or by the last successful setUser.
		return this.user.getName();
	}

	public void setUser(String userId) {
		try {
			// The field is assigned only after the lookup succeeds, so a failed lookup leaves the
			// current user in place.
			this.user = ServerSideBloxSession.getUser(userId);
			session.setUser(this.user);
		} catch (ServerException e) {
			// The checked lookup failure becomes an unchecked IllegalArgumentException that keeps
			// only the message.
			throw new IllegalArgumentException(e.getLocalizedMessage());
		}
	}

	public BloxContext getBloxContext() {
		return this.bloxContext;
	}

	public Object getAttribute(String name) {
		return this.attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		this.attributes.put(name, value);
	}

	public Enumeration getAttributeNames() {
		// Enumerates a copy of the key set, so adding or removing attributes during the
		// enumeration does not affect it.
		return new Vector(this.attributes.keySet()).elements();
	}

	public void removeAttribute(String name) {
		this.attributes.remove(name);
	}

	public String getId() {
		return this.sessionId;
	}

	public void invalidate() {
		this.isValid =false;
		this.bloxContext.invalidate();
	}

	public boolean isValid() {
		return this.isValid;
	}

	public long getMaxInactiveInterval() {
		// Always 0, whatever the session has done.
		return 0;
	}

	public long getLastAccessedTime() {
		return this.lastAccessedTime;
	}

	public boolean isNew() {
		return this.isNew;
	}

	public void setLocales(Locale[] locales) {
		this.bloxContext.setLocales(locales);
	}

	public Locale[] getLocales() {
		return this.bloxContext.getLocales();
	}

	private static User getUser(String userId) throws ServerException {

		UserManager userManager = ServerSideBloxSession.getUserManager();

		try {
			return userManager.findUser(userId);
		} catch (NotFoundException e) {
			// An unknown user id becomes a ServerException that wraps the lookup failure.
			throw new ServerException(e);
		}
	}

	private static UserManager getUserManager() {
		try {
			ServiceManager serviceManager = ServiceManager
					.getServiceManager();
			return (UserManager) serviceManager
					.getService(ServiceManager.SVC_USERMGR);
		} catch (NotFoundException e) {
			// A missing service is treated as an unchecked failure, not a ServerException.
			throw new ServerRuntimeException(e);
		}

	}

	private static RequestManager getRequestManager() {
		try {
			ServiceManager serviceManager = ServiceManager
					.getServiceManager();
			return (RequestManager) serviceManager
					.getService(ServiceManager.SVC_REQUESTMGR);
		} catch (NotFoundException e) {
			throw new ServerRuntimeException(e);
		}

	}

	private static Application getApplication(String appName)
			throws ServerException {
		ApplicationManager appManager;

		try {
			ServiceManager serviceManager = ServiceManager
					.getServiceManager();
			appManager = (ApplicationManager) serviceManager
					.getService(ServiceManager.SVC_APPMGR);
		} catch (NotFoundException e) {
			throw new ServerRuntimeException(e);
		}

		Application app = null;

		try {
			app = appManager.findApplication(appName);
		} catch (Exception e) {
			throw new ServerException(e);
		}

		// A null result is reported with code -375 and the application name as its argument.
		if (app == null)
			throw new ServerException(-375, new Object[] { appName });

		return app;
	}

	private static Session createSession(BloxRequest request, String sessionId) {
		SessionManager sessionManager;

		try {
			ServiceManager serviceManager = ServiceManager
					.getServiceManager();
			sessionManager = (SessionManager) serviceManager
					.getService(ServiceManager.SVC_SESSIONMGR);
		} catch (NotFoundException e) {
			throw new ServerRuntimeException(e);
		}

		// The session is authenticated against the same request that created it; the core session
		// takes its id from the request's blox session.
		Session s = sessionManager.createSession(request);
		s.authenticate(request);
		return s;
	}




}
