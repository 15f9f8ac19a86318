/*
 * Servlet that starts the server when it is initialized and shuts it down on destroy if it is
 * running. It reports the server identity as its servlet info. The identity starts with an empty
 * license tag, and is rebuilt once services are started, adding a restricted-license tag where
 * that applies.
 */
package com.zalnenex.server.webapps.server;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.Server;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class ServerStartup extends HttpServlet
{
	public void init (ServletConfig config) throws ServletException {		
		super.init (config);
		Server server = Server.getServer ();
		// Provisional identity, used until services have started.
		identity = ZalneNex.getDefaultString ("SERVERID", new Object[] { ZalneNexVersion.getServerVersion ().toString (), "" });
		finalIdentity = false;
		server.startServer (this);
	}

	public void destroy () {
		if (Server.isRunning ()) {
			Server.getServer ().shutdown ();
		}
	}

	public String getServletInfo () {
		// Rebuilt only once; after that, the stored string is returned without further checks.
		if (!finalIdentity && Server.servicesStarted ()) {
			String restrictedTag = "";
			finalIdentity = true;
			if (Server.getServer ().isDWERestricted ()) {
			    restrictedTag = ZalneNex.getDefaultString ("DWERESTRICTEDLICENSE");
			}
			identity = ZalneNex.getDefaultString ("SERVERID", new Object[] { ZalneNexVersion.getServerVersion ().toString (), restrictedTag });
		}
		return identity;
	}

	private boolean finalIdentity;

	private String identity;
}
