// Stand-in for the Tomcat 3 logger type (the old Tomcat 3 API is not served).
package org.apache.tomcat.logging;

public class Logger {
}
