// Stand-in for the Tomcat 3 request (the old Tomcat 3 API is not served): hands on to the servlet request that it stands for.
package org.apache.tomcat.core;

import java.security.Principal;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class Request {
	private HttpServletRequest facade;
	private Response response;
	private Context context;
	private String remoteUser;
	private Principal userPrincipal;

	public Request(HttpServletRequest facade, Response response, Context context) {
		this.facade = facade;
		this.response = response;
		this.context = context;
	}

	public HttpServletRequest getFacade() {
		return facade;
	}

	public Response getResponse() {
		return response;
	}

	public Context getContext() {
		return context;
	}

	public HttpSession getSession(boolean create) {
		return facade.getSession(create);
	}

	public int getCookieCount() {
		Cookie[] cookies = facade.getCookies();
		return (cookies == null) ? 0 : cookies.length;
	}

	public Cookie getCookie(int index) {
		return facade.getCookies()[index];
	}

	public String getHeader(String name) {
		return facade.getHeader(name);
	}

	public Object getAttribute(String name) {
		return facade.getAttribute(name);
	}

	public void setAttribute(String name, Object value) {
		facade.setAttribute(name, value);
	}

	public String getQueryString() {
		return facade.getQueryString();
	}

	public String getRequestURI() {
		return facade.getRequestURI();
	}

	public String getRemoteAddr() {
		return facade.getRemoteAddr();
	}

	public String getRemoteUser() {
		return (remoteUser != null) ? remoteUser : facade.getRemoteUser();
	}

	public void setRemoteUser(String remoteUser) {
		this.remoteUser = remoteUser;
	}

	public void setUserPrincipal(Principal userPrincipal) {
		this.userPrincipal = userPrincipal;
	}
}
