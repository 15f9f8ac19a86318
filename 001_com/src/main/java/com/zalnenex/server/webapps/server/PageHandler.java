/*
 * Servlet that sends every GET or POST into page processing. It gets a BloxContext, registers the
 * request with it and then with the request manager, and calls handlePageRequest. If registration
 * fails, it returns a 500 error instead.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.ServerRuntimeException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PageHandler
 * Registers the request with the request manager and passes it on
 * for page handling.
 */

public class PageHandler extends HttpServlet
{
	/**
	 * Replaced in init by whether the "debug" init parameter equals "true", ignoring case.
	 */
	private boolean debugOn = true;

	/**
	 * Shared by all instances and fetched once when the class loads.
	 */
	private static RequestManager requestManager;

	static {
		try {
			// If the lookup fails, a ServerRuntimeException is thrown and class loading fails, so
			// this servlet cannot be created.
			requestManager = (RequestManager)ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null);
		} catch (Exception e) {
			throw new ServerRuntimeException (e);
		}
	}
    public void debug(String what)
    {
        log(what);
        System.out.println("PageHandler: " + what);
    }
        
	public void init(ServletConfig config) throws ServletException
	{
              super.init(config);
                //              Pull out the debug setting
              String debugStr = config.getInitParameter("debug");
              debugOn = "true".equalsIgnoreCase(debugStr);
	}        
        
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
            doGet(request, response);
	}
	
    /**
     * Only a ServerException during setup is turned into a 500 error; the servlet context
     * attribute is set only after registration succeeds.
     */
    public void doGet(HttpServletRequest httprequest, HttpServletResponse httpresponse)
    throws ServletException
    {
        BloxContext bloxContext = null;
        BloxRequest dwerequest = null;
        BloxResponse dweresponse = null;
        Request aasRequest =null;
	try {	
	    bloxContext = BloxContextFactory.getBloxContext(httprequest, httpresponse);
	    dwerequest = bloxContext.registerRequest(
                                    httprequest,
                                    httpresponse);
	    dweresponse = dwerequest.getBloxResponse();
	    aasRequest = requestManager.registerRequest(dwerequest, dweresponse);
	    // Make the servlet context available to the request
            httprequest.setAttribute("aas.servletContext", getServletContext());
        }catch(ServerException e){
	try {
		// Any failure while sending the error, including localizing the message, is swallowed, and
		// the method returns without page handling.
		httpresponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getLocalizedMessage(bloxContext.getLocales()));
	    } catch (Exception se) {
		//nothing we can do here, really
	    }
	    return;
	}	
        if (debugOn)
        {
            debug("Handling AAS " + aasRequest.getName() + " " +
                                (httprequest.getRequestURI() +
                                   ((httprequest.getQueryString() != null) ? "?" + httprequest.getQueryString() : "") ));
        }
        //send the request on for page handling
	aasRequest.handlePageRequest();

        if (debugOn)
        {
            debug("AAS Request Done " + aasRequest.getName() + " " +
                                (httprequest.getRequestURI()));
        }
    }
}
