/*
 * Wraps a portlet request as a blox request. initialize resets the wrapper, runs the servlet-level
 * setup, keeps the portlet request and sets up the single response object the wrapper owns and
 * returns. The username comes from the portal user, and the request URI is built on first use and
 * cached until the next recycle.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxResponse;

import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.User;

public class WebSpherePortalBloxRequest extends HttpServletBloxRequest {
    
    private String requestURI;
    private PortletRequest portletRequest;
    
    private WebSpherePortalBloxResponse portalBloxResponse = new WebSpherePortalBloxResponse();

    protected void recycle() {
        super.recycle();
        requestURI = null;
        portletRequest = null;
    }
    protected void initialize(BloxContext bloxContext, 
            PortletRequest request, PortletResponse response) {
        // Reset first, so that a wrapper reused from the factory's cache drops the URI it built
        // for an earlier call.
        recycle();
        super.initialize(bloxContext, request, response);
        this.portletRequest = request;
        portalBloxResponse.initialize(request, response);
    }
	public BloxResponse getBloxResponse() {
		return portalBloxResponse;
	}
	public String getPrincipalUsername() {
		User user = this.portletRequest.getUser();
		// Gives "Guest" when the portal supplies no user for this request.
		return (user != null) ? user.getUserID() : "Guest";
	}
    public String getRequestURI() {
        if (requestURI == null) {
            StringBuffer sb = new StringBuffer();
            String contextPath = getContextPath();
            String servletPath = getServletPath();
            String pathInfo = getPathInfo();
            // Null parts are skipped: "/app" + "/portal" + null gives "/app/portal", and all three
            // null gives "", which is cached like any other value.
            if (contextPath != null) sb.append(contextPath);
            if (servletPath != null) sb.append(servletPath);
            if (pathInfo != null) sb.append(pathInfo);
            requestURI = sb.toString();
        }
        return requestURI;
    }}
