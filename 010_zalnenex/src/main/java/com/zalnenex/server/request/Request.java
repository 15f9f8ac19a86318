package com.zalnenex.server.request;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.HttpOutputStream;
import com.zalnenex.net.ServletHttpInputStream;
import com.zalnenex.net.ServletHttpOutputStream;
import com.zalnenex.net.URLFactory;
import com.zalnenex.server.Constants;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.request.page.PageRequest;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.ILocalizedException;
import com.zalnenex.util.Message;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletResponse;

/**
 * A client request that the server is handling: the blox request and
 * response of the container.
 */
public class Request {

    /** Request attribute: the page request handler of the servlet that took the request. */
    private static final String PRH = "aas.prh";
    /** Request attribute: the servlet context of the servlet that took the request. */
    private static final String SERVLET_CONTEXT = "aas.servletContext";

    private BloxRequest request;
    private BloxResponse response;
    private String name;
    private String pageText;
    private ServletHttpInputStream httpInputStream;
    private ServletHttpOutputStream httpOutputStream;

    Request(BloxRequest request, BloxResponse response, long number) {
        this.request = request;
        this.response = response;
        // This name prefixes the messages sent for this request. It is as unique as the numbers
        // the caller passes.
        this.name = "Request " + number;
    }

    /**
     * @return the blox request.
     */
    public BloxRequest getRequest() {
        return request;
    }

    /**
     * @return the blox response.
     */
    public BloxResponse getResponse() {
        return response;
    }

    /**
     * @return the name of this request, unique in the server.
     */
    public String getName() {
        return name;
    }

    /**
     * @return the server session of the user who sent this request.
     */
    public Session getSession() {
        // This only works when the request's blox context is a BloxContextImpl. Any other context
        // fails the cast.
        return ((BloxContextImpl) request.getBloxContext()).getSession();
    }

    /**
     * @return the locale of the user who sent this request.
     */
    public Locale getLocale() {
        return request.getBloxContext().getLocale();
    }

    /**
     * @return the request as a stream of form data, uploaded files and headers.
     */
    public HttpInputStream getHttpInputStream() {
        // The stream is created on first use and then reused, so every caller reads through the
        // same stream.
        if (httpInputStream == null) {
            httpInputStream = new ServletHttpInputStream();
            httpInputStream.initialize(request);
        }
        return httpInputStream;
    }

    /**
     * @return the response as a stream that takes headers.
     */
    public HttpOutputStream getHttpOutputStream() {
        if (httpOutputStream == null) {
            httpOutputStream = new ServletHttpOutputStream();
            httpOutputStream.initialize(response);
        }
        return httpOutputStream;
    }

    /**
     * @return the writer of the response.
     */
    public Writer getResponseWriter() throws IOException {
        return response.getWriter();
    }

    /**
     * @return the text that the page of this request shows as its "pagetext" variable.
     */
    public String getPageText() {
        return pageText;
    }

    public void setPageText(String pageText) {
        this.pageText = pageText;
    }

    /**
     * @return the page request handler of the servlet that took this request, or null.
     */
    public IRequestHandler getRequestHandler() {
        // Null when no page request handler set the attribute.
        return (IRequestHandler) request.getAttribute(PRH);
    }

    /**
     * @return the path of the file that this request asks for: the one that its page
     * request handler chose, else the file of the request's path in its web application;
     * null if neither is known.
     */
    public String getRequestPath() {
        // A path chosen by the page request handler wins over the servlet path.
        String path = (String) request.getAttribute(Constants.AAS_PRH_FILEPATH);
        if (path != null)
            return path;
        ServletContext context = (ServletContext) request.getAttribute(SERVLET_CONTEXT);
        if (context == null)
            return null;
        String file = request.getServletPath();
        // For example, servlet path "/reports" with path info "/a.html" maps the real path of
        // "/reports/a.html".
        if (request.getPathInfo() != null)
            file += request.getPathInfo();
        return context.getRealPath(file);
    }

    /**
     * @return the MIME type of the file that this request asks for.
     */
    public String getMIMEType() {
        String path = getRequestPath();
        String type = (path == null) ? null : Server.getServer().getMIMEType(path);
        // When the path or its type is unknown, the page is sent as text/html.
        return (type == null) ? "text/html" : type;
    }

    /**
     * Sends the page that this request asks for, its substitution variables
     * resolved; a page that wants another page sends the client there.
     */
    public void handlePageRequest() {
        try {
            // Only redirects and I/O failures are handled here; any other exception reaches the
            // caller. A failed redirect or write is logged only at verbose level.
            new PageRequest(this).handleRequest();
        }
        catch (RedirectException e) {
            try {
                response.sendRedirect(e.getLocation());
            }
            catch (IOException ex) {
                new Message(Message.VERBOSE, name, ex).send();
            }
        }
        catch (IOException e) {
            new Message(Message.VERBOSE, name, e).send();
        }
    }

    /**
     * Sends the client to another URL.
     */
    public void returnFileMoved(URLFactory url) throws IOException {
        response.sendRedirect(url.toExternalForm());
    }

    /**
     * Answers that the file asked for does not exist.
     */
    public void returnNotFoundResponse() throws IOException {
        // The request URI is the error page's message.
        response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
    }

    /**
     * Answers with the error that handling this request met.
     */
    public void returnError(Exception e) throws IOException {
        // The error is logged before the response is sent, so it is recorded even if sendError
        // fails.
        new Message(Message.ERROR, name, e).send();
        // Localized exceptions are rendered for the client's locales. Other exceptions use their
        // default localized message, which may be null.
        String text = (e instanceof ILocalizedException)
            ? ((ILocalizedException) e).getLocalizedMessage(request.getBloxContext().getLocales())
            : e.getLocalizedMessage();
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, text);
    }

    public String toString() {
        return name + ": " + request.getRequestURI();
    }
}
