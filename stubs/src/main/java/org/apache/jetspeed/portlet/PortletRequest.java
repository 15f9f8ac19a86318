// Stand-in for the old portal API's portlet request, an HTTP request that also names the portal user and session.
package org.apache.jetspeed.portlet;

import javax.servlet.http.HttpServletRequest;

public interface PortletRequest extends HttpServletRequest
{
    /** @return the portal user of this request, or null for an anonymous request */
    User getUser();

    /** @return the session of this portlet, created if there is none */
    PortletSession getPortletSession();
}
