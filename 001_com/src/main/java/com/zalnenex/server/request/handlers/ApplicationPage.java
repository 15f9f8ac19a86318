/*
 * Answers every application request with a redirect to the same file name under home/ in the
 * ZalnenexAdmin context, so this handler renders no page of its own, and its page variables always
 * resolve to null.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.util.NotAvailableException;

import java.io.IOException;

/**
 * Handle Application requests.
 *
 * @blox.doc-scope private
 */
public class ApplicationPage implements IRequestHandler
{
    /**
     * ApplicationPage
     * constructor
     */
    public ApplicationPage()
    {
    }

    public String getPrefixName()
    {
        return ZalneNex.getDefaultString("PH_APPLICATIONS_NAME");
    }

    public String resolvePageVariable(Request request, String name)
    {
        return null;
    }

    /**
     * Redirects the request to the matching page under home/.
     */
    public String handleRequest(Request request) 
        throws IOException, NotAvailableException
    {
        HttpInputStream hin = request.getHttpInputStream();
        // A request whose file name is "x.html" is sent on to home/x.html.
        URLFactory u = new URLFactory("ZalnenexAdmin", "home/" + hin.getFileName());
        request.returnFileMoved(u);
        // No page path is returned, because the response is the redirect alone.
        return null;
    }
}
