// Stand-in for the Tomcat 3 task that writes the IIS web server's connector settings (the old Tomcat 3 API is not served): this host has no IIS server, so it writes nothing.
package org.apache.tomcat.task;

import org.apache.tomcat.core.ContextManager;

public class IISConfig {
	public void execute(ContextManager cm) {
	}
}
