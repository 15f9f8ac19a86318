// Stand-in for a Tomcat 3 web application context (the old Tomcat 3 API is not served): its path, folder, class loader and manager.
package org.apache.tomcat.core;

public class Context {
	private String path;
	private String docBase;
	private ContextManager contextManager;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDocBase() {
		return docBase;
	}

	public void setDocBase(String docBase) {
		this.docBase = docBase;
	}

	public ContextManager getContextManager() {
		return contextManager;
	}

	public void setContextManager(ContextManager contextManager) {
		this.contextManager = contextManager;
	}

	/** The context's login method; no login is set up in this stand-in. */
	public String getAuthMethod() {
		return null;
	}

	/** The loader of the context's classes: the loader of this stand-in. */
	public ServletLoader getServletLoader() {
		return new ServletLoader();
	}

	public static class ServletLoader {
		public ClassLoader getClassLoader() {
			return Context.class.getClassLoader();
		}
	}
}
