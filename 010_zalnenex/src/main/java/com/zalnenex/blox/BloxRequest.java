package com.zalnenex.blox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

/**
 * abstract servlet request
 */
public interface BloxRequest {
	
	/** 
	 * Constant for retrieving the BloxRequest from an HTTPRequest
	 */
	public static final String BLOX_REQUEST_ATTR = "abx.bloxrequest";

	/**
	 * Get the BloxContext that the BloxRequest will use.
	 * @return BloxContext The Context object
	 */
	public BloxContext getBloxContext();

	/**
	 * Get the BloxResponse that the BloxRequest will use.
	 * @return BloxResponse The BloxRespose object
	 */
	public BloxResponse getBloxResponse();

	/**
	 * Get the BloxSession that the BloxRequest will use.
	 * @return BloxSession the BloxSession object
	 */
	public BloxSession getBloxSession();

	/** 
	 * Get a list of header names
	 * @return Enumeration of strings listing the HTTP header names
	 */
	public Enumeration getHeaderNames();
	
	/** 
	 * Get the value of the specified header
	 * @param headerName the name of the HTTP header
	 * @return the value of the header
	 */
	public String getHeader(String headerName);
	
	/** 
	 * Get list of header values
	 * @param headerName the name of the HTTP header
	 * @return Enumeration of strings listing the HTTP header  values
	 */
	public Enumeration getHeaders(String headerName);
	
	/** 
	 * Get the date for this header
	 * @param headerName the name of the HTTP header
	 * @return date of specified header
	 */
	public long getDateHeader(String headerName);
	
	/** 
	 * Get the int value for this header
	 * @param headerName the name of the HTTP header
	 * @return the value of the header
	 */
	public int getIntHeader(String headerName);
	
	/** 
	 * Get the URI of this request
	 * @return the URI of the request
	 */
	public String getRequestURI();
	
	/** 
	 * Get the context path of this request
	 * @return the Context path of the request
	 */
	public String getContextPath();
	
	/** 
	 * Get the ServetPath of this request
	 * @return the ServetPath of the request
	 */
	public String getServletPath();
	
	/** 
	 * Get the PathInfo of this request
	 * @return the PathInfo of the request
	 */
	public String getPathInfo();
	
	/** 
	 * Get the QueryString of this request
	 * @return the QueryString of the request
	 */
	public String getQueryString();
	
	/** 
	 * Get the request attributes
	 * @return Enumeration of attribute names
	 */
	public Enumeration getAttributeNames();
	
	/** 
	 * Get the request attribute
	 * @param key the name of the attribute
	 * @return the value of specified attribute
	 */
	public Object getAttribute(String key);
	
	/** 
	 * Set the request attribute
	 * @param key the name of the attribute
	 * @param attr the value of specified attribute
	 */
	public void setAttribute(String key, Object attr);
	
	/** 
	 * Remove the request attribute
	 * @param keyToRemove  the name of the attribute
	 */
	public void removeAttribute(String keyToRemove);

	/** 
	 * Get parameter names
	 * @return List of parameter names 
	 */
	public Enumeration getParameterNames();
	
	/** 
	 * Get specific paramter value
	 * @param key the parameter key
	 * @return the value of the specified parameter
	 */
	public String getParameter(String key);
	
	/** 
	 * Get parameter values
	 * @param key the parameter key
	 * @return String array of parameter values
	 */
	public String[] getParameterValues(String key);
	
	/** 
	 * Get parameter map
	 * @return the parameter map
	 */
	public Map getParameterMap();

	/** 
	 * Get input stream for request
	 * @return the input stream for the request 
	 */
	public InputStream getInputStream() throws IOException;
	
	/** 
	 * Get reader for request
	 * @return the reader for the request 
	 */
	public BufferedReader getReader() throws IOException;
	
	/** 
	 * Get content length for request
	 * @return the length of the request 
	 */
	public int getContentLength();
	
	/** 
	 * Get the content type for this request
	 * @return the content type for the request 
	 */
	public String getContentType();
	
	/** 
	 * Was this request called by someone in the specified role
	 * @return true if request was called by someone in the specified role
	 */
	public boolean isUserInRole(String role);
	
	/** 
	 * Get the character encoding type for this request
	 * @return the character encoding type for the request 
	 */
	public String getCharacterEncoding();
 	
	/** 
	 * Get the locale list for this request
	 * @return Enumeration of locales
	 */
	public Enumeration getLocales();
 	
	/** 
	 * Get the locale for this request
	 * @return the locale for the request
	 */
	public Locale getLocale();

	/** 
	 * Get the scheme
	 * @return the request scheme
	 */
	public String getScheme();
	
	/** 
	 * Get the server name for the request
	 * @return the request server name
	 */
	public String getServerName();
	
	/** 
	 * Get the port for this request
	 * @return the port for this request
	 */
	public int getServerPort();
	
	/** 
	 * Get remote user making this request
	 * @return the remote user for the request
	 */
	public String getRemoteUser();

	/** 
	 * Get remote user address
	 * @return the remote user address
	 */
	public String getRemoteAddr();

	/** 
	 * Get principle username for this request
	 * @return the username
	 */
	public String getPrincipalUsername();

	/** 
	 * Get the session id for this request
	 * @return the sessionId of the request
	 */
	public String getSessionId();
	
	/** 
	 * Get the method for this request
	 * @return the method of this request
	 */
	public String getMethod();

}
