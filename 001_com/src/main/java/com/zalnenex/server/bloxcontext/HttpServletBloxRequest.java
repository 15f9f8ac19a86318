/*
 * Presents a servlet request as a BloxRequest, and almost every servlet-style method passes
 * straight through to the wrapped HttpServletRequest. Each instance owns one
 * HttpServletBloxSession and one HttpServletBloxResponse. recycle clears them and initialize
 * rebinds them, so the factory can reuse a cached instance for new requests. On top of the servlet
 * calls it adds the caller's identity: getPrincipalUsername falls back to "Guest" and can drop an
 * NTLM domain prefix. isUserInRole checks a session override flag, then the container, then the
 * AAS User from the server session or the user manager.
 */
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
import com.zalnenex.util.NotFoundException;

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

public class HttpServletBloxRequest implements BloxRequest
{
    /**
     * The wrapped servlet request stays null until initialize or the one-argument constructor sets
     * it, so the delegating methods need one of those first.
     */
    protected HttpServletRequest  request;
    protected BloxContext         bloxContext;
    protected HttpServletBloxResponse bloxResponse;
    protected HttpServletBloxSession bloxSession;
    
    /**
     * Creates an HttpServletBloxRequest without an underlying ServletRequest
     * or BloxContext objects.
     */
    public HttpServletBloxRequest()
    {
        // Created once per instance and only re-initialized afterwards, so getBloxSession and
        // getBloxResponse keep returning the same objects across reuses.
        this.bloxSession = new HttpServletBloxSession();
        this.bloxResponse = new HttpServletBloxResponse();
    }

    /**
     * Creates an HttpServletBloxRequest that wraps and delegates to the
     * specified ServletRequest.
     */
    public HttpServletBloxRequest(Object requestObj) 
    {
        this();
        assert (requestObj instanceof HttpServletRequest) : "Request object must be a HttpServletRequest";
        this.request = (HttpServletRequest) requestObj;
        HttpSession httpSession = ((HttpServletRequest) requestObj).getSession();
        // Takes whatever context the session holds; getSession() creates a session when there is
        // none, and the context is then null.
        this.bloxContext = (BloxContext) httpSession.getAttribute("aas.bloxContext");
        this.bloxSession.initialize(httpSession, this.bloxContext);
    }
    
    /**
     * Only drops references; the session and response helpers are kept and cleared, not replaced.
     */
    protected void recycle()
    {
    	this.request = null;
    	this.bloxContext =  null;
    	this.bloxSession.recycle();
    	this.bloxResponse.recycle();
	}

    protected void initialize(BloxContext bloxContext, 
                              HttpServletRequest request,
                              HttpServletResponse response)
    {
    	// Clears the old request and helper state before binding the new one.
    	this.recycle();
    	this.bloxContext =  bloxContext;
        this.request = request;
    	this.bloxSession.initialize(request.getSession(), bloxContext);
        // The response helper also gets the request, which it uses to build URLs from the context
        // and servlet paths.
        this.bloxResponse.initialize(request, response);
    }

    ///////////////////////////////////////////////////////////
    // AAS API
    ///////////////////////////////////////////////////////////

    public String getPrincipalUsername()
    {
        Principal principal = this.request.getUserPrincipal();
        if (principal == null) {
            return "Guest";
        } else {
            String principalUsername = principal.getName();
           
            // remove domain info if this authentication is NTLM and domain info is not to be used.
            String authType = this.request.getAuthType();
            if (authType != null && authType.equals("NTLM") ) 
            {
                int lastBackslash = principalUsername.lastIndexOf('\\');
                if (lastBackslash >= 0 && !Server.getServer().getUseNTLMFullyQualifiedName()) {
                    principalUsername = principalUsername.substring(lastBackslash + 1);
                }
            }
            return principalUsername;
        }
    }
    
    public String getSessionId() {
        // The id comes from BloxContextImpl.getId applied to the servlet request, not from the
        // HttpSession wrapped by getBloxSession.
        return BloxContextImpl.getId(this.request);
    }
    
    public boolean isUserInRole(String roleName)
    {
        // If present, the session attribute must be a Boolean; TRUE grants every role, while FALSE
        // or a missing attribute falls through to the real checks.
        Boolean ignoreRoles = (Boolean) this.getBloxSession().getAttribute("aas.ignoreroles");
        if ( (ignoreRoles != null) && (ignoreRoles.booleanValue() == true) ) {
            return true;
        }
        
        //ask the container first
        if (this.request.isUserInRole(roleName)) {
            return true;
        }
        
        //try to get the AAS User object from the session.
        User user = null;
        // The context is cast to BloxContextImpl, so it must be of that type here; it may be null.
        Session serverSession = (this.getBloxContext() != null) ? ((BloxContextImpl)this.getBloxContext()).getSession() : null;
        if (null != serverSession) {
            user = serverSession.getUser();
        }

        //try to get the AAS User object from the request
        if (null == user) {
            // This is the fallback when there is no context, no server session, or no user on it:
            // the user is looked up by principal name.
            user = getRequestUser();
        }

        //if either have been set, ask AAS if the user is a member of this role.
        if (null != user) {
            try {
                // Any exception from the external role check counts as not being in the role.
                return user.getExternalUser().isUserInRole(this, new String[] { roleName }, false);
            } catch (Exception ex) {
                //no role
            }
        }
        return false;
    }

