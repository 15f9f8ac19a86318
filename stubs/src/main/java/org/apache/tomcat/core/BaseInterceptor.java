// Stand-in for the Tomcat 3 request and context interceptor base (the old Tomcat 3 API is not served): every hook lets the request go on.
package org.apache.tomcat.core;

public class BaseInterceptor {
	protected ContextManager cm;
	protected int debug = 0;

	public void setContextManager(ContextManager cm) {
		this.cm = cm;
	}

	public void log(String s) {
		System.out.println(s);
	}

	/** @return 0: the request goes on. */
	public int requestMap(Request request) {
		return 0;
	}

	/** @return 0: the request goes on. */
	public int authorize(Request request, Response response, String[] roles) {
		return 0;
	}

	/** @return 0: the request goes on. */
	public int preService(Request request, Response response) {
		return 0;
	}
}
