package com.zalnenex.server.webapps.server;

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

/**
 * This is a servlet that will be used to handle SOAP requests for
 * blox functionality.
*/
public class SoapServlet extends HttpServlet {
	
	private boolean debugOn = false;
	
	/**
	 * Pool of parsed-request objects shared by all instances, guarded by synchronizing on the
	 * stack itself.
	 */
	private static Stack soapRequestCache = new Stack();
	
	protected static RequestManager requestManager = null;
	protected static SessionManager sessionManager = null;
	
	static {
		// Retrieve the request/session managers to handle these requests
		try {
			// Failure to get either manager throws from class initialization, so the class cannot
			// be used at all.
			requestManager = (RequestManager) ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null);
			sessionManager = (SessionManager) ServiceManager.getService(ServiceManager.SVC_SESSIONMGR, null);
		} catch (Exception e) {
			throw new ServerRuntimeException(e); // utterly fatal
		}
	}

	/**
	 * output debug output to console
	 */
	public void debug(String inMessage){
		// Messages naming image or PDF resources are dropped, which keeps static file requests out
		// of the log.
		if (inMessage.indexOf(".gif") < 0 &&
				inMessage.indexOf(".jpg") < 0 &&
				inMessage.indexOf(".png") < 0 &&
				inMessage.indexOf(".pdf") < 0) {
			log(inMessage);
			System.out.println("SoapServlet: " + inMessage);
		}
	}
	
	public void init(ServletConfig inConfig) throws ServletException{
		super.init(inConfig);
		debugOn = "true".equalsIgnoreCase(inConfig.getInitParameter("debug"));
	}

	public void doPost(HttpServletRequest inRequest,HttpServletResponse inResponse) throws ServletException{
		doGet(inRequest,inResponse);
	}

	/**
	 * Always answers with status 200 and XML; any failure while handling becomes a SOAP failure
	 * body with "env:Receiver".
	 */
	public void doGet(HttpServletRequest req,HttpServletResponse resp) throws ServletException {
		SoapRequest soapRequest = null;
		SoapResponse soapResult = null;
		BloxRequest bloxReq;
		
		if (debugOn)
			debug("Handling SOAP " + req.getRequestURI() + (req.getQueryString() != null ? "?" + req.getQueryString() : ""));
		
		try {
			// The request object comes from the pool and is returned in the finally block, whether
			// handling succeeded or not.
			soapRequest = allocSoapRequest();
			
			// Parse the text of the request
			soapRequest.parse(req.getInputStream());
			
			// Get/update the session
			bloxReq = BloxContextFactory.getBloxContext(req,resp).registerRequest(req, resp);
			
			
			if (Server.getServer().getMinimumMessageLevel() <= 0)
				new Message(Message.INTERNAL, "SoapServlet", "Processing soap request for " + req.getRequestURI()).send();
			
			// Generate our response
			
			// the soap request names the handler to use
			String handlerString = soapRequest.getHandler();
			// We only support the RenderManager at this time
			if (!"RenderManager".equals(handlerString))
				throw new SoapException(-13301);
			soapResult = RenderManager.getRenderManager().handleSoapRequest(soapRequest, bloxReq);
		
		} catch (Throwable e) {
		 	// Catch all errors and send back failure XML to inform the client
			new Message(Message.ERROR, "SoapServlet", e).send();
			soapResult = new SoapFailureResponse("env:Receiver", null, e);
		 } finally {
		 	freeSoapRequest(soapRequest);
		}
		
		try {
			// Get the response xml text...
			String respText = soapResult.getSoapResponse();
			
			// ... and write the response
			resp.setStatus(HttpServletResponse.SC_OK);
			resp.setContentType(contentType);
			Writer writer = getResponseWriter(resp);
			writer.write(respText);
			writer.flush();
		} catch (Exception e) {
			new Message(Message.DEBUG, "SoapServlet", e).send();
		 }
	}
	
	/**
	* Get the writer used to output the response.
	* Falls back to a UTF-8 writer on the output stream.
	**/
	public Writer getResponseWriter(HttpServletResponse resp) throws Exception {
		Writer writer;
		try {
			// getWriter throws if the output stream was already taken, so that case falls back to
			// a UTF-8 writer on the stream.
			writer = resp.getWriter();
		} catch (Exception e) {
			writer = new OutputStreamWriter(resp.getOutputStream(), "UTF-8");
		}
		
		return writer;
	}
	
	// CONSTANTS
	private static final String contentType = "text/xml; charset=UTF-8";
	
	/////// SOAP Request pooling ///////
	private SoapRequest allocSoapRequest() {
		SoapRequest result = null;
		synchronized (soapRequestCache) {
			if (soapRequestCache.size() > 0)
				result = (SoapRequest)soapRequestCache.pop();
		}
		if (result == null)
			result = new SoapRequest();
		return result;
	}
	
	private void freeSoapRequest(SoapRequest req) {
		if (req == null)
			return;
		synchronized (soapRequestCache) { 
			// The pool holds at most 40 requests; extra ones are left for garbage collection.
			if (soapRequestCache.size() < 40) {
				soapRequestCache.push(req);
				// Reset happens after the push but still inside the lock, so no other thread can
				// pop it uncleared.
				req.reset();  // remove/clear data
			}
		}
	}
}
