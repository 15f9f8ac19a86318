/*
 * Wraps an HttpSession together with its BloxContext and forwards attribute, identity and lifetime
 * calls straight to the session. HttpServletBloxRequest owns one instance and reuses it across
 * requests by calling recycle and then initialize.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxSession;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * <code>HttpServletBloxSession</code> is a simple wrapper around 
 * the <code>HttpSession</code>. 
 * 
 */
public class HttpServletBloxSession implements BloxSession {

	protected HttpSession session;
    protected BloxContext bloxContext;

	public HttpServletBloxSession() {
	}
	/**
	 * Reads the context from the session attribute "aas.bloxContext", the same key
	 * HttpServletBloxRequest reads; it is null when that attribute is not set.
	 */
	public HttpServletBloxSession(HttpSession session) {
	    BloxContext bc = (BloxContext)session.getAttribute("aas.bloxContext");
	    initialize(session,bc);
	}
    
    public void initialize(HttpSession session, BloxContext bloxContext) {
        this.session = session;
        this.bloxContext = bloxContext;
    }
    
    public void recycle() {
        session = null;
        bloxContext = null;
    }

    public BloxContext getBloxContext() {
        return bloxContext;
    }

    /**
     * Every forwarding method needs a session set by initialize or the second constructor; after
     * recycle, or with the no-argument constructor, the field is null.
     */
    public String getId() {
        return session.getId();
    }

    public Enumeration getAttributeNames() {
        return session.getAttributeNames();
    }

    public Object getAttribute(String name) {
        return session.getAttribute( name );
    }

    public void setAttribute(String name,Object value) {
        session.setAttribute( name, value );
    }

    public void removeAttribute(String name) {
        session.removeAttribute( name );
    }

    public boolean isNew() {
        return session.isNew();
    }

    public long getLastAccessedTime(){
        return session.getLastAccessedTime();
    }

    public long getMaxInactiveInterval(){
        return session.getMaxInactiveInterval();
    }

    public void invalidate(){
        session.invalidate();
    }

}
