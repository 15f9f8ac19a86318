/*
 * Servlet that serves the console page only to administrators: after admin-page authorization, a
 * session user who is not an administrator gets a 403 instead of the page.
 */
package com.zalnenex.server.webapps.admin;

import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.request.handlers.ConsolePage;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleServlet extends AdminSecurityPRHServlet {

	public ConsoleServlet() {
		prh = new ConsolePage();
	}


	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		// Authorization runs first, since it may set the session user whose isAdministrator flag
		// is read next.
		if  (!authorizeAdminPageAccess(req, res)) return;
		
        BloxContextImpl bloxContext = getBloxContext(req, res);                
        if (!bloxContext.getSession().getUser().isAdministrator()) {
        	try { res.sendError(HttpServletResponse.SC_FORBIDDEN); return; }
			catch (IOException e) { }        	
        }
        
        // super.doGet repeats the admin-page authorization before handing off.
        super.doGet(req, res);
	}
}
