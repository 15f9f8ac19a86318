// Stand-in for the portal server: the HTTP request as a portlet sees it, without the portal's own parameters.
package portal.host;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

class PortalRequest extends HttpServletRequestWrapper
{
	private final Map parameters = new HashMap();

	PortalRequest(HttpServletRequest request)
	{
		super(request);
		for (Iterator it = request.getParameterMap().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			if (!((String) entry.getKey()).startsWith("."))
				parameters.put(entry.getKey(), entry.getValue());
		}
	}

	public Map getParameterMap()
	{
		return Collections.unmodifiableMap(parameters);
	}

	public Enumeration getParameterNames()
	{
		return Collections.enumeration(parameters.keySet());
	}

	public String[] getParameterValues(String name)
	{
		return (String[]) parameters.get(name);
	}

	public String getParameter(String name)
	{
		String[] values = getParameterValues(name);
		return values == null ? null : values[0];
	}
}
