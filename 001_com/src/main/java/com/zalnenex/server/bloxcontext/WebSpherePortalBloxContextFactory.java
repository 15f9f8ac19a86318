/*
 * Hands out portal request contexts and the request wrappers that go with them. createBloxContext
 * takes the oldest context from a pool of recycled ones or makes a new WebSpherePortalBloxContext
 * if the pool is empty, and recycle resets a context before putting it back.
 * getExistingBloxContext looks for a context already stored in the portlet session, and
 * createBloxRequest reuses one wrapper per request object through a cache built with 500. The pool
 * is guarded by the pool list's lock and the cache by the request object's lock.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.PortletSession;

public class WebSpherePortalBloxContextFactory implements Factory {

	private final List recycledList = new ArrayList();
	private BloxRequestCache bloxRequestCache = new BloxRequestCache(500);

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.server.bloxcontext.Factory#createBloxContext(java.lang.Object, java.lang.Object)
	 */
	public BloxContextImpl createBloxContext(Object request, Object response) {
		synchronized (recycledList) {
			// The pool works first in, first out: removing index 0 returns the context that was
			// recycled longest ago.
			if (recycledList.isEmpty()) 
			{
				return new WebSpherePortalBloxContext();
			} 
			return (BloxContextImpl) recycledList.remove(0);
		}
	}

	public void recycle(BloxContextImpl bloxContext) {
		// The reset happens before the context goes back into the pool, so every pooled context
		// handed out has already been reset.
		bloxContext.recycle();
		synchronized (recycledList) {
			recycledList.add(bloxContext);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.server.bloxcontext.Factory#getExistingBloxContext(java.lang.Object)
	 */
	public BloxContextImpl getExistingBloxContext(Object request) { 
        
        final PortletSession portletSession = ((PortletRequest)request).getPortletSession();
        // This stays null when no context was stored under this key in the portlet session, and
        // the method then returns null.
        BloxContextImpl bloxContext = (BloxContextImpl) portletSession.getAttribute("aas.bloxContext");
        
        if (bloxContext != null) {
            // Make sure the context found in the session is still valid
            assert bloxContext.isValid() : "Existing WebSpherePortalBloxContext is not valid";
            return bloxContext;
        }
        else {
            return null;
        }	
	}

	public BloxRequest createBloxRequest(BloxContextImpl blxctx, Object request, 
	        Object response) {
        assert (request instanceof PortletRequest): "Request object is not a PortletRequest";
        assert (response instanceof PortletResponse): "Response object is not a PortletResponse";
	    
	    // Yes, I know this looks funny, but it is necessary to synchronize
	    // extraction and insertion into the cache based on the request 
	    synchronized (request) { 
	        // Locking on the request makes the get and the put one step for that request, so two
	        // threads on the same request share one wrapper; the wrapper is reinitialized on every
	        // call, even when it comes from the cache.
	        WebSpherePortalBloxRequest bloxRequest = (WebSpherePortalBloxRequest) bloxRequestCache.get(request);
	        if (bloxRequest == null) { 
	            bloxRequest = new WebSpherePortalBloxRequest();
	            bloxRequestCache.put(request, bloxRequest);
	        }
	        bloxRequest.initialize(blxctx, (PortletRequest) request, (PortletResponse) response);
	        return bloxRequest;
	    }
	}
}
