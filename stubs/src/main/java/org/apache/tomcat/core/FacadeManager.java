// Stand-in for the Tomcat 3 facade manager (the old Tomcat 3 API is not served): it knows no real contexts behind servlet contexts.
package org.apache.tomcat.core;

import javax.servlet.ServletContext;

public class FacadeManager {
	public Context getRealContext(ServletContext servletContext) {
		return null;
	}
}
