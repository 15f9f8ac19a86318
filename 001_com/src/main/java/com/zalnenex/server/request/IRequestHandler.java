package com.zalnenex.server.request;

import com.zalnenex.util.NotAvailableException;

import java.io.IOException;

/**
 * A page request handler (PRH): the servlet that owns it hands each of its requests to
 * handleRequest, and the page that the request then shows asks it for the values of the page
 * variables that the server itself does not know.
 */
public interface IRequestHandler {

    /**
     * Handles a request.
     * @param request the request.
     * @return the path of the file to send back (a page is processed as a page), or null
     * if the handler has answered the request itself.
     */
    String handleRequest(Request request) throws IOException, NotAvailableException;

    /**
     * @param request the request whose page is being processed.
     * @param name the name of a page variable.
     * @return its value, or null if this handler does not know it.
     */
    String resolvePageVariable(Request request, String name);
}
