// Stand-in for the Tomcat 3 response (the old Tomcat 3 API is not served): hands on to the servlet response that it stands for.
package org.apache.tomcat.core;

import javax.servlet.http.HttpServletResponse;

public class Response {
	private HttpServletResponse facade;

	public Response(HttpServletResponse facade) {
		this.facade = facade;
	}

	public HttpServletResponse getFacade() {
		return facade;
	}
}
