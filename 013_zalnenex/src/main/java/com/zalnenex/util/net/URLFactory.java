package com.zalnenex.util.net;

import javax.servlet.http.HttpServletRequest;

public class URLFactory
{
	
	private static final String SERVLET_PATTERN="/abx";
	/**
   * Gets the URL prefix to be used in generating URLs in views.
   * <p>
   * This should be the URL without the servlet path and PLUS the contextPath
   * Format: scheme:[//authority]path where contextPath is /path1/path2/path3
	 * @param request the current request
	 * @return the URL prefix, never null
	 */
	public static String getURLPrefix(HttpServletRequest request) 
	{
    com.zalnenex.net.URLFactory urlUtils = new com.zalnenex.net.URLFactory(request);
		String urlPrefix = urlUtils.getURLPrefix();
    // The helper may hand back the literal text "null" instead of a null reference, so both are
    // treated as no prefix.
    if (urlPrefix==null || "null".equals(urlPrefix))	urlPrefix = "";
		
		String context = urlUtils.getContext();
		// With no usable prefix the result is just "/" plus the context, e.g. "/reports"; a null
		// or "null" context adds nothing.
		if (context != null && !"null".equals(context)) urlPrefix += "/" + context;
    return urlPrefix;
	}
	/**
	 * return the URL prefix with context followed by the servlet path
	 * @param request the current request
	 * @return the servlet URL
	 */
	public static String getServletURL(HttpServletRequest request)
	{
		return getURLPrefix(request)+SERVLET_PATTERN;

	}
	

}
