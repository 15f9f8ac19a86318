/*
 * Tomcat interceptor that decides, for each request, whether the caller must prove who they are
 * and whether they hold a required role, then records the resulting user name on the request.
 * requestMap is the entry point: it attaches a known user to requests that are not challenged,
 * runs challengeUser for protected contexts, checks the client address, and then calls
 * doAuthenticate. doAuthenticate reads Basic or NTLM credentials through credentials and verifies
 * them with checkPassword. authorize, called separately with a role list, grants or refuses
 * access. State carries across calls in the HTTP session attributes "authenticated", "authorized"
 * and "authTries", in the request attribute "ignoreCurrentAutherization", and in static fields.
 */
package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.DecodeBase64;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.tomcat.core.BaseInterceptor;
import org.apache.tomcat.core.Context;
import org.apache.tomcat.core.ContextManager;
import org.apache.tomcat.core.Request;
import org.apache.tomcat.core.Response;
import org.apache.tomcat.util.SimplePrincipal;

public class SimpleRealm extends BaseInterceptor {

	/**
	 * Set by the constructor and never reset, so once any instance exists it stays true for the
	 * whole JVM; TomcatAdapter reads it through isZalneNexSecurityInterceptorInstalled.
	 */
	public static boolean zalnenexSecurityInstalled = false;
	
	/**
	 * Overwritten on every service lookup; setRemoteUser reads it right after
	 * determineUserNameFromAlphablopUserObject has refreshed it.
	 */
	private static UserManager userManager = null;
	private static SessionManager sessionManager = null;
	
	/**
	 * One shared decoder, used only to decode the Base64 part of Basic Authorization headers.
	 */
	private static DecodeBase64 decoder = new DecodeBase64(); 
	
    public SimpleRealm() {
    	zalnenexSecurityInstalled = true;
    }
    
    public void log(String s) {
        super.log(s);
    }

    /**
     * The failure code returned by requestMap, doAuthenticate and authorize, where a return of 0
     * lets the request continue.
     */
    public int getUnauthorizedResponse() {
        return HttpServletResponse.SC_UNAUTHORIZED;
    }

	public static boolean isZalneNexSecurityInterceptorInstalled()
	{
		return zalnenexSecurityInstalled;
	}
	
	/**
	 * A context counts as protected exactly when Tomcat reports an auth method for it.
	 */
	public static boolean needToAuthenticate(Request req)
	{
		return req.getContext().getAuthMethod() != null;
	}


    public void setContextManager( ContextManager cm ) {
    	super.setContextManager(cm);
    }

	/**
	 * Uses the first cookie named "AAS_SessionID" and returns its session only if a user is bound
	 * to it; returns null if the cookie is missing, the session manager service is not found, the
	 * id is unknown, or the session has no user.
	 */
	protected static Session getAuthenticatedSession(Request req)
	{			
		String aasSessionID = null;
		int cookieCount = req.getCookieCount();
		
		for( int i=0; i<cookieCount; i++ ) {
			if (req.getCookie(i).getName().equals("AAS_SessionID")) 
			{
				aasSessionID = req.getCookie(i).getValue();
				break;
			}
		}

		if (aasSessionID != null)
		{
			try
			{
				sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
				Session aasSession = sessionManager.findSession(aasSessionID);
				
				if (aasSession != null) 
				{
					if (aasSession.getUser() != null) return aasSession;
				}
			}
			catch (NotFoundException nfe)
			{
				return null;
			}
		}
		return null;		
	}
	
	public static boolean  isAASServerRequest(Request req)
	{
		Context ctx = req.getContext();
		
		if (ctx != null) {
			// Exact match, so "/ZalnenexServer/x" or another letter case does not count; a request
			// without a context is never treated as a server request.
			if (ctx.getPath().equals("/ZalnenexServer")) return true;
		}
		return false;
	}
	
	/**
	 * The user from the cookie session wins; otherwise whatever name credentials finds in the NTLM
	 * remote user or Basic header becomes the remote user, and checkPassword is not called on this
	 * path.
	 */
	private void passUserToNotAuthenticatedRequests(Request req)
	{
		Session aasSession = getAuthenticatedSession(req);				
		
		if (aasSession != null) {
			if (aasSession.getUser() != null)
			{
				setRemoteUser(req, aasSession.getUser().getName());
				return;
			}
		}

		Hashtable table = new Hashtable();
		
		credentials(req, table);
		
		String username = (String) table.get("username");
		if (username != null) setRemoteUser(req, username);  
	}

