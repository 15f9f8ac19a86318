// Stand-in for the maker's web.xml model: creates the objects of the web application part.
package com.ibm.etools.webapplication;

public class WebapplicationFactory {

	public static final WebapplicationFactory eINSTANCE = new WebapplicationFactory();

	public WebApp createWebApp() {
		return new WebApp();
	}

	public Servlet createServlet() {
		return new Servlet();
	}

	public ServletType createServletType() {
		return new ServletType();
	}

	public ServletMapping createServletMapping() {
		return new ServletMapping();
	}

	public TagLibRef createTagLibRef() {
		return new TagLibRef();
	}
}
