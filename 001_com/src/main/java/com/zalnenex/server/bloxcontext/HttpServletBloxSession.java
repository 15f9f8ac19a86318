package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.util.Enumeration;

import javax.servlet.http.HttpSession;

/**
 * Implements BloxSession interface in terms of a wrapped HttpSession object.
 */
public class HttpServletBloxSession implements BloxSession
{
    /**
     * Holds a session and context for one request; recycle clears both so the wrapper can be
     * pooled.
     */
    protected HttpSession session;
    protected BloxContextImpl bloxContext;

    /**
     * Creates a new, empty HttpServletBloxSession. Use this form of the 
     * constructor if you would like to initialize the content of the object 
     * after this call.
     */
    public HttpServletBloxSession()
    {
    }

    /**
     * Creates an HttpServletBloxSession that delegates to the specified
     * HttpSession.
     */
    public HttpServletBloxSession(HttpSession httpSession) 
    {
        // Takes the context from the session attribute; it is null if none has been stored.
        this.initialize(httpSession, (BloxContext) httpSession.getAttribute("aas.bloxContext"));
    }
    
    public void initialize(HttpSession session, BloxContext bloxContext)
    {
    	this.session = session;
        // The cast requires the context to be a BloxContextImpl or null.
        this.bloxContext = (BloxContextImpl) bloxContext;
    }
    
    public void recycle()
    {
    	this.session = null;
    	this.bloxContext = null;
    }
    
    
    /**
     * @see BloxSession#getBloxContext
     */
    public BloxContext getBloxContext()
    {
        return this.bloxContext;
    }

    /**
     * @see BloxSession#getId
     */
    public String getId()
    {
        // All the delegating methods throw NullPointerException after recycle, until initialize is
        // called again.
        return this.session.getId();
    }

    /**
     * @see BloxSession#getAttributeNames
     */
    public Enumeration getAttributeNames()
    {
        return this.session.getAttributeNames();
    }
    
    
    /**
     * @see BloxSession#getAttribute
     */
    public Object getAttribute(String name)
    {
        return this.session.getAttribute(name);
    }

    /**
     * @see BloxSession#setAttribute
     */
    public void setAttribute(String name, Object value)
    {
        this.session.setAttribute(name, value);
    }
    
    /**
     * @see BloxSession#removeAttribute
     */
    public void removeAttribute(String name)
    {
        this.session.removeAttribute(name);
    }
    
    /**
     * @see BloxSession#isNew
     */
    public boolean isNew() 
    {
        return this.session.isNew();
    }

    /**
     * @see BloxSession#getLastAccessedTime
     */
    public long getLastAccessedTime()
    {
        return this.session.getLastAccessedTime();
    }

    /**
     * @see BloxSession#getMaxInactiveInterval
     */
    public long getMaxInactiveInterval()
    {
        return this.session.getMaxInactiveInterval();
    }

    /**
     * @see BloxSession#invalidate
     */
    public void invalidate() {
        this.session.invalidate();
    }
    
    /**
     * @see BloxSession#getUser
     */
    public String getUser()
    {
        // Needs a context with a server session and a user; any of these being null throws
        // NullPointerException.
        return this.bloxContext.getSession().getUser().getPrimaryName();
    }
    
    public void setUser(String userName)
    {
        try
        {
            this.bloxContext.getSession().setPersonalizationUser(userName);
        }
        catch(NotFoundException nfe)
        {
            // Checked lookup failures are turned into unchecked exceptions that match the setter's
            // contract: an unknown name becomes IllegalArgumentException, an unavailable session
            // becomes IllegalStateException.
            throw new IllegalArgumentException(nfe.getLocalizedMessage());
        }
        catch(NotAvailableException nae)
        {
            throw new IllegalStateException(nae.getLocalizedMessage());
        }
    }
}
