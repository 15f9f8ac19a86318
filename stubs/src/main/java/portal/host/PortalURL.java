// Stand-in for the portal server: the URL of a render or action request to a portlet's page.
package portal.host;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

import org.apache.pluto.PortletWindow;
import org.apache.pluto.spi.PortletURLProvider;

class PortalURL implements PortletURLProvider
{
	private final String contextPath;
	private final String portletName;
	private PortletMode mode;
	private WindowState state;
	private boolean action;
	private final Map parameters = new LinkedHashMap();

	/** Starts from the window's mode and state, which the URL keeps unless it sets others. */
	PortalURL(String contextPath, PortletWindow window)
	{
		this.contextPath = contextPath;
		portletName = window.getPortletName();
		mode = window.getPortletMode();
		state = window.getWindowState();
	}

	public void setPortletMode(PortletMode mode)
	{
		this.mode = mode;
	}

	public void setWindowState(WindowState state)
	{
		this.state = state;
	}

	public void setAction(boolean action)
	{
		this.action = action;
	}

	public void setSecure()
	{
	}

	public boolean isSecureSupported()
	{
		return false;
	}

	public void clearParameters()
	{
		parameters.clear();
	}

	public void setParameters(Map parameters)
	{
		this.parameters.putAll(parameters);
	}

	public String toString()
	{
		StringBuffer url = new StringBuffer(contextPath + "/portal/" + portletName);
		url.append("?.mode=").append(mode).append("&.state=").append(state);
		if (action)
			url.append("&.action=1");
		for (Iterator it = parameters.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Object value = entry.getValue();
			String[] values = value instanceof String[] ? (String[]) value : new String[] { String.valueOf(value) };
			for (int i = 0; i < values.length; i++)
				url.append('&').append(encode((String) entry.getKey())).append('=').append(encode(values[i]));
		}
		return url.toString();
	}

	private static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e.toString());
		}
	}
}
