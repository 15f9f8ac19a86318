// Stand-in for the Tomcat 3 named principal (the old Tomcat 3 API is not served).
package org.apache.tomcat.util;

import java.security.Principal;

public class SimplePrincipal implements Principal {
	private String name;

	public SimplePrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
