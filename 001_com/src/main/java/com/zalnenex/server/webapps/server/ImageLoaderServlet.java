/*
 * Serves a file from a named application's document base. Each request is first registered with a
 * blox context and the request manager. Then the appName parameter selects the application, the
 * path info is resolved under its doc base, and the file is streamed unless If-Modified-Since is
 * at least its modification time. A missing parameter, an unknown application, a path outside the
 * doc base or a missing file each give 404. The two manager services are looked up once, when the
 * class loads, and every instance shares them.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ServerRuntimeException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves image files from an application's document base.
 */
public class ImageLoaderServlet extends HttpServlet {

	private static final String LAST_MODIFIED = "Last-Modified";
	private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	/**
	 * Starts true but is overwritten in init, so the initial value only matters before init runs.
	 */
	private boolean debugOn = true;
	private static RequestManager requestManager;
	private static ApplicationManager applicationManager;

	static {
		try {
			// A failure here is rethrown unchecked from the static initializer, so the class fails
			// to initialize and no instance can be created.
			requestManager = (RequestManager) ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null); 
			applicationManager = (ApplicationManager) ServiceManager.getService(ServiceManager.SVC_APPMGR, null); 
		}
		catch (Exception ex) {
			throw new ServerRuntimeException(ex);
		}
	}
	
	/**
	 * Sends a debug message to the servlet log and the console
	 * @param s
	 */
	public void debug(String s) {
		log(s);
		String myName = this.getClass().getName();
		myName = myName.substring(myName.lastIndexOf('.')+1);
		System.out.println(myName + ": " + s);
	} // debug

	/**
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// init debug mode
		String debugStr = config.getInitParameter("debug");
		// Any value other than "true" in any case, including a missing parameter, turns debug
		// output off.
		debugOn = "true".equalsIgnoreCase(debugStr);
	} // init

	/**
	 * Processes a POST request the same way as a GET request
	 * @param request
	 * @param response
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		doGet(request, response);
	} // doPost

	/**
	 * Processes a GET request
	 * @param request
	 * @param response
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {

		request.setAttribute("aas.prh_request", request.getRequestURI());
		request.setAttribute("aas.servletContext", getServletContext());
		
		BloxContext bloxContext = null;
		BloxRequest bloxRequest = null;
		Request internalRequest = null;

		try {
			// The context, the blox request and the internal request are created in this order,
			// each from the one before. internalRequest is read again only for its name in the
			// final debug line.
			bloxContext = BloxContextFactory.getBloxContext(request, response);
			bloxRequest = bloxContext.registerRequest(request, response);
			BloxResponse bloxResponse = bloxRequest.getBloxResponse();
			internalRequest = requestManager.registerRequest(bloxRequest, bloxResponse);
		}
		catch (ServerException ex) {
			try {
				// The message is localized with the context's locales. Any exception while sending
				// this error, including the case where bloxContext is still null, is ignored.
				response.sendError(500, ex.getLocalizedMessage(bloxContext.getLocales()));
			}
			catch (Exception ex1) {}
			return;
		}

		InputStream in = null;
		try {
			String appName = request.getParameter("appName");

			if (appName == null) {
				if (debugOn) debug("appName can not be null");
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				return ;
			}

			Application application = null;
			try {
				application = applicationManager.getApplication(appName);
			} catch (NotFoundException ex) {
				// an unknown application is answered below like a missing one
			}

			if (application == null) {
				if (debugOn) debug("Application " + appName + " can not be found");
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				return ;
			}

			String path = request.getPathInfo();
			File file = new File(application.getDocBase(), path);

			// Passing "" as the child yields a File for the doc base itself, and the resolved
			// file's canonical path must start with its canonical path. Path info that climbs out
			// with ".." fails here.
			if (!isWithin(new File(application.getDocBase(), ""), file)) {
				if (debugOn) debug("Can't find file " + path);
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				return;
			}

			path = file.getPath();

			if (path == null) {
				return;
			}

			file = new File(path);

			if (!file.exists()) {
				if (debugOn) debug("Can't find file " + path);
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			in = new FileInputStream(file);

			InputStream bufin = new BufferedInputStream(in);

			// Set Content Type
			
			String contentType = Server.getServer().getMIMEType(path);
			long lastModified = file.lastModified();
			// getDateHeader returns -1 when the header is missing, so any file with a positive
			// modification time is sent.
			long ifModifiedSince = request.getDateHeader(IF_MODIFIED_SINCE);
			
			// No tolerance is applied. With lastModified 10500 and a header value of 10000, 10500
			// > 10000 and the whole file is sent again; an equal or later header value gets 304.
			if (lastModified > ifModifiedSince) {
				response.setContentType(contentType);
				response.setContentLength((int) file.length());
				response.setDateHeader(LAST_MODIFIED, lastModified);
	
				ServletOutputStream out = response.getOutputStream();
	
				try {
					byte[] buf = new byte[(int) file.length()];	// buffer sized to hold the whole file
					int nread = 0;
					// For a zero-length file the buffer is empty and the first read returns 0, so
					// only the headers go out. Otherwise the loop repeats until the stream is
					// drained.
					while ((nread = bufin.read(buf, 0, buf.length)) > 0) {
						out.write(buf, 0, nread);
					}
				}
				catch (SocketException e) {
					// The client connection was broken while writing
					debug("Socket Exception! " + request.getRequestURI());
				}
			} else response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			
			// Reached after both the send branch and the 304 branch.
			if (debugOn) debug("Image Servlet Request Done " + internalRequest.getName() + " " + request.getRequestURI());
		} 
		catch (Exception ex) {
			// Any other failure, including IO errors while streaming, is printed and logged, and
			// the response is left as written so far.
			ex.printStackTrace();
			if (debugOn) debug("Image Servlet ERROR: " + ex.getMessage());
		}
		finally {
			// Closing the underlying FileInputStream releases the file handle even though reads
			// went through the buffered wrapper.
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception ex) {}
			}
		}
	} // doGet

	/**
	 * Returns false when either path cannot be canonicalized, so such requests get 404 in doGet.
	 */
	private static boolean isWithin(File dir, File f) {
		try {
			String base = dir.getCanonicalPath();
			String p = f.getCanonicalPath();
			return p.equals(base) || p.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

} // ImageLoaderServlet
