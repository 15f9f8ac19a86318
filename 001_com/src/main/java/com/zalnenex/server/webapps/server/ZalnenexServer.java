/*
 * Front servlet that dispatches on the leading part of the path info. PDF, report PDF, command and
 * SOAP requests go to servlet instances it owns. "/reportfile" goes to a report servlet loaded by
 * reflection when its class is present. Everything else is forwarded through the server web
 * context's dispatcher, and that context is looked up on the first forward and cached in a static
 * field shared by all instances.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.render.view.pdfreport.PdfReportServlet;
import com.zalnenex.rpc.CommandServlet;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.util.Message;
import com.zalnenex.view.pdf.PdfServlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Routes request to proper servlet.
 */
public class ZalnenexServer extends HttpServlet {

	private boolean debugOn = true;
	/**
	 * Filled lazily on the first forwarded request and reused by every instance afterwards.
	 */
	private static ServletContext serverContext;
	private final PdfServlet pdfServlet = new PdfServlet();
	private final PdfReportServlet pdfReportServlet = new PdfReportServlet();
	private final CommandServlet commandServlet = new CommandServlet();
	private final SoapServlet soapServlet = new SoapServlet();

	
	/**
	 * Both stay null when the report servlet class, an instance of it or its three-argument doGet
	 * cannot be obtained, and "/reportfile" requests then get 404.
	 */
	private Object bbReportFileServlet = null;
	private Method bbReportFileServletDoGet = null;  
	
	
	/**
	 * These Class objects are cached on first use in the constructor. loadClass turns a
	 * ClassNotFoundException into a NoClassDefFoundError that carries it as its cause.
	 */
	static Class httpServletRequestClass;
 	static Class httpServletResponseClass;
 	static Class servletContextClass;
 	static Class loadClass(String className) { try {
 			return Class.forName(className); } catch(ClassNotFoundException e) {
 				throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
 			} }
 	
	public ZalnenexServer() {
		
		try {
			Class forName = Class.forName("com.ibm.zalnenex.bloxbuilder.core.report.ReportFileServlet");
			if (forName != null) {
				try {
					// Any exception while creating the instance or finding
					// doGet(HttpServletRequest, HttpServletResponse, ServletContext) is caught
					// below and disables the report route.
					bbReportFileServlet = forName.newInstance();
					bbReportFileServletDoGet = 
						  forName.getMethod("doGet", 
						  		      	 (httpServletRequestClass!=null?
						  		      			 httpServletRequestClass:(httpServletRequestClass=loadClass("javax.servlet.http.HttpServletRequest"))),
						  		      	 (httpServletResponseClass!=null?
												  httpServletResponseClass:(httpServletResponseClass=loadClass("javax.servlet.http.HttpServletResponse"))),
						  		      	 (servletContextClass!=null?
						  		      			 servletContextClass:(servletContextClass=loadClass("javax.servlet.ServletContext"))));
				}
				catch (Exception ce) {
					bbReportFileServlet = null;
				}
			}
		} catch (ClassNotFoundException e) {
			bbReportFileServlet = null;
		}
	}
	
	public void debug(String s) {
		log(s);
		System.out.println("ZalnenexServer: " + s);
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String debugStr = config.getInitParameter("debug");
		// A missing value or any value other than "true" turns debug output off, even though the
		// field starts true.
		debugOn = "true".equalsIgnoreCase(debugStr);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {

		String path = request.getPathInfo();
		
		// Prefixes are tested in this order and the first match wins. For example, "/cmd/run"
		// reaches the command servlet, while "/pdf" without a trailing slash matches none of the
		// tests and falls through to the forward.
		if (path.startsWith("/pdfreport/") || path.startsWith("/pdf/")) {
			if (debugOn) debug("Forwarding to pdfreport servlet");
			pdfReportServlet.doGet(request, response);
		}
		else if (path.startsWith("/reportbloxpdf")) {
			if (debugOn) debug("Forwarding to pdf bean");
			// The IOException from the delegate is wrapped because this doGet declares only
			// ServletException.
			try {
				pdfServlet.doGet(request, response);
			} catch (IOException e) {
				throw new ServletException(e);
			}
		}
		else if (path.startsWith("/cmd")) {
			if (debugOn) debug("Forwarding to cmd bean");
			try {
				commandServlet.doGet(request, response);
			} catch (IOException e) {
				throw new ServletException(e);
			}
		}
		else if (path.startsWith("/soap")) {
			if (debugOn) debug("Forwarding to soap servlet");
			soapServlet.doGet(request, response);
		}
		else if (path.startsWith("/reportfile")) {
			if (null != bbReportFileServlet && null != bbReportFileServletDoGet) {
				try {
					// The servlet context is passed as an extra third argument, matching the
					// signature looked up in the constructor.
					bbReportFileServletDoGet.invoke(bbReportFileServlet, request, response, getServletContext());
				}
				catch (InvocationTargetException e) {
					// Exceptions thrown inside the reflective doGet arrive wrapped, so the cause
					// is unwrapped. A ServletException propagates unchanged, and any other
					// exception is wrapped once.
					Exception exception = (Exception)e.getCause();
					if (exception instanceof ServletException) throw (ServletException)exception;
					else throw new ServletException(exception);
				}
				catch (Exception e) {
					// Other reflection failures, such as access errors, are answered with 404.
					response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				}
			}
			else response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}
		else {
			if (debugOn) { 
				debug("request.getRequestURI(): " + request.getRequestURI());
				debug("request.getContextPath(): " + request.getContextPath());
				debug("request.getServletPath(): " + request.getServletPath());
				debug("request.getPathInfo(): " + request.getPathInfo());
				debug("request.getQueryString(): " + request.getQueryString());
				debug("request.getMethod(): " + request.getMethod());
				debug("request.getContentType(): " + request.getContentType());
				debug("request.getCharacterEncoding(): " + request.getCharacterEncoding());
				debug("request.getLocale(): " + request.getLocale());
			}
	
			// Cache the Server Context for faster access
		    if(serverContext == null)
		        serverContext = getServletContext().getContext(Server.getServer().getServerContextPath());		    
			
			// Forward this request to the server servlet context
			RequestDispatcher dispatcher = serverContext.getRequestDispatcher(request.getPathInfo());

			// The blox context is cast to its implementation class to read the session.
			if (((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).getSession() == null) {
				// No session yet: report it, but still let the request proceed
				new Message (6, "ZalnenexServer servlet", 20001, new Object[]{request.getRequestURI()}).send();
			}

			// Forward the request to the server context
			try {
				// The original context path is stored before forwarding, because the forwarded
				// request reports the target context's path instead.
				request.setAttribute("aas.contextPath", request.getContextPath());		
				dispatcher.forward(request, response);
			}
			catch (Exception ex) {
				// Forwarding failures are logged whatever the debug setting, then rethrown as a
				// ServletException.
				debug(ex.getMessage());
				throw new ServletException(ex);
			}
			if (debugOn) debug("forward complete: " + request.getRequestURI());
		}
	}

}
