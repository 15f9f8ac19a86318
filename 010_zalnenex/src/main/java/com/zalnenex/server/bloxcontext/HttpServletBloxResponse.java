/*
 * Forwards BloxResponse calls to the HttpServletResponse stored by initialize, which
 * HttpServletBloxRequest calls for each request it wraps. Every forwarding method goes through the
 * response field, so initialize must run before any of them. Besides forwarding, it builds the
 * servlet URL from the stored request and derives action URLs from that URL.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.blox.BloxResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>HttpServletBloxResponse</code> is a simple wrapper around 
 * the <code>ServletResponse</code>. The <code>BloxResponse</code>
 * is used to proxy requests such as <code>setHeader</code>
 * and <code>sendRedirect</code> to the underlying
 * <code>ServletResponse</code>.
 * 
 */
public class HttpServletBloxResponse implements BloxResponse {
	protected HttpServletResponse response;
	protected HttpServletRequest request;
	/**
	 * Only the response is cleared here, so the forwarding calls need a new initialize before they
	 * can be used again.
	 */
	protected void recycle() {
		response = null;
	}
	
	/**
	 * Both arguments are cast, so objects that are not servlet requests and responses fail with
	 * ClassCastException, while null passes through unchanged.
	 */
	protected void initialize(Object request, Object response) {
		this.request = (HttpServletRequest)request;
		this.response = (HttpServletResponse)response;
	}
	public void setContentLength(int length) {
		response.setContentLength(length);
	}

	public void setContentType(String type) {
		response.setContentType(type);
	}

	public void setHeader(String name, String value) {
		response.setHeader(name,value);
	}

	public void setStatus(int status) {
		response.setStatus(status);
	}

	public void flushBuffer() throws IOException {
		response.flushBuffer();
	}

	public OutputStream getOutputStream() throws IOException {
		return response.getOutputStream();
	}

	public PrintWriter getWriter() throws IOException {
		return response.getWriter();
	}

	public boolean isCommitted() {
		return response.isCommitted();
	}

	public void sendError(int sc) throws IOException {
		response.sendError(sc);
	}

	public void sendError(int sc, String msg) throws IOException {
		response.sendError(sc, msg);
	}

	public void sendRedirect(String location) throws IOException {
		response.sendRedirect(location);
	}

	public void addCookie(Cookie cookie) {
		response.addCookie(cookie);
	}

	public void addDateHeader(String name, long date) {
		response.addDateHeader(name, date);
	}

	public void addHeader(String name, String value) {
		response.addHeader(name, value);
	}

	public void addIntHeader(String name, int value) {
		response.addIntHeader(name, value);
	}

	public boolean containsHeader(String name) {
		return response.containsHeader(name);
	}

	public void setDateHeader(String name, long date) {
		response.setDateHeader(name, date);
	}

	public void setIntHeader(String name, int value) {
		response.setIntHeader(name,value);
	}

	/**
	 * This method returns the action URL from the current URL
	 * 
	 * @return URL
	 */
    public String getActionURL(String action) {
        // Appends the action unchanged as the only query parameter; with context path "/app",
        // servlet path "/view" and action "save" the result is "/app/view?action=save", and a null
        // URL stays null.
        String s = getURL();
    	if( s != null ) 
    		s = s + "?action=" + action;
    	return s;
    }

	/**
	 * This method returns the servlet URL from the current URL
	 * 
	 * @return URL
	 */
    public String getURL(){
		// Null when no request is set or the context path is null; otherwise the context path with
		// the servlet path appended when present, so "" and "/view" give "/view".
		String url = null;
		if (request != null) {
			url = request.getContextPath();
		}
		if (url != null) {
			String s = request.getServletPath();
			if (s != null) {
				url += s;
			}
		}
		return url;
    }

}
