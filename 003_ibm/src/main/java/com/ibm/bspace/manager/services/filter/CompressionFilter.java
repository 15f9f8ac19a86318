package com.ibm.bspace.manager.services.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet filter used to compress (gzip) responses before they are returned to the client.
 * 
 * Warning! By wrapping the response object inside of a ZipWrapper object, you must be insure
 * that you do not bypass the wrapper object when dealing with the response.  For example,
 * if in another servlet filter you grabbed an attribute from ServletRequest request and do 
 * a cast to HttpServletResponse, this will return the raw response object and bypass 
 * the ZipWrapper object.  
 */
public class CompressionFilter implements Filter {
	
	/**
	 * Holds the copyright message.
	 */
    public static final String COPYRIGHT = "Copyright IBM Corporation 2009.";

	/**
	 * Cleans up any resources used by this servlet filter.
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
	}

	/**
	 * Wrap the response in to a ZipWrapper then send it down the filter chain.
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Requests that are not HTTP never reach chain.doFilter, so the rest of the chain and the
		// target resource are skipped for them.
		if (request instanceof HttpServletRequest) {
			HttpServletRequest hrequest = (HttpServletRequest) request;
			HttpServletResponse hresponse = (HttpServletResponse) response;
			
			String encoding = hrequest.getHeader("accept-encoding");
			// A plain substring test, so any header naming gzip anywhere, even with a q value of
			// 0, counts as accepting it.
			if ((encoding != null) && (encoding.indexOf("gzip") >= 0)) {
           		if (isZippable(hrequest)) {
           			ZipWrapper wrapper = new ZipWrapper(hresponse);
					chain.doFilter(request, wrapper);
					// The wrapper must be finished after the chain returns, or buffered compressed
					// output may never reach the client.
					wrapper.finishResponse();
					// Return here so the chain is not run a second time with the raw response.
					return;
           		}
			}
			// Fallback for clients without gzip and for excluded resources: the response goes
			// through uncompressed.
			chain.doFilter(request, response);
		}
	}
	
	/**
	 * Determine if the request response combination can be zipped or not. 
	 * 
	 * @param hrequest the HTTP requeset object for which the response is to be zipped or not
	 * @return <code>true</code> if the response can be zipped, <code>false</code> if the response cannot be zipped
	 */
	private boolean isZippable(HttpServletRequest hrequest) {
		boolean equals = true;
       	String uri = hrequest.getRequestURI().toLowerCase();
       	String agent= hrequest.getHeader("User-Agent");
       	
    	// Responses for css and jsp files are not compressed for clients whose User-Agent contains
    	// "MSIE 6.0"; every other request may be compressed.
    	if((agent != null) && (agent.indexOf("MSIE 6.0")> -1) && (uri.endsWith(".css") || uri.endsWith(".jsp"))){
    		equals = false;
    	}
    	return equals; 
	}

	/**
	 * Initialize the servlet filter.
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig config) throws ServletException {
	}
}
