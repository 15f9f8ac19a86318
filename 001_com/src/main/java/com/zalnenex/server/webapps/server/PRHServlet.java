/*
 * Abstract servlet that serves the file a request handler picks for each HTTP request. doGet first
 * checks that the server is up and its services are started, and shows a localized HTML warning if
 * not. It then looks up the request manager on first use and registers the request through a
 * BloxContext. Next it asks the `prh` handler, which subclasses must assign, for a file path. HTML
 * files go to page processing through request attributes; other files are streamed with
 * If-Modified-Since and Expires handling, and JavaScript is re-read as characters in the server
 * encoding.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.request.RequestManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A Servlet that dispatches HTTP requests that require
 * a PRH to handle them.
 */
public abstract class PRHServlet extends HttpServlet {
        /**
         * Starts true, but init replaces it, so a missing or non-"true" "debug" init parameter
         * turns debug logging off.
         */
        private boolean debugOn = true;

        /**
         * Maps a registered request to a file path to serve; getBloxContext also publishes it as
         * the "aas.prh" request attribute.
         */
        protected IRequestHandler prh;
        /**
         * Looked up from ServiceManager on the first doGet and kept for later requests.
         */
        private RequestManager requestManager = null;
        
        private static final String LAST_MODIFIED = "Last-Modified";
        private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
        private static final String EXPIRES = "Expires";

	/**
	 * HTML wrapped around the localized message in writeNotStartedWarning; it declares UTF-8 to
	 * match the content type set there.
	 */
	private static final String serverNotAvailBegin = 
		"<html><head>\n" +
		"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
		"</head><body>\n" +
		"<center><h2>";

	private static final String serverNotAvailEnd = 
		"</h2></center>\n" +
		"</body></html>";
		
        /**
         * Log some debugging information.
         */
        public void debug(String what)
        {
            // Skip http file logging
            if((what.indexOf(".gif") < 0) &&
               (what.indexOf(".jpg") < 0) &&
               (what.indexOf(".png") < 0) &&
               (what.indexOf(".pdf") < 0))
            {
	        // Messages naming image or PDF files are skipped; others go to the servlet log and to
	        // stdout.
	        log(what);
	        String cn = this.getClass().getName();
	        // Keeps the simple class name, e.g. "a.b.MyServlet" gives "MyServlet"; with no
	        // package, lastIndexOf gives -1 and the whole name is kept.
	        cn = cn.substring(cn.lastIndexOf('.') + 1);
	        System.out.println(cn+ ": " + what);
            }
        }
        
