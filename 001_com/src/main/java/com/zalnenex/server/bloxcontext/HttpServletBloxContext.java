/*
 * Ties a blox context to the servlet HttpSession of the requests it serves. After initialize, if
 * the base class reports the context valid, it stores itself in the session under
 * "aas.bloxContext" and sends an AAS_SessionID cookie. Each Blox it registers is also kept as a
 * session attribute under its name. Because it is a session attribute and a binding listener, the
 * container calls valueUnbound when the session ends, and the context then invalidates itself. The
 * sessionExpired flag stops that path from ending the already dead HttpSession again.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.session.Session;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class HttpServletBloxContext extends BloxContextImpl
implements HttpSessionBindingListener
{
    protected HttpSession httpSession;
    private boolean sessionExpired = false;

    public void initialize(Session serverSession, Object requestObj, Object responseObj) throws ServerException
    {
        assert (requestObj instanceof HttpServletRequest) : "Request object is not an HttpServletRequest";
        assert (responseObj instanceof HttpServletResponse) : "Response object is not an HttpServletResponse";
        // getSession() with no argument creates an HttpSession when the request has none, so
        // httpSession is never null after this line.
        this.httpSession = ((HttpServletRequest) requestObj).getSession();

        super.initialize(serverSession, requestObj, responseObj);

        if (this.isValid())
        {
            this.setSessionCookie((HttpServletResponse) responseObj, serverSession.getId());
            
            // getExistingBloxContext in the factory reads this attribute, and binding it here lets
            // the container deliver valueUnbound to this object later.
            this.httpSession.setAttribute("aas.bloxContext", this);
        }
        else
        {
            // An invalid context must not stay findable through the session; if it was bound, this
            // removal calls valueUnbound, which then does nothing because isValid() is false.
            this.httpSession.removeAttribute("aas.bloxContext");
        }
    }

    public void recycle()
    {
        super.recycle();
        this.httpSession = null;
        // A pooled instance must start with the flag cleared, or a later invalidate() would skip
        // ending its new HttpSession.
        this.sessionExpired = false;
    }

    public BloxRequest registerRequest(Object request, Object response)
    {
        HttpServletRequest  httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        this.httpSession = httpRequest.getSession();

        // reuse the BloxRequest already stored on this request, if any
        BloxRequest bloxRequest = (BloxRequest) httpRequest.getAttribute("abx.bloxrequest");
        if (bloxRequest == null) {
            bloxRequest = super.registerRequest(httpRequest, httpResponse);
            // Only a valid context caches the request, so an invalid context builds a fresh
            // BloxRequest on each call.
            if (this.isValid()) {
                httpRequest.setAttribute("abx.bloxrequest", bloxRequest);
            }
        }

        return bloxRequest;
    }
    
    public synchronized void registerBlox(Blox blox)
    {
        assert (this.httpSession.getAttribute("aas.bloxContext") == this) : 
                "wrong HttpSession used to register Blox";
        // The attribute is keyed by blox name, so a second Blox with the same name replaces the
        // first in the session.
        this.httpSession.setAttribute(blox.getBloxName(), blox);

        super.registerBlox(blox);
    }

    public synchronized void removeBlox(Blox blox) throws ServerBloxException
    {
        // Once the session has expired, its attributes are already gone. Calls on an invalidated
        // HttpSession throw IllegalStateException, which is swallowed here. The base class removal
        // below runs in every case.
        if (!this.sessionExpired) {
            try {
                assert (this.httpSession.getAttribute("aas.bloxContext") == this) : 
                        "wrong HttpSession used to unregister Blox";
                this.httpSession.removeAttribute(blox.getBloxName());
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        
        super.removeBlox(blox);
    }

    protected void setSessionCookie(HttpServletResponse response, String sessionId)
    {
        Cookie cookie = new Cookie("AAS_SessionID",
                                   sessionId != null ? sessionId : "");
        cookie.setPath("/");
        response.addCookie(cookie);
    }
    
    public void invalidate()
    {
        super.invalidate();
        if (!this.sessionExpired) {
            assert (this.httpSession.getAttribute("aas.bloxContext") == this) : 
                    "wrong HttpSession";
            // Invalidating the HttpSession unbinds every attribute, which calls back into
            // valueUnbound on this object.
            this.httpSession.invalidate();        
        }
    }

    public void valueBound(HttpSessionBindingEvent event)
    {
    }

    public void valueUnbound(HttpSessionBindingEvent event)
    {
        // ignore other sessions
        if (!this.httpSession.getId().equals(event.getSession().getId()))
            return;
        
        this.httpSession = event.getSession();
        
        // if the context is already invalid, don't bother invalidating it
        if (this.isValid()) {
            // the HttpSession is gone, so invalidate() must not invalidate it again
            this.sessionExpired = true;

            this.invalidate();
        }
    }
}
