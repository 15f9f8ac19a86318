// Stand-in for the portal server: the one window in which a page shows its portlet.
package portal.host;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

import org.apache.pluto.PortletWindow;
import org.apache.pluto.PortletWindowID;

class PortalWindow implements PortletWindow, PortletWindowID
{
	private final String contextPath;
	private final String portletName;
	private final PortletMode mode;
	private final WindowState state;

	PortalWindow(String contextPath, String portletName, PortletMode mode, WindowState state)
	{
		this.contextPath = contextPath;
		this.portletName = portletName;
		this.mode = mode;
		this.state = state;
	}

	public PortletWindowID getId()
	{
		return this;
	}

	public String getStringId()
	{
		return portletName;
	}

	public String getContextPath()
	{
		return contextPath;
	}

	public String getPortletName()
	{
		return portletName;
	}

	public WindowState getWindowState()
	{
		return state;
	}

	public PortletMode getPortletMode()
	{
		return mode;
	}
}
