/*
 * Servlet that serves the info page through plain PRHServlet, without admin-page authorization.
 */
package com.zalnenex.server.webapps.admin;

import com.zalnenex.server.request.handlers.InfoPage;
import com.zalnenex.server.webapps.server.PRHServlet;

public class InfoServlet extends PRHServlet {
    public InfoServlet() { prh = new InfoPage(); }
}
