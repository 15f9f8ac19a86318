// Stand-in for the old portal API's portlet response, an HTTP response that makes links back to the portlet.
package org.apache.jetspeed.portlet;

import javax.servlet.http.HttpServletResponse;

public interface PortletResponse extends HttpServletResponse
{
    /** @return a new link to the portlet of this response */
    PortletURI createURI();
}