	/**
	 * Returns true when doAuthenticate must still run, and false when the request may proceed, no
	 * HTTP session is available, or the context has no web descriptor.
	 */
	private boolean challengeUser(Request req)
	{
		try
		{
			// fails if no HTTP session can be obtained for this request
			if (req.getSession(true).getAttribute("authenticated") == null);
		}
		catch (Exception e)
		{
			return false;
		}
		// No authenticated cookie session: the stale "authenticated" flag is cleared and a
		// challenge is requested.
		if (getAuthenticatedSession(req) == null)
		{
			req.getSession(true).removeAttribute("authenticated");
			return true;
		}
		
		String currentUserName= null;
		
		if (getAuthenticatedSession(req) != null) 
		{
			User u = getAuthenticatedSession(req).getUser();
			if (u != null)
			{
				currentUserName = u.getPrimaryName();
				setRemoteUser(req, currentUserName);
			}
		}

		String authenticated = (String) req.getSession(true).getAttribute("authenticated");
		if (authenticated != null) {
			// A refusal stored by an earlier call is reused without checking roles again.
			if (authenticated.equals("false")) return true;
		}
		
		String context = req.getContext().getPath();
		// The descriptor is looked up by module name, so a context path "/shop" becomes "shop".
		if (context.startsWith("/")) context = context.substring(1);
		
		String[] roles = null;
		boolean haveRole = false;
        try {        	
			// Any exception here leaves roles null, which is then treated like an empty role list.
			WebDescriptor wDesc =  Server.getServer().getWASAdapter().getWebDescriptor("", context);
			
			if (wDesc == null)
			{
				return false;
			}
			roles = wDesc.getSecurityRoles();
        }
        catch (Exception e) 
        {
        } 

        if (roles == null || roles.length == 0) {
        	haveRole = true;
        }
        else {
        	// A match with the server-wide user role grants access to everyone, compared without
        	// case; for example, roles {"Admin","User"} and a server role of "user" give haveRole
        	// true.
        	String myRole = Server.getServer().getUserSecurityRole();
        	for (int i=0; i<roles.length; i++) {
        		if (myRole.equalsIgnoreCase(roles[i])) haveRole = true;
        	}
        }
        
		if (currentUserName != null)
		{
			if (haveRole == false) 
			{
				haveRole = haveRole(req, currentUserName, roles);
			}
		}
		else 
		{
			// Even when no roles are required, a request with no session user is refused.
			haveRole = false;
		}
		
		if (haveRole)
		{
			req.getSession(true).setAttribute("authenticated", "true");
			if (currentUserName != null) setRemoteUser(req, currentUserName);
			
		}
		else 
		{
			// This attribute makes credentials ignore the Authorization header, so doAuthenticate
			// finds no username and answers 401 unless authentication is disabled.
			req.setAttribute("ignoreCurrentAutherization", "true");
			req.getSession(true).setAttribute("authenticated", "false");
		}
		return !haveRole;
	}

	public int requestMap(Request req) 
	{
		// Until the server is running and its services have started, every request gets 401.
		if (Server.isRunning() == false || Server.servicesStarted() == false)
			return getUnauthorizedResponse();
		
		if (!isZalneNexSecurityInterceptorInstalled()) return 0;

		// Passing the user to these requests lets unprotected pages and the server context still
		// see a remote user, even though both return 0 just below.
		if (isAASServerRequest(req) || !needToAuthenticate(req)) passUserToNotAuthenticatedRequests(req);
		
		if (isAASServerRequest(req)) return 0;
		
		if (!needToAuthenticate(req)) return 0;

		if (!challengeUser(req)) return 0;

		String authenticated = (String) req.getSession(true).getAttribute("authenticated");	
		if (authenticated != null) {
			if (authenticated.equals("true")) return 0;
		}
		
		String IP = req.getRemoteAddr();
		// The address check runs before any credential check; a refused address gets 403, not 401.
		if (!Server.getServer().isAuthorizedClient(IP)) {
			return HttpServletResponse.SC_FORBIDDEN;
		}
		
		return doAuthenticate(req);		
    }
    
    /**
     * When authentication is disabled, every caller becomes "Guest"; a missing or blank username
     * gives 401.
     */
    private int doAuthenticate(Request req) 
    {
    	if (!isZalneNexSecurityInterceptorInstalled()) return 0;
    	
    	if (isAASServerRequest(req)) return 0;
    	    	
    	if (!Server.getServer().getEnableAuthentication()) {
    		setRemoteUser(req, "Guest");
    		return 0;
    	}
    	
    	Hashtable table = new Hashtable();
        credentials(req, table);
        String username = (String) table.get("username");
		String password = (String) table.get("password");
		
		if (username != null && ! username.trim().equals(""))
		{
		    String authMethod = (String) table.get("authMethod");
			String authzMethod = (String) table.get("authorization");
			// credentials always stores authMethod together with username, so it is not null here;
			// for NTLM the name was already set by credentials.
			if (authMethod.startsWith("ntlm ")) return 0; // username has been already set
			// The raw Authorization header is passed in the authMethod position of checkPassword.
			if (checkPassword(req, username, password, authzMethod))
			{
				setRemoteUser(req, username);
				return 0;
			}
			else 
			{
				return getUnauthorizedResponse();
			}
		}
		else 
		{
			return getUnauthorizedResponse();
		}
    }

