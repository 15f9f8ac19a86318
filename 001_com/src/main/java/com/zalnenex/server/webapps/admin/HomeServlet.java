/*
 * Servlet that serves the home page behind admin-page authorization. On init it registers its
 * servlet context as the server's admin context. Only text/html and text/css content is processed
 * as AAS pages.
 */
package com.zalnenex.server.webapps.admin;

import com.zalnenex.server.Server;
import com.zalnenex.server.request.handlers.HomePage;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

public class HomeServlet extends AdminSecurityPRHServlet {

	public HomeServlet() {
		prh = new HomePage();
	}
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		Server.getServer().setAdminContext(getServletContext());		
	}
	
	protected boolean processAsAASPage(String fileExtension) {
   		// A null type is treated like any other type and is not processed.
   		if (fileExtension == null) return false;        
		if (!fileExtension.equals("text/html") && !fileExtension.equals("text/css")) return false;
		return true;
	}
}