	/**
	 * Init this servlet.
	 */
	public void init(ServletConfig config) throws ServletException
	{
                // Must run first so that log() and getServletContext() can use the stored config.
                super.init(config);
                //              Pull out the debug setting
                String debugStr = config.getInitParameter("debug");
                debugOn = "true".equalsIgnoreCase(debugStr);
	}        
	/**
	 * POST requests are handled like GET requests.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
            // POST bodies get no separate handling; both verbs take the same path.
            doGet(request, response);
	}
	
    public void doGet(HttpServletRequest httprequest, HttpServletResponse httpresponse)
    throws ServletException
    {
        //      Check to see if our necessary services have been started
        try {
	    // A ServerException from either check is caught below and shown as the same HTML warning
	    // page, localized to the request's locales.
	    Server.getServer().ping ();
	    if (!Server.servicesStarted ()) {
		new Message(Message.ERROR,"PRH Servlet", 20004).send();
		writeNotStartedWarning(httprequest, httpresponse, Messages.getLocalizedMessage(getLocales(httprequest),20004));
		return;
	    }
       } catch (ServerException ex) {
           // Something went wrong, send the error and return
	    new Message(Message.ERROR,"PRH Servlet", ex).send();
	    writeNotStartedWarning(httprequest, httpresponse, ex.getLocalizedMessage (getLocales (httprequest)));
	    return;
	}
	// A missing request manager service fails the request as a ServletException instead of writing
	// a response.
	if (requestManager==null) {
		try {
                requestManager = (RequestManager)ServiceManager.getService(ServiceManager.SVC_REQUESTMGR, null);
            } catch(NotFoundException e)
            {
                throw new ServletException(e);
            }
	}
	// getBloxContext already registers the request once; this second registerRequest call is what
	// returns the BloxRequest used below.
	BloxContext bloxContext = getBloxContext(httprequest, httpresponse);
	BloxRequest dwerequest = bloxContext.registerRequest(
                                    httprequest,
                                    httpresponse);


	Request aasRequest =null;
        
        InputStream stream = null;
        
        //      Register the request with the request manager
        try {
        // On failure the client gets a 500 error with the message localized to the context's
        // locales; an IOException from sendError is ignored.
        aasRequest = requestManager.registerRequest(dwerequest, dwerequest.getBloxResponse());
        } catch (ServerException ex) {
            // Something went wrong, return an error
	    try {
		httpresponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getLocalizedMessage(bloxContext.getLocales()));
		} catch (IOException e) {
		// nothing we can do here, I guess ...
	    }
            return;
        }
	try {	
            if (debugOn)
            {
                debug("Handling PRH " + aasRequest.getName() + " " +
                                    (httprequest.getRequestURI() +
                                       ((httprequest.getQueryString() != null) ? "?" + httprequest.getQueryString() : "") ));
            }
            // A null path ends the request here; this servlet writes nothing more.
            String filePath = prh.handleRequest(aasRequest);

            if(filePath == null)
                return;
            File f = new File(filePath);
            // A missing file gets a bare 404 status with no body.
            if ((!f.exists()))
            {
                if (debugOn)
                {
                    debug("Can't find file " + filePath);
                }
                httpresponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            else
            {
                // The raw stream is kept in the outer variable so the finally block closes it;
                // `ins` only buffers over it.
                stream = new FileInputStream(f);
                InputStream ins = new BufferedInputStream(stream);

                String contentType = Server.getServer().getMIMEType(filePath);

                // For page processing, the path and the open buffered stream are passed as request
                // attributes for handlePageRequest to read; the stream stays open until the
                // finally block.
                if (processAsAASPage(contentType)) {
                    httprequest.setAttribute("aas.prf_filepath", filePath);
                    httprequest.setAttribute("aas.page_input_stream", ins);
                    aasRequest.handlePageRequest();
                } else {
                    // HTTP dates carry whole seconds, so a gap of up to 999 ms counts as
                    // unchanged. For a file modified at ...00.750 s and a client date of ...00.000
                    // s, the gap is 750, so a 304 is sent. For a file modified at ...05.200 s, the
                    // gap is 5200, so the file is sent again.
                    long fileModified = f.lastModified();
                    long ifModified;
                    try {
                        // getDateHeader returns -1 when the header is absent, and an unparsable
                        // value is turned into 0; either way, any real file time exceeds it by far
                        // more than 999, so the file is sent.
                        ifModified = httprequest.getDateHeader(IF_MODIFIED_SINCE);
                    } catch (Exception e) {
                        ifModified = 0;
                    }
                    // Modified dates are truncated to seconds
                    if (fileModified-ifModified > 999) {
                        httpresponse.setContentType(contentType);
                        httpresponse.setContentLength((int)f.length());

                        // The Expires header is added only when the request manager has a
                        // configured value.
                        String expiresDate = requestManager.getStaticContentExpiresDate();
                        if (expiresDate != null) {
                            httpresponse.setHeader (EXPIRES, expiresDate);
                        }

                        // Specialized handling for Javascript since there
                        // are encoding-specific issues on different platforms.
                        if (contentType == null || contentType.toLowerCase(Locale.ENGLISH).indexOf("javascript") < 0) {
                            // Only this byte-copy branch sends Last-Modified; JavaScript responses
                            // go out without it.
                            httpresponse.setDateHeader(LAST_MODIFIED, fileModified);
                            ServletOutputStream out = httpresponse.getOutputStream();                    
                            // The buffer holds the whole file, so one read usually suffices. An
                            // empty file gives a zero-length buffer; read returns 0 and the loop
                            // ends at once.
                            byte[] buf = new byte[(int)f.length()];
                            int amt;
                            try {
                                // No need to re-encode data, this finds
                                // a data stream and writes it to the output
                                while((amt=ins.read(buf,0,buf.length)) > 0) {
                                    out.write(buf,0,amt);
                                }
                                // A SocketException, such as a dropped client, is logged even when
                                // debug is off; other IOExceptions reach the outer catch.
                                out.flush();
                            } catch (SocketException ex) {
                                // The connection was lost while writing;
                                // just log the socket exception
                                debug("Socket Exception! " +
                                                   (httprequest.getRequestURI()) +
                                                   " [" + ex.getMessage() + "]");
                            }
                        }
                        else 
                        {
                            try {
                                // The file's bytes are decoded with the server's encoding and
                                // written as characters, so the writer's encoding decides the
                                // bytes sent; any failure is only logged with the URI.
                                String servletEncoding = Server.getServer().getServerCharacterEncoding();
                                /**
                                * The JavaScript file is read as characters using the
                                * server's character encoding and written out through
                                * the request's response writer.
                                */
                                Writer out = aasRequest.getResponseWriter();
                                InputStreamReader streamReader = new InputStreamReader(ins, servletEncoding);
                                char[] buffer = new char[1024];
                                int read = 0;
                                while ( (read = streamReader.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                            } catch (Exception ex) {
                                debug("Exception! " +  (httprequest.getRequestURI()));
                            }
                        }
                    } else {
                        // send back a 304 message
                        httpresponse.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
                    }
                }
                // Reached after page processing or after the static branch, including the 304
                // case.
                if (debugOn) {
                    debug("AAS PRH Request Done " + aasRequest.getName() + " " +
                        (httprequest.getRequestURI()));
                }
            }
        }
        catch(Exception e)
        {
            // Failures are printed but not rethrown, so the container sees a normal return with
            // whatever was already written.
            e.printStackTrace();
            if (debugOn)
            {
                debug("PRHServlet ERROR: " + e.getMessage());
            }
        } finally {
            // Closing also releases the buffered wrapper's source; errors from close are ignored.
            if (stream != null)
            {
                try {
                    stream.close();
                } catch (Exception e)
                {

                }
            }
        }
    }

        /**
         * Copies the request's preferred locales in order; the servlet API supplies the server
         * default locale when the client sends none, so the array is not empty.
         */
        private Locale[] getLocales(HttpServletRequest request) {
                Enumeration e = request.getLocales();
                ArrayList list = new ArrayList();
                while (e.hasMoreElements()) {
                        list.add(e.nextElement());
                        }
                return (Locale[])list.toArray(new Locale[list.size()]);
        }

	/**
	 * Writes the warning page with the default status, so the client receives it as 200; an
	 * IOException from getWriter becomes a ServletException.
	 */
	private void writeNotStartedWarning(HttpServletRequest httprequest, HttpServletResponse httpresponse, String message) throws ServletException {
		httpresponse.setContentType("text/html; charset=UTF-8");

		PrintWriter out;
		try {
			out = httpresponse.getWriter();
		} catch (java.io.IOException ex) {
			throw new ServletException (ex);
		}
		out.println (serverNotAvailBegin);
		out.println (message);                    
		out.println (serverNotAvailEnd);
    }
    /**
     * Publishes the handler, URI and servlet context as request attributes, then registers the
     * request with the factory's context; the cast requires the factory to return a
     * BloxContextImpl.
     */
    protected BloxContextImpl getBloxContext(HttpServletRequest request,
                                HttpServletResponse response)
    {
        // Make the PRH & request visible to a client app
        request.setAttribute("aas.prh", prh);
        // Stores the URI string, not the request object.
        request.setAttribute("aas.prh_request", request.getRequestURI());
        request.setAttribute("aas.servletContext", getServletContext());

        BloxContext aasctx = BloxContextFactory.getBloxContext(request, response);
        // Register the Request to set up request-level metadata
        aasctx.registerRequest(request, response);
	return (BloxContextImpl)aasctx;
    }

    /**
     * Override, for PRH's that also produce AAS pages, which should
     * be processed as AAS pages and not treated as normal display images,
     * Returning false means treat as a display image (e.g. jpg,gif,png etc.)
     *
     * @param contentType one of the mime-types returned by e.g. getMIMEType(filepath).
     *
     */
    protected boolean processAsAASPage(String contentType)
    {
        // Only an exact "text/html" match counts; for example, "text/html; charset=UTF-8" is
        // served as a static file.
        if(contentType == null) return false;
        return contentType.equals("text/html");
    }
}