    /**
     * Looks the user up by getPrincipalUsername(), so a request with no principal searches for
     * "Guest"; a name the user manager does not know yields null.
     */
    private User getRequestUser() {
        User user = null;
        UserManager userMgr = null;
        try {
            userMgr = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        } catch (NotFoundException e1) {
            assert false : "UserManager not found as service";
        }
        try {
            user = userMgr.findUser(getPrincipalUsername());
        } catch (NotFoundException e) {
            //no user found!
            return null;
        }
        return user;
    }
    
    ///////////////////////////////////////////////////////////
    // SERVLET ENGINE API
    ///////////////////////////////////////////////////////////

    public Map getParameterMap()
    {
        // Built fresh on each call from the current parameter names, each mapped to its full
        // String[] of values. The returned map cannot be modified and does not follow later
        // changes to the request.
        Map params = new HashMap();
        final Enumeration names = this.getParameterNames();
        String name;
        while (names.hasMoreElements()) {
            name = (String) names.nextElement();
            params.put(name, this.getParameterValues(name));
        }
        return Collections.unmodifiableMap(params);
    }

    public String getParameter(String param)
    {
        // Returns only the first value of a repeated parameter; getParameterValues returns them
        // all.
        return this.request.getParameter(param);
    }

    public String[] getParameterValues(String param)
    {
        return this.request.getParameterValues(param);
    }

    public Object getAttribute(String param)
    {
        // Request attributes live only as long as this servlet request, unlike the session
        // attributes reached through getBloxSession.
        return this.request.getAttribute(param);
    }

    public BloxContext getBloxContext()
    {
        return this.bloxContext;
    }

    public BloxResponse getBloxResponse()
    {
        return this.bloxResponse;
    }

    public int getContentLength()
    {
        return this.request.getContentLength();
    }

    public String getContextPath()
    {
        return this.request.getContextPath();
    }

    public Cookie[] getCookies()
    {
        return this.request.getCookies();
    }

    public long getDateHeader(String str)
    {
        return this.request.getDateHeader(str);
    }

    public String getHeader(String str)
    {
        return this.request.getHeader(str);
    }

    public Enumeration getHeaderNames()
    {
        return this.request.getHeaderNames();
    }

    public Enumeration getHeaders(String str)
    {
        return this.request.getHeaders(str);
    }

    public java.io.InputStream getInputStream()
        throws java.io.IOException
    {
        return this.request.getInputStream();
    }

    public int getIntHeader(String str)
    {
        return this.request.getIntHeader(str);
    }

    public Enumeration getParameterNames()
    {
        return this.request.getParameterNames();
    }

    public String getPathInfo()
    {
        return this.request.getPathInfo();
    }

    public String getQueryString()
    {
        return this.request.getQueryString();
    }

    public String getRequestURI()
    {
        return this.request.getRequestURI();
    }

    public String getServletPath()
    {
        return this.request.getServletPath();
    }

    public BloxSession getBloxSession()
    {
        return this.bloxSession;
    }

    public void removeAttribute(String param)
    {
        this.request.removeAttribute(param);
    }

    public void setAttribute(String param, Object object)
    {
        this.request.setAttribute(param, object);
    }

    public void setCharacterEncoding(String encoding)
        throws java.io.UnsupportedEncodingException
    {
        this.request.setCharacterEncoding(encoding);
    }

    public String getCharacterEncoding()
    {
        return this.request.getCharacterEncoding();
    }

    public Enumeration getLocales()
    {
        return this.request.getLocales();
    }

    public Locale getLocale()
    {
        return this.request.getLocale();
    }

    public String getMethod()
    {
        return this.request.getMethod();
    }

    public String getRemoteUser()
    {
        return this.request.getRemoteUser();
    }

    public String getScheme()
    {
        return this.request.getScheme();
    }

    public String getServerName()
    {
        return this.request.getServerName();
    }

    public int getServerPort()
    {
        return this.request.getServerPort();
    }

    public String getRemoteAddr()
    {
        return this.request.getRemoteAddr();
    }


    public Enumeration getAttributeNames()
    {
        return this.request.getAttributeNames();
    }

    public String getContentType()
    {
        return this.request.getContentType();
    }

    public java.io.BufferedReader getReader()
        throws java.io.IOException
    {
        return this.request.getReader();
    }

}
