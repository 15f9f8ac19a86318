/*
 * Servlet that serves the user page behind the inherited admin-page authorization.
 */
package com.zalnenex.server.webapps.admin;

import com.zalnenex.server.request.handlers.UserPage;

public class UserServlet extends AdminSecurityPRHServlet {
    public UserServlet() { prh = new UserPage(); }
}
