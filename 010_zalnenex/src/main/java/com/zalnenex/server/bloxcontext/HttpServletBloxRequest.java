package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.server.Server;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HttpServletBloxRequest implements BloxRequest {
	
	protected HttpServletRequest request;
	protected BloxContext bloxContext;
	
	protected HttpServletBloxResponse bloxResponse;
	protected HttpServletBloxSession bloxSession;
	
	public HttpServletBloxRequest() {
	    bloxSession = new HttpServletBloxSession();
		bloxResponse = new HttpServletBloxResponse();
	}
	
	public HttpServletBloxRequest(Object request) {
	    this();
		assert( request instanceof HttpServletRequest ) 
			: "Request object must be a HttpServletRequest";
		
		this.request = (HttpServletRequest)request;
		// getSession() creates an HTTP session when the request has none yet.
		HttpSession session = this.request.getSession();
		// The context is read from the "aas.bloxContext" session attribute and may be null.
		bloxContext = (BloxContext)session.getAttribute("aas.bloxContext");
		bloxSession.initialize(session, bloxContext);

	}
	protected void recycle() {
		request = null;
		bloxContext = null;
		bloxSession.recycle();
		bloxResponse.recycle();
	}
	protected void initialize(BloxContext bc, HttpServletRequest request, HttpServletResponse response) {
		// Clears state from an earlier use first, so a pooled request object never keeps the
		// previous request's context.
		recycle();
		bloxContext = bc;
		this.request = request;
		bloxSession.initialize(this.request.getSession(), bloxContext);
		bloxResponse.initialize(request, response);
	}
	public String getPrincipalUsername() {
		//
		// Check with external user first; fall back to the request principal,
		// or "Guest" when there is none.
		//
		String isPricipleUser = null;
	    try {
			// Failures from the external user manager are only logged, and the request principal
			// is used instead.
			isPricipleUser = UserManager.getExternalUserManager().getPrincipleUserName(this);
		} catch (Exception e) {
			new Message(Message.INFO, "BloxContext", e).send();
		}
		if (isPricipleUser != null)
			return isPricipleUser;
		Principal principal = request.getUserPrincipal();
		// With no authenticated principal, "Guest" is the user name.
		return (principal!=null ? principal.getName() : "Guest");
	}

	public String getSessionId() {
	    return BloxContextImpl.getId( request );
	}
	
	/**
	 * <code>isUserInRole()</code> returns <code>true</code> or <code>false</code>
	 * depending on whether the current user is allowed to access the specified
	 * role. This method differs from <code>HttpServletRequest.isUserInRole()</code>
	 * in that it allows ZalneNex applications to authenticate users based on
	 * ZalneNex Roles rather than AppServer roles. As a convenience, the methods
	 * first tests for AppServer roles and returns <code>true</code> if the user
	 * has access (based on the AppServer Role). If the user is not recognized as
	 * an AppServer User, then the ZalneNex Roles are tested.
	 *
	 * @param	role the name of the role
	 *
	 * @return <code>true</code> if the user can access that role,
	 *	otherwise <code>false</code>
	 */
	public boolean isUserInRole( String role ) {
			   	
		// When the session attribute "aas.ignoreroles" is TRUE, every role check passes.
		Boolean isIgnoreRoles = (Boolean)getBloxSession().getAttribute("aas.ignoreroles");
		if (isIgnoreRoles != null && isIgnoreRoles.booleanValue() ) {
			return true;
		}

		if (request.isUserInRole(role)) { // test AppServer roles
			return true;
		}
		//
		// check if our session has a user associated with it.
		//
		Session abxSession = (getBloxContext() != null) ? ((BloxContextImpl)getBloxContext()).getSession() : null;
		User u = null;
		if (abxSession != null)
			u = abxSession.getUser();
		//
		// Without a session the user is looked up directly in the user manager.
		//
		if (u == null) 
			u = getRequestUser();
		// test Zalnenex roles.
		if( u != null ) 
			try {
			// Any exception in the Zalnenex role check counts as not in the role.
			return u.getExternalUser().isUserInRole(this, new String [] {role}, false);
		} catch (Exception e2) {
			return false;
		}
		else if (Server.getServer().isTomcat()) {
			return false;
		}
		// Repeats the container role test that already failed above, so in practice this returns
		// false.
		return request.isUserInRole(role);
		
	}

	private User getRequestUser() {
		// The UserManager is looked up on every call so that whatever is
		// currently registered with the ServiceManager is used.

		UserManager userMgr = null;
		try {
			userMgr = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null );
		}
		catch (NotFoundException e) {
			// With assertions off, userMgr stays null and the findUser call below throws
			// NullPointerException.
			assert false : "UserManager not found as service";
		}
		User user = null;
		try {
			user = userMgr.findUser( getPrincipalUsername() );
		}
		catch (NotFoundException e) {
			// this is ok, the user may not be in the UserManager
		}
		return user;
	}
	/**
	 * Returns a <code>java.util.Map</code> of the parameters of this request.
	 * @return <code>java.util.Map</code> containing named parameters of the request.
     */
	public Map getParameterMap(){
        Map map = new HashMap();
        Enumeration keys = getParameterNames();
        String key;
        while(keys.hasMoreElements()){
            key = (String)keys.nextElement();
            // Each parameter maps to its full value array, not just its first value.
            map.put(key, getParameterValues(key));
        }
        // Read-only view; callers cannot add or change parameters through it.
        return Collections.unmodifiableMap(map);
	}
	
	// ****************************************************************************************
	//
	// Signature matches that of HttpServletRequest
	//
	
	public String getParameter(String name) {
	    return request.getParameter( name );
	}
	
	public String[] getParameterValues(String name) {
        return request.getParameterValues( name );
	}
	
    public Object getAttribute( String key ) {
        return request.getAttribute( key );
    }

	public BloxContext getBloxContext() {
		return bloxContext;
	}

	public BloxResponse getBloxResponse() {
		return bloxResponse;
	}

	public int getContentLength() {
		return request.getContentLength();
	}

	public String getContextPath() {
		return request.getContextPath();
	}

	public Cookie[] getCookies() {
		return request.getCookies();
	}

	public long getDateHeader(String header) {
		return request.getDateHeader(header);
	}

	public String getHeader(String header) {
		return request.getHeader(header);
	}

	public Enumeration getHeaderNames() {
		return request.getHeaderNames();
	}

	public Enumeration getHeaders(String header) {
		return request.getHeaders(header);
	}

	public InputStream getInputStream() throws IOException {
		return request.getInputStream();
	}

	public int getIntHeader(String header) {
		return request.getIntHeader(header);
	}

	public Enumeration getParameterNames() {
		return request.getParameterNames();
	}

	public String getPathInfo() {
		return request.getPathInfo();
	}

	public String getQueryString() {
		return request.getQueryString();
	}

	public String getRequestURI() {
		return request.getRequestURI();
	}

	public String getServletPath() {
		return request.getServletPath();
	}

	public BloxSession getBloxSession() {
		return bloxSession;
	}

	/**
	 * This method removes an attribute in the HttpServletRequest.
	 *
	 * @param	name attribute to be removed 
	 */
	public void removeAttribute(String name) {
        request.removeAttribute( name );
    }
	/**
	 * This method set an attribute in the HttpServletRequest. 
	 *
	 * @param	name attribute to be set 
	 */
	public void setAttribute( String name, Object attribute ) {
        request.setAttribute( name, attribute );
    }

	public String getCharacterEncoding() {
		return request.getCharacterEncoding();
	}

	public Enumeration getLocales() {
		return request.getLocales();
	}

	public Locale getLocale() {
		return request.getLocale();
	}

	public String getMethod() {
		return request.getMethod();
	}

	public String getRemoteUser() {
		return request.getRemoteUser();
	}

	public String getScheme() {
		return request.getScheme();
	}

	public String getServerName() {
		return request.getServerName();
	}

	public int getServerPort() {
		return request.getServerPort();
	}

	public String getRemoteAddr() {
		return request.getRemoteAddr();
	}

	public Enumeration getAttributeNames() {
		return request.getAttributeNames();
	}

	public String getContentType() {
		return request.getContentType();
	}

	public BufferedReader getReader() throws IOException {
		return request.getReader();
	}

}