	/**
	 * When no roles are given, both branches mark the session authorized whether or not a user is
	 * known; otherwise the request's remote user is used first and the cookie session's primary
	 * name is the fallback.
	 */
	public int authorize(Request req, Response res, String[] roles ) 
	{
		if (Server.isRunning() == false || Server.servicesStarted() == false)
			return getUnauthorizedResponse();
		
		HttpSession session = req.getSession(true);
		
		if (!isZalneNexSecurityInterceptorInstalled()) {
			session.setAttribute("authorized", "true");
			return 0;
		}
		
		if (Server.getServer() == null)
		{
			session.setAttribute("authorized", "true");
			return 0;
		}
		
		Session aasSession = getAuthenticatedSession(req);
				
		if (roles == null || roles.length == 0 ) {
			if (aasSession != null) {
				session.setAttribute("authorized", "true");
				return 0;
			}
			else 
			{
				session.setAttribute("authorized", "true");
				return 0;
			}
		}
		else { // roles length > 0 
			String userName = req.getRemoteUser();
			if (userName == null && aasSession != null) {
				userName = aasSession.getUser().getPrimaryName();
			}
			if (userName == null) {
				session.setAttribute("authorized", "false");
				// Marking "false" here records the refusal, while a failed role check below
				// returns 401 and leaves "authorized" unchanged.
				return getUnauthorizedResponse();
			}
			if (haveRole(req, userName, roles)) {
				session.setAttribute("authorized", "true");
				setRemoteUser(req, userName);
				return 0;
			}
			return getUnauthorizedResponse();
		}
	}

    /**
     * Finds the user by login name, or creates one when the server auto-creates users, and then
     * leaves the actual check to the external user's authenticate; a missing manager or user, or
     * any exception, gives false.
     */
    private boolean checkPassword(Request req, String username, String password, String authMethod) {
        if( debug >= 0 ) {
            String qs = req.getQueryString();
            String uri = req.getRequestURI();
            
            if(qs != null) {
                uri += qs;
            }
            log("authenticating request " + uri);            
        }
		
		User appUser = null;
		try
		{
			userManager = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
		}
		catch (NotFoundException nfe)
		{
			// No user manager available 
		}
		
		if (userManager == null) return false;
		if (username == null) return false;

		try
		{
			appUser = userManager.findUser(username);
		}
		catch (NotFoundException nfe)
		{
		}
		
		if (appUser == null && Server.getServer().getAutoCreateUsers())
		{
				// Create the user object if the user can not be found
			try
			{
				// The supplied password is stored on the new account only when there is no
				// external editor.
				if (UserManager.getExternalUserManager().hasExternalEditor())
				{
					appUser = userManager.createUser(username, "password");
				}
				else
				{
					appUser = userManager.createUser(username, password);
				}
			}
			catch (Exception e)
			{
			}
		}
		
		if (appUser == null) return false;
		
		HttpServletBloxRequest servletRequest = null;
		try
		{
			servletRequest = new HttpServletBloxRequest(req.getFacade());
			if (!appUser.getExternalUser().authenticate(servletRequest, authMethod))
			{
				return false;
			}
		}
		catch (Exception e)
		{
			new Message(Message.ERROR, "Simple Realm", e).send();
			return false;
		}
		
		return true;
    }

