// Stand-in for the Tomcat 3 server connector interface (the old Tomcat 3 API is not served).
package org.apache.tomcat.core;

import org.apache.tomcat.logging.Logger;

public interface ServerConnector {
	void setAttribute(String name, Object value);

	Object getAttribute(String name);

	void setServer(Object server);

	void start() throws Exception;

	void stop() throws Exception;

	void setLogger(Logger logger);
}
