/*
 * Servlet that serves the studio page behind the inherited admin-page authorization.
 */
package com.zalnenex.server.webapps.admin;

import com.zalnenex.server.request.handlers.StudioPage;

public class StudioServlet extends AdminSecurityPRHServlet {

	public StudioServlet() {
		prh = new StudioPage();
	}
}
