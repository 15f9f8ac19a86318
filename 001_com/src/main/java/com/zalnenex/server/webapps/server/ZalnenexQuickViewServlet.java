package com.zalnenex.server.webapps.server;

import com.zalnenex.server.request.handlers.QuickViewPage;
import com.zalnenex.server.webapps.admin.StudioServlet;

/**
 * Studio servlet that uses the quick view page handler.
 */
public class ZalnenexQuickViewServlet extends StudioServlet {
	public ZalnenexQuickViewServlet() {
		super();
		// Overwrites whatever handler super() left in prh, so quick view pages are used.
		this.prh = new QuickViewPage();
	} // ZalnenexQuickViewServlet

} // ZalnenexQuickViewServlet
