// Stand-in for the old portal API's portlet session, an HTTP session kept for one portlet.
package org.apache.jetspeed.portlet;

import javax.servlet.http.HttpSession;

public interface PortletSession extends HttpSession
{
}
