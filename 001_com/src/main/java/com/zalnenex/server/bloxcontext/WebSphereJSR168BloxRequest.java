/*
 * A portal variant of the request wrapper that keeps a WebSphereJSR168BloxResponse next to the
 * inherited response. It initializes and recycles that response along with the parent and returns
 * it from getBloxResponse, so callers get portlet render and action URLs when available.
 * getPrincipalUsername reads the portal user's "uid" attribute instead of the servlet principal,
 * and the inherited isUserInRole uses that name too.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxResponse;
import com.ibm.wps.engine.RunData;
import com.ibm.wps.puma.User;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>WebSphereJSR168BloxRequest</code> adapts getPrincipalUsername() to be able to retrieve the 
 * currently logged in user id from WebSphere.
 */
public class WebSphereJSR168BloxRequest extends HttpServletBloxRequest
{
    private WebSphereJSR168BloxResponse portletBloxResponse = new WebSphereJSR168BloxResponse();
    
    public WebSphereJSR168BloxRequest()
    {
    }
    
    protected void initialize(BloxContext bloxContext, 
                              PortletRequest request,
                              PortletResponse response)
    {
        // Forwards to the servlet overload, so the portlet objects passed in must also be servlet
        // request and response objects, or the casts fail.
        this.initialize(bloxContext, (HttpServletRequest)request, (HttpServletResponse)response);
    }
    
    protected void initialize(BloxContext bloxContext, 
            HttpServletRequest request,
            HttpServletResponse response)
    {
        super.initialize(bloxContext, request, response);
    
        portletBloxResponse.initialize(request, response);
    }
    
    protected void recycle(){
        super.recycle();
        portletBloxResponse.recycle();
    }
    
    
    public BloxResponse getBloxResponse()
    {
        return (BloxResponse)portletBloxResponse;
    }
    
    /**
     * In the realm of Portal, we should get uid attribute from the attribute list
     */
    public String getPrincipalUsername()
    {
        RunData rundata = RunData.from(request);
        User u = rundata.getUser();
        if ( u != null ) {
            // Returns null if the portal user has no uid attribute.
            return ( (String) u.getAttribute("uid"));
        } else {
            return "Guest";
        }
    }
    
}
