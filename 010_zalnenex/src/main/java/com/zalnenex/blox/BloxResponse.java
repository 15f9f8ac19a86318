package com.zalnenex.blox;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;

/**
 * The response side of a <code>BloxRequest</code>: it proxies calls such as
 * <code>setHeader</code> and <code>sendRedirect</code> to the response of the
 * container (servlet or portlet) that the request came from.
 */
public interface BloxResponse {

	public void setContentLength(int length);

	public void setContentType(String type);

	public void setHeader(String name, String value);

	public void setStatus(int status);

	public void flushBuffer() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	public PrintWriter getWriter() throws IOException;

	public boolean isCommitted();

	public void sendError(int sc) throws IOException;

	public void sendError(int sc, String msg) throws IOException;

	public void sendRedirect(String location) throws IOException;

	public void addCookie(Cookie cookie);

	public void addDateHeader(String name, long date);

	public void addHeader(String name, String value);

	public void addIntHeader(String name, int value);

	public boolean containsHeader(String name);

	public void setDateHeader(String name, long date);

	public void setIntHeader(String name, int value);

	/**
	 * Returns the URL of the current request with the given action as a parameter.
	 */
	public String getActionURL(String action);

	/**
	 * Returns the URL of the servlet that the current request went to.
	 */
	public String getURL();
}
