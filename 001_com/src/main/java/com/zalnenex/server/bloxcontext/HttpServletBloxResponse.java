/*
 * Forwards response calls to the wrapped HttpServletResponse, which initialize must set before any
 * of them is used. It builds this page's URLs from the wrapped request: getURL joins the request's
 * context path and servlet path, and getActionURL adds an "action" query parameter to that URL.
 * With no request, both return null.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxResponse;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Wraps and delegates to an HttpServletResponse.
 */
public class HttpServletBloxResponse implements BloxResponse
{
    protected HttpServletResponse response;
    /**
     * Used only for building URLs; getURL treats a null request as no URL.
     */
    protected HttpServletRequest request;
    
    /**
     * Constructs an HttpServletBloxResponse without an underlying
     * HttpServletResponse object.
     */
    public HttpServletBloxResponse()
    {
    }
    
    protected void recycle()
    {
		this.response = null;
    }
    
    /**
     * Takes Objects and casts them, so anything other than a servlet request and response throws
     * ClassCastException here.
     */
    protected void initialize(Object request, Object response)
    {
        this.request = (HttpServletRequest) request;
        this.response = (HttpServletResponse) response;
    }
    
    public void setContentLength(int contentLength)
    {
        // Like every delegating method here, this throws NullPointerException when called before
        // initialize or after recycle.
        this.response.setContentLength(contentLength);
    }

    public void setContentType(String contentType)
    {
        this.response.setContentType(contentType);
    }

    public void setHeader(String header, String value)
    {
        this.response.setHeader(header, value);
    }

    public void setStatus(int status)
    {
        this.response.setStatus(status);
    }

    public void flushBuffer()
        throws java.io.IOException
    {
        this.response.flushBuffer();
    }

    public java.io.OutputStream getOutputStream()
        throws java.io.IOException
    {
        return this.response.getOutputStream();
    }

    public java.io.PrintWriter getWriter()
        throws java.io.IOException
    {
        return this.response.getWriter();
    }

    public boolean isCommitted()
    {
        return this.response.isCommitted();
    }

    public void reset()
    {
        this.response.reset();
    }

    public void sendError(int status)
        throws java.io.IOException
    {
        this.response.sendError(status);
    }

    public void sendError(int status, String param)
        throws java.io.IOException
    {
        this.response.sendError(status, param);
    }

    public void sendRedirect(String param)
        throws java.io.IOException
    {
        this.response.sendRedirect(param);
    }

    public void addCookie(Cookie cookie)
    {
        this.response.addCookie(cookie);
    }

    public void addDateHeader(String dateHeader, long value)
    {
        this.response.addDateHeader(dateHeader, value);
    }

    public void addHeader(String header, String value)
    {
        this.response.addHeader(header, value);
    }

    public void addIntHeader(String intHeader, int value)
    {
        this.response.addIntHeader(intHeader, value);
    }

    public boolean containsHeader(String header)
    {
        return this.response.containsHeader(header);
    }

    public void setDateHeader(String dateHeader, long value)
    {
        this.response.setDateHeader(dateHeader, value);
    }

    public void setIntHeader(String intHeader, int value)
    {
        this.response.setIntHeader(intHeader, value);
    }

    /**
     * @see BloxResponse#getActionURL
     */
    public String getActionURL(String action)
    {
        // Example: context path /app, servlet path /blox and action save give
        // /app/blox?action=save. The action is appended as given, so a null action yields
        // action=null.
        String url = getURL();

        if (url != null) {
            url += "?" + "action" + "=" + action;
        }
        
        return url;
    }

    /**
     * @see BloxResponse#getURL
     */
    public String getURL()
    {
        // Returns null only when there is no request. For an application at the root context the
        // context path is the empty string, so the result is just the servlet path, such as /blox.
        String url = null;

        if (this.request != null) {
            url = this.request.getContextPath();
        }
        
        if (url != null) {
            String servletPath = this.request.getServletPath();
            if (servletPath != null) {
                url = url + servletPath;
            }
        }
        
        return url;
    }
    
    public void setCharacterEncoding(String charEncoding)
    {
        response.setCharacterEncoding(charEncoding);
    }
}
