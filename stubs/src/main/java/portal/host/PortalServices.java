// Stand-in for the portal server: what the Pluto portlet container asks of its portal (portal context, titles, URLs).
package portal.host;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;

import org.apache.pluto.PortletWindow;
import org.apache.pluto.RequiredContainerServices;
import org.apache.pluto.spi.PortalCallbackService;
import org.apache.pluto.spi.PortletURLProvider;
import org.apache.pluto.spi.ResourceURLProvider;

class PortalServices implements RequiredContainerServices, PortalCallbackService, PortalContext
{
	/** Request attribute under which the portlet's title waits for the page. */
	static final String TITLE = "portal.host.title";

	private final String contextPath;

	PortalServices(String contextPath)
	{
		this.contextPath = contextPath;
	}

	String getContextPath()
	{
		return contextPath;
	}

	public PortalContext getPortalContext()
	{
		return this;
	}

	public PortalCallbackService getPortalCallbackService()
	{
		return this;
	}

	public String getProperty(String name)
	{
		return null;
	}

	public Enumeration getPropertyNames()
	{
		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	public Enumeration getSupportedPortletModes()
	{
		Vector modes = new Vector();
		modes.add(PortletMode.VIEW);
		modes.add(PortletMode.EDIT);
		modes.add(PortletMode.HELP);
		return modes.elements();
	}

	public Enumeration getSupportedWindowStates()
	{
		Vector states = new Vector();
		states.add(WindowState.NORMAL);
		states.add(WindowState.MAXIMIZED);
		states.add(WindowState.MINIMIZED);
		return states.elements();
	}

	public String getPortalInfo()
	{
		return "monitor-portal/1.0";
	}

	public void setTitle(HttpServletRequest request, PortletWindow window, String title)
	{
		request.setAttribute(TITLE, title);
	}

	public PortletURLProvider getPortletURLProvider(HttpServletRequest request, PortletWindow window)
	{
		return new PortalURL(request.getContextPath(), window);
	}

	public ResourceURLProvider getResourceURLProvider(HttpServletRequest request, PortletWindow window)
	{
		return new ResourceURLProvider()
		{
			private String url;

			public void setAbsoluteURL(String url)
			{
				this.url = url;
			}

			public void setFullPath(String path)
			{
				url = path;
			}

			public String toString()
			{
				return url;
			}
		};
	}

	public Map getRequestProperties(HttpServletRequest request, PortletWindow window)
	{
		return Collections.EMPTY_MAP;
	}

	public void setResponseProperty(HttpServletRequest request, PortletWindow window, String name, String value)
	{
	}

	public void addResponseProperty(HttpServletRequest request, PortletWindow window, String name, String value)
	{
	}
}