	/**
	 * Fills p with "username", "password", "authMethod" and "authorization" where available, and
	 * leaves it empty when no credentials are found. A remote user set by the container takes
	 * priority over the Authorization header.
	 */
	private static void credentials(Request req, Hashtable p) {
	
		if (req.getAttribute("ignoreCurrentAutherization") != null) {
			if (req.getAttribute("ignoreCurrentAutherization").equals("true")) return;
		}
		
	    String auth = null;
        String b64coded = null;
        String decoded = null;
        String user = null;
    
        // try to get ntlm auth info
        String remote_user = req.getRemoteUser();
        if (remote_user != null && remote_user.length() > 0) {
            int i = remote_user.lastIndexOf('\\');
            if( i != -1 )
                user = remote_user.substring( i + 1 );
            else 
                user = remote_user;
            
            p.put("username", user);
            p.put("authMethod", "ntlm ");
            setRemoteUser(req, user);
            return;
        }
        
        auth = req.getHeader("Authorization");
        if( auth == null) {
            return;
        }
    
    	// Lower-casing both sides makes the scheme match regardless of case, and the prefix length
    	// (6 for "basic ") cuts the original header so the Base64 text keeps its case.
    	String basic = "Basic ".toLowerCase(Locale.ENGLISH);
    	String ntlm = "NTLM ".toLowerCase(Locale.ENGLISH);
    	String authUL = auth.toLowerCase(Locale.ENGLISH);
    	if(authUL.startsWith(basic)) {
    	    b64coded = auth.substring(basic.length());
    		try {
    			decoded = decoder.decode(b64coded);
    		} catch (Exception e) {
    			decoded = b64coded;
    		} // end try

    		// The split is at the first colon only, so "user1:pa:ss" gives the password "pa:ss";
    		// decoded text with no colon stores nothing.
    		int i = decoded.indexOf(':');
    		if(i != -1) {
    		    p.put("username", decoded.substring(0, i));
    		    p.put("password", decoded.substring(i + 1));
                p.put("authMethod", "basic ");
                p.put("authorization", auth);
    		} // end if
    	} // end if
    	else if (authUL.startsWith(ntlm)) {
            // An NTLM header with no container-supplied remote user yields no credentials.
            String ntlm_remote_user = req.getRemoteUser();
            if (ntlm_remote_user == null || ntlm_remote_user.length() == 0)
                return;
                
            int i = ntlm_remote_user.lastIndexOf('\\');
            if( i != -1 )
                user = ntlm_remote_user.substring( i + 1 );
            else 
                user = ntlm_remote_user;
            
            p.put("username", user);
            p.put("authMethod", "ntlm ");
            setRemoteUser(req, user);
                
    	}// end else
    } // end credentials
    
    /**
     * Turns the login name into a User and delegates to the static overload; a missing manager or
     * an unknown user gives false.
     */
    private boolean haveRole(Request req, String username, String[] roles)
    {
    	User appUser = null;
    	try
		{
			userManager = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
		}
		catch (NotFoundException nfe)
		{
			// No user manager available 
		}

		if (userManager == null) return false;
		if (username == null) return false;

		try
		{
			appUser = userManager.findUser(username);
		}
		catch (NotFoundException nfe)
		{
		}

		if (appUser == null) return false;

		return haveRole(req, appUser, roles);

    }

	/**
	 * The external user decides role membership; null arguments or any exception give false.
	 */
	public static boolean haveRole(Request req, User appUser, String[] roles)
	{
		if (appUser == null || roles == null) return false;

		HttpServletBloxRequest servletRequest = null;
		try
		{
			servletRequest = new HttpServletBloxRequest(req.getFacade());
			if (!appUser.getExternalUser().authorize(servletRequest, roles))
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}
    
    /**
     * Sets the primary name as the remote user and principal. If the cookie session holds a
     * different user, compared by primary name without case, the session user is rebound and its
     * admin flag is recomputed from the server admin role. A session marked authorized then has
     * its flags cleared, so the next request is judged afresh.
     */
    private static void setRemoteUser(Request req, String userName) {
    	if (userName == null) return;
    	String newUserName = determineUserNameFromAlphablopUserObject(userName);
    	req.setRemoteUser(newUserName);
    	req.setUserPrincipal(new SimplePrincipal(newUserName));
		Session aasSession = getAuthenticatedSession(req);
		if (aasSession != null) {
			try
            {
			    User user = aasSession.getUser();
			    User findUser = userManager.findUser(newUserName);
			    if (user == null || findUser == null || !user.getPrimaryName().equalsIgnoreCase(findUser.getPrimaryName())) {
    				aasSession.setUser(findUser);
                    String adminRole = Server.getServer().getAdminSecurityRole();
                    HttpServletBloxRequest servletRequest = new HttpServletBloxRequest(req.getFacade());
    		        boolean isAdmin = servletRequest.isUserInRole(adminRole);
    		        findUser.setIsAdmin(isAdmin);
			    }		    
            } catch (Exception e) {
            }		
            
		}
		HttpSession session = req.getSession(true);
		if (session == null)
		{
			Exception e = new Exception("Session null");
			new Message(Message.ERROR, "Simple Realm", e).send();
			e.printStackTrace();
			session = req.getSession(true);
			if (session == null) return;
		}
		if (session.getAttribute("authorized") != null) {
			if (session.getAttribute("authorized").equals("true")) {
				session.removeAttribute("authTries");
				session.removeAttribute("authenticated");
				session.removeAttribute("authorized");
			}
		}			
    }

    /**
     * Returns the user's primary name, or the input unchanged when the manager or the user cannot
     * be found.
     */
    private static String determineUserNameFromAlphablopUserObject(String name)
    {
        try
        {
    		userManager = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        }
        catch (NotFoundException nfe)
        {
        	// No user manager available 
        }
        
        if (userManager == null) return name;
        
		User user = null;
		try
		{
			user = userManager.findUser(name);
			return user.getPrimaryName();
		}
		catch (Exception e)
		{
		}
        return name;
    }
    

}
