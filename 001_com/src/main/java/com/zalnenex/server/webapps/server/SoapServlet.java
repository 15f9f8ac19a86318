/*
 * Servlet that answers SOAP calls posted as XML. It parses the body into a pooled SoapRequest,
 * registers the request through a BloxContext, and dispatches by handler name. Only
 * "RenderManager" is accepted. Any error becomes a SOAP failure response. The reply is always
 * written with status 200 and a UTF-8 XML content type. Parsed request objects go back to a shared
 * pool of up to 40 after each call.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.render.RenderManager;
import com.zalnenex.server.Server;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.request.soap.SoapException;
import com.zalnenex.server.request.soap.SoapFailureResponse;
import com.zalnenex.server.request.soap.SoapRequest;
import com.zalnenex.server.request.soap.SoapResponse;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.ServerRuntimeException;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SoapServlet extends HttpServlet
{
    private boolean debugOn;

    // A cache of soap requests.
    private static final Stack soapRequestCache = new Stack();

    /**
     * Both managers are static, shared by all instances and looked up when the class loads.
     */
    protected static  RequestManager requestManager;
    protected static SessionManager sessionManager;
    private static final String contentType = "text/xml; charset=UTF-8";

	static {
		try {
			// A failed lookup throws a ServerRuntimeException from class initialization, so the
			// servlet cannot load.
			requestManager = (RequestManager)ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null);
			sessionManager = (SessionManager)ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
		} catch (Exception e) {
			throw new ServerRuntimeException (e);
		}
	}
    public void debug(String what)
    {
        // Skip http file logging
        if((what.indexOf(".gif") < 0) &&
           (what.indexOf(".jpg") < 0) &&
           (what.indexOf(".png") < 0) &&
           (what.indexOf(".pdf") < 0))
        {
	        log(what);
	        System.out.println("SoapServlet: " + what);
        }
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
     * Any Throwable, including an unknown handler name, becomes a failure response with the
     * "env:Receiver" fault code, so a response is always written.
     */
    public void doGet(HttpServletRequest httprequest, HttpServletResponse httpresponse)
    throws ServletException
    {
        SoapRequest soapRequest = null;
        
        if (debugOn)
        {
            debug("Handling SOAP " + 
                  (httprequest.getRequestURI() +
                       ((httprequest.getQueryString() != null) ? "?" + httprequest.getQueryString() : "") ));
        }
        SoapResponse soapResponse = null;

		try {
                    soapRequest = allocSoapRequest();
		    soapRequest.parse (httprequest.getInputStream());
                        BloxContext bloxContext = BloxContextFactory.getBloxContext(httprequest, httpresponse);
	    		BloxRequest bloxRequest = bloxContext.registerRequest(httprequest, httpresponse);
			// The level-0 message is built only when the minimum level admits it.
			if (Server.getServer ().getMinimumMessageLevel () <= 0) {
				new Message (0, "SoapServlet", "Processing soap request for "+httprequest.getRequestURI()).send ();
			}

			String handler = soapRequest.getHandler();
			if ("RenderManager".equals(handler)) {
				soapResponse = RenderManager.getRenderManager().handleSoapRequest(soapRequest, bloxRequest);	
			} else {
				throw new SoapException(-13301);
			}
		} catch (Throwable t) {
			new Message (6, "SoapServlet", t).send ();
			soapResponse = new SoapFailureResponse ("env:Receiver", null, t);
		} finally {
			// The request object returns to the pool after both success and failure.
			freeSoapRequest(soapRequest);
		}

		// Errors while writing the reply are logged at level 1 and not passed on.
		try {
			String responseText = soapResponse.getSoapResponse();
			httpresponse.setStatus(HttpServletResponse.SC_OK);		
			httpresponse.setContentType(contentType);	
			Writer out = getResponseWriter(httpresponse);
			out.write(responseText);
		} catch (Exception ex) {
			new Message (1, "SoapServlet", ex).send ();
		}
    }
    
    // Fall back to a UTF-8 writer on the output stream if the
    // response writer cannot be obtained
    public Writer getResponseWriter(HttpServletResponse httpresponse) throws Exception
    {
    	// getWriter fails, for example, if the output stream was already taken; the fallback then
    	// wraps that stream in UTF-8.
    	Writer out = null;
		try {
	    	out = httpresponse.getWriter();
    	} catch (Exception exc) {
    		out = new OutputStreamWriter(httpresponse.getOutputStream(),"UTF-8");
    	}
    	return out;
    }
    
	/**
	 * Reuses a pooled object when one is available; otherwise it creates a new one outside the
	 * lock.
	 */
	private SoapRequest allocSoapRequest() {
		synchronized(soapRequestCache) {
			if (soapRequestCache.size() > 0) {
				return (SoapRequest)soapRequestCache.pop();
			}
		}
		return new SoapRequest();
	}
	
	private void freeSoapRequest(SoapRequest soapreq) {
		if (soapreq == null) {
			return;
		}
			
		// Re-cycle this request, so don't have to re-create during every request.
		// SoapRequest objects are re-used with a cache of max-size 40
		synchronized(soapRequestCache) {
			// The object is pushed and reset inside the same lock that allocSoapRequest uses, so
			// no thread can pop it before it is reset; once 40 objects are pooled, extra ones are
			// not kept.
			if (soapRequestCache.size() < 40) {
				soapRequestCache.push(soapreq);
    	   		soapreq.reset();
			}
    	}
	}
	

    }
