/*
 * Dispatches each GET and POST by the prefix of its path info: /pdfreport/ and /pdf/ go to a
 * PdfReportServlet, /reportbloxpdf to a PdfServlet, /cmd to a CommandServlet and /soap to a
 * SoapServlet, all held per instance. Any other path is forwarded under the same path info into
 * the /ZalnenexServer servlet context, whose handle is looked up once and cached statically.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.render.view.pdfreport.PdfReportServlet;
import com.zalnenex.rpc.CommandServlet;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.util.Message;
import com.zalnenex.view.pdf.PdfServlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a servlet that hands PDF, command and SOAP requests
 * to their handlers and forwards all other requests
 * into the ZalnenexServer context
 **/

public class ZalnenexServer extends HttpServlet {
	
	/**
	 * Starts true, so debug output is on until init replaces it with the debug init parameter.
	 */
	private boolean debugOn = true;
	/**
	 * Shared by all instances; stays null until the first request that falls through to the
	 * forward.
	 */
	private static ServletContext serverContext = null;
	private final PdfServlet pdfServlet = new PdfServlet();
	private final PdfReportServlet pdfReportServlet = new PdfReportServlet();
	private final CommandServlet commandServlet = new CommandServlet();
	private final SoapServlet soapServlet = new SoapServlet();

	/**
	 * output debug output to console
	 */
	public void debug(String inMessage){ 
		log(inMessage);
		System.out.println("ZalnenexServer: " + inMessage);
	}
	
	public void init(ServletConfig inConfig) throws ServletException{
		super.init(inConfig);
		// A missing parameter or any value other than "true", in any case, turns debugging off.
		debugOn = "true".equalsIgnoreCase(inConfig.getInitParameter("debug"));																		
	}

	public void doPost(HttpServletRequest inRequest,HttpServletResponse inResponse) throws ServletException{
		doGet(inRequest,inResponse);
	}

	public void doGet(HttpServletRequest inRequest,HttpServletResponse inResponse) throws ServletException {
		String path = inRequest.getPathInfo();
		// Prefixes are tested in order and the first match wins; "/pdf/" needs its slash, so
		// "/pdfx" falls through to the forward.
		if (path.startsWith("/pdfreport/") || path.startsWith("/pdf/")) {
			if (debugOn) debug("Forwarding to pdfreport servlet");
			pdfReportServlet.doGet(inRequest, inResponse);
			return;
		}		
		else if (path.startsWith("/reportbloxpdf")) {
			if (debugOn) debug("Forwarding to pdf bean");
			// PdfServlet.doGet can throw IOException, which this doGet may not declare, so it is
			// wrapped in ServletException.
			try {
				pdfServlet.doGet(inRequest, inResponse);
				return;
			} catch (IOException e) {
				throw new ServletException (e);
			}			
		} 
		else if (path.startsWith("/cmd")) {
			if (debugOn) debug("Forwarding to cmd bean");
			try {
				commandServlet.doGet(inRequest, inResponse);

				return;
			} catch (IOException e) {
				throw new ServletException (e);
			}			
		}
		else if (path.startsWith("/soap")) {
			if (debugOn) debug("Forwarding to soap servlet");
			// No wrapping is needed here, because SoapServlet.doGet catches its own failures and
			// answers with SOAP failure XML.
			soapServlet.doGet(inRequest, inResponse);
			return;
		}

		if (debugOn) {
			debug("request.getRequestURI(): " + inRequest.getRequestURI());
			debug("request.getContextPath(): " + inRequest.getContextPath());
			debug("request.getServletPath(): " + inRequest.getServletPath());
			debug("request.getPathInfo(): " + inRequest.getPathInfo());
			debug("request.getQueryString(): " + inRequest.getQueryString());
			debug("request.getMethod(): " + inRequest.getMethod());
			debug("request.getContentType(): " + inRequest.getContentType());
			debug("request.getCharacterEncoding(): " + inRequest.getCharacterEncoding());
			debug("request.getLocale(): " + inRequest.getLocale());
		}
		
		
		/*
		 * Look up the ZalnenexServer context once
		 */
		if (serverContext == null) {
			//get a servlet context of the ZalnenexServer servlet
			serverContext = this.getServletContext().getContext("/ZalnenexServer");
		}

		// The dispatcher resolves the same path info inside the ZalnenexServer context, not this
		// one.
		RequestDispatcher rd = serverContext.getRequestDispatcher(inRequest.getPathInfo());   
		
		// A missing session only logs error 20001 with the request URI; the forward still goes
		// ahead.
		if (((BloxContextImpl) BloxContextFactory.getBloxContext(inRequest,inResponse)).getSession() == null) {
			new Message(Message.ERROR, "ZalnenexServer servlet", 20001, new Object [] {inRequest.getRequestURI()}).send();
		}
		
		try {
			// pass context dynamically back to page
			inRequest.setAttribute("aas.contextPath",inRequest.getContextPath());
			rd.forward(inRequest, inResponse);
		} catch (Exception e) {
			// Forward failures are logged, whatever the debug setting, and passed on to the container.
			debug(e.getMessage());
			throw new ServletException(e);
		}
		if (debugOn) debug("forward complete: " + inRequest.getRequestURI());
		return;
	}
}
