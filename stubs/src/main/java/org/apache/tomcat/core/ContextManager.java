// Stand-in for the Tomcat 3 context manager (the old Tomcat 3 API is not served): keeps the contexts added to it under a home folder.
package org.apache.tomcat.core;

import java.util.Enumeration;
import java.util.Vector;

public class ContextManager {
	private Vector contexts = new Vector();
	private String home = System.getProperty("tomcat.home", ".");

	public String getHome() {
		return home;
	}

	public Enumeration getContexts() {
		return contexts.elements();
	}

	public void addContext(Context context) {
		context.setContextManager(this);
		contexts.addElement(context);
	}

	public void initContext(Context context) {
	}

	public void removeContext(Context context) {
		contexts.removeElement(context);
	}
}
