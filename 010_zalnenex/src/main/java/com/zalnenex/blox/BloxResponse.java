package com.zalnenex.blox;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.Cookie;

/**
 * The response side of a blox request: the headers, status, output and redirects that a blox
 * sends back to its client, and the URLs that post back to the current page.
 */
public interface BloxResponse {

	/**
	 * The methods up to setIntHeader have the names and signatures of those in
	 * javax.servlet.http.HttpServletResponse; getActionURL and getURL are this interface's own.
	 */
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
	 * The URL that runs the given action on the current page.
	 */
	public String getActionURL(String action);

	/**
	 * The URL of the current page.
	 */
	public String getURL();
}
