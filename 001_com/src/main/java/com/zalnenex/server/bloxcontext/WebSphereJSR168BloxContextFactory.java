/*
 * A portlet variant of the context factory that pools WebSphereJSR168BloxContext objects and
 * caches WebSphereJSR168BloxRequest wrappers. It uses its own private list and cache, separate
 * from those of the parent class. It looks for an existing context in the PortletSession instead
 * of the HttpSession. createBloxRequest initializes the cached wrapper through its portlet
 * overload when given a PortletRequest, and through the servlet overload otherwise.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxRequest;

import java.util.ArrayList;
import java.util.List;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Factory for {@link com.zalnenex.server.bloxcontext.WebSphereJSR168BloxContext WebSphereJSR168BloxContext}
 * instances.
 */
public class WebSphereJSR168BloxContextFactory extends HttpServletBloxContextFactory
{

    /**
     * These private fields are distinct from the parent's, so portlet contexts never share a pool
     * with servlet contexts.
     */
    private List recycledList = new ArrayList();
    private BloxRequestCache bloxRequestCache = new BloxRequestCache(500);
    
    //Construction
    public WebSphereJSR168BloxContextFactory()
    {
    }

    /**
     * Return a recycled or new WebSphereJSR168BloxContext.
     */
    public BloxContextImpl createBloxContext(Object requestObj, Object responseObj)
    {
        BloxContextImpl bloxContext = null;
        synchronized (recycledList) {
            bloxContext = (recycledList.isEmpty()) ? new WebSphereJSR168BloxContext() : (BloxContextImpl) recycledList.remove(0);
        }
        return bloxContext;
    }

    public void recycle(BloxContextImpl bloxContext)
    {
        bloxContext.recycle();
        synchronized (recycledList) {
            recycledList.add(bloxContext);            
        }
    }

    /**
     * Get reference to the blox context currently associated with this request obtained
     * from the portlet session object.
     */
    public BloxContextImpl getExistingBloxContext(Object requestObject)
    {
        BloxContextImpl bloxContext;
        // The request must be a PortletRequest; getPortletSession() creates a portlet session when
        // none exists.
        PortletSession session = ((PortletRequest) requestObject).getPortletSession();

        // Application scope is the portlet session scope that servlets see through their
        // HttpSession, which is where HttpServletBloxContext.initialize stores the context.
        bloxContext = (BloxContextImpl) session.getAttribute("aas.bloxContext", PortletSession.APPLICATION_SCOPE);

        if (null != bloxContext)
        {
            assert(bloxContext.isValid()) : "Existing HttpServletBloxContext is not valid";
            return bloxContext;
        }

        return null;
    }
    
    public BloxRequest createBloxRequest(BloxContextImpl context, Object requestObj, Object responseObj)
    {
        assert (requestObj instanceof HttpServletRequest) : "Request object is not a HttpServletRequest";
        assert (responseObj instanceof HttpServletResponse) : "Response object is not a HttpServletResponse";

        WebSphereJSR168BloxRequest request;

        // There is one wrapper per request object; it is reused on later calls and re-initialized
        // each time below.
        request = (WebSphereJSR168BloxRequest) bloxRequestCache.get(requestObj);
        if ( request == null){
            request = new WebSphereJSR168BloxRequest();
            bloxRequestCache.put(requestObj, request);
        }
        // The test is made on requestObj, the one cast to PortletRequest;
        // portlet pairs take the portlet overload.
        if ( requestObj instanceof PortletRequest)
            request.initialize(context, (PortletRequest) requestObj, (PortletResponse) responseObj);       
        else
            request.initialize(context, (HttpServletRequest) requestObj, (HttpServletResponse) responseObj);

        return (BloxRequest) request;
    }

}
