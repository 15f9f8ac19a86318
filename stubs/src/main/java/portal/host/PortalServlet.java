// Stand-in for the portal server: shows each portlet of this web app on a page of its own and runs its
// render and action requests through the Apache Pluto portlet container.
package portal.host;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.pluto.PortletContainer;
import org.apache.pluto.PortletContainerFactory;
import org.apache.pluto.descriptors.portlet.PortletAppDD;
import org.apache.pluto.descriptors.portlet.PortletDD;
import org.apache.pluto.descriptors.portlet.SupportsDD;

/**
 * URLs: {@code <context>/portal/} lists the portlets, {@code <context>/portal/<portlet name>} shows
 * one. Parameters whose names start with '.' belong to the portal ({@code .mode}, {@code .state},
 * {@code .action}); all others are the portlet's.
 */
public class PortalServlet extends HttpServlet
{
	private PortletContainer container;
	private PortalServices services;

	public void init() throws ServletException
	{
		services = new PortalServices(getServletContext().getInitParameter("org.apache.pluto.CONTEXT_PATH"));
		try
		{
			container = PortletContainerFactory.getInstance().createContainer("monitor-portal", services);
			container.init(getServletContext());
		}
		catch (Exception e)
		{
			throw new ServletException("The portlet container did not start", e);
		}
	}

	public void destroy()
	{
		try
		{
			container.destroy();
		}
		catch (Exception e)
		{
			log("The portlet container did not stop", e);
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		request.setCharacterEncoding("UTF-8");
		String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		PortletDD portlet = null;
		try
		{
			PortletAppDD app = container.getPortletApplicationDescriptor(services.getContextPath());
			for (Iterator it = app.getPortlets().iterator(); it.hasNext();)
			{
				PortletDD dd = (PortletDD) it.next();
				if (dd.getPortletName().equals(name))
					portlet = dd;
			}
			if (name.length() == 0)
			{
				writeIndex(request, response, app);
				return;
			}
			if (portlet == null)
			{
				response.sendError(HttpServletResponse.SC_NOT_FOUND, "No portlet " + name);
				return;
			}
			String mode = request.getParameter(".mode");
			String state = request.getParameter(".state");
			PortalWindow window = new PortalWindow(services.getContextPath(), name,
					mode == null ? PortletMode.VIEW : new PortletMode(mode),
					state == null ? WindowState.NORMAL : new WindowState(state));
			PortalRequest portletRequest = new PortalRequest(request);
			if ("1".equals(request.getParameter(".action")))
			{
				container.doAction(window, portletRequest, response);
				return;
			}
			StringWriter content = new StringWriter();
			container.doRender(window, portletRequest, new CapturedResponse(response, content));
			writePage(request, response, portlet, window, content.toString());
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new ServletException("Portlet " + name + " failed", e);
		}
	}

	private void writeIndex(HttpServletRequest request, HttpServletResponse response, PortletAppDD app) throws IOException
	{
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Dashboards</title></head><body><h1>Dashboards</h1><ul>");
		for (Iterator it = app.getPortlets().iterator(); it.hasNext();)
		{
			String name = ((PortletDD) it.next()).getPortletName();
			out.println("<li><a href=\"" + request.getContextPath() + "/portal/" + name + "\">" + name + "</a></li>");
		}
		out.println("</ul></body></html>");
	}

	/** The portlet's markup in a page with its title and a link to each of its modes. */
	private void writePage(HttpServletRequest request, HttpServletResponse response, PortletDD portlet, PortalWindow window,
			String content) throws IOException
	{
		String title = (String) request.getAttribute(PortalServices.TITLE);
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>" + title + "</title></head><body>");
		out.print("<h1>" + title + "</h1><p>");
		for (Iterator it = portlet.getSupports().iterator(); it.hasNext();)
		{
			for (Iterator modes = ((SupportsDD) it.next()).getPortletModes().iterator(); modes.hasNext();)
			{
				String mode = modes.next().toString().trim().toLowerCase();
				out.print("<a href=\"" + request.getContextPath() + "/portal/" + window.getPortletName() + "?.mode=" + mode + "\">"
						+ mode + "</a> ");
			}
		}
		out.println("</p><div class=\"portlet\" id=\"" + window.getPortletName() + "\">");
		out.println(content);
		out.println("</div></body></html>");
	}

	/** Takes what the portlet writes, so that the page can be written around it. */
	private static class CapturedResponse extends HttpServletResponseWrapper
	{
		private final PrintWriter writer;

		CapturedResponse(HttpServletResponse response, StringWriter content)
		{
			super(response);
			writer = new PrintWriter(content);
		}

		public PrintWriter getWriter()
		{
			return writer;
		}
	}
}
