/*
 * Blox response for the portal that builds its URLs through the portlet response's own URIs
 * instead of servlet paths.
 */
package com.zalnenex.server.bloxcontext;

import org.apache.jetspeed.portlet.PortletRequest;
import org.apache.jetspeed.portlet.PortletResponse;
import org.apache.jetspeed.portlet.PortletURI;

public class WebSpherePortalBloxResponse extends HttpServletBloxResponse {

	private PortletRequest portletRequest;
	private PortletResponse portletResponse;

	public void initialize(PortletRequest request, PortletResponse response) {
		super.initialize(request, response);
		this.portletRequest = request;
		this.portletResponse= response;
	}
	
	public void recycle() {
		super.recycle();
		this.portletResponse = null;
	}

	public String getActionURL(String action) {
		// A null action gives the plain portlet URI; any other action is added to a new URI before
		// it is turned into a string.
		if (action == null) {
			return getURL();
		}
		PortletURI uri = portletResponse.createURI();
		uri.addAction(action);
		return uri.toString();
	}
	
	public String getURL() {
		return portletResponse.createURI().toString();
	}
}
