/*
 * Hands out HttpServletBloxContext objects from a pool of recycled ones. It also builds one
 * HttpServletBloxRequest per servlet request object, caches it in a BloxRequestCache and
 * re-initializes it on each call. getExistingBloxContext finds the context that
 * HttpServletBloxContext.initialize stored in the HttpSession under "aas.bloxContext".
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxRequest;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Factory for {@link com.zalnenex.server.bloxcontext.HttpServletBloxContext HttpServletBloxContext}
 * instances.
 */
public class HttpServletBloxContextFactory implements com.zalnenex.server.bloxcontext.Factory
{
    /**
     * This plain ArrayList is shared by all threads, so every access is inside synchronized
     * (recycledList).
     */
    private List recycledList = new ArrayList();
    private BloxRequestCache bloxRequestCache = new BloxRequestCache(500);

    //Construction
    public HttpServletBloxContextFactory()
    {
    }

    /**
     * Return a recycled or new HttpServletBloxContext.
     */
    public BloxContextImpl createBloxContext(Object requestObj, Object responseObj)
    {
        BloxContextImpl bloxContext = null;
        synchronized (recycledList) {
            // remove(0) hands out the oldest recycled context first; a new or recycled context
            // carries no HttpSession until initialize is called on it.
            bloxContext = (recycledList.isEmpty()) ? new HttpServletBloxContext() : (BloxContextImpl) recycledList.remove(0);;
        }
        return bloxContext;
    }

    public void recycle(BloxContextImpl bloxContext)
    {
        // Reset before pooling, so an idle context holds no HttpSession reference.
        bloxContext.recycle();
        synchronized (recycledList) {
            recycledList.add(bloxContext);            
        }
    }

    /**
     * Get reference to the HttpServletBloxContext currently associated with this request obtained
     * from the session object.
     */
    public BloxContextImpl getExistingBloxContext(Object requestObject)
    {
        BloxContextImpl bloxContext;
        // getSession() creates a session when needed, so a request without one gets a fresh, empty
        // session and a null result.
        HttpSession session = ((HttpServletRequest) requestObject).getSession();

        bloxContext = (BloxContextImpl) session.getAttribute("aas.bloxContext");

        if (null != bloxContext)
        {
            assert(bloxContext.isValid()) : "Existing HttpServletBloxContext (" + bloxContext.toString() + ") is not valid";
            return bloxContext;
        }

        return null;
    }

    public BloxRequest createBloxRequest(BloxContextImpl context, Object requestObj, Object responseObj)
    {
        assert (requestObj instanceof HttpServletRequest) : "Request object is not a HttpServletRequest";
        assert (responseObj instanceof HttpServletResponse) : "Response object is not a HttpServletResponse";

        HttpServletBloxRequest request;
        // Locking on the request object stops two threads that serve the same request from each
        // creating and caching a wrapper. initialize runs on every call and rebinds the cached
        // wrapper to the given context and response.
        synchronized (requestObj) {
            request = (HttpServletBloxRequest) bloxRequestCache.get(requestObj);
            if (request == null) {
                request = new HttpServletBloxRequest();
                bloxRequestCache.put(requestObj, request);
            }
            request.initialize(context, (HttpServletRequest) requestObj, (HttpServletResponse) responseObj);
        }
        
        return (BloxRequest) request;
    }
}
