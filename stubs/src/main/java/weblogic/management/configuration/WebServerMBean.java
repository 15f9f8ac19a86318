// Stand-in for the application server's web server configuration bean.
package weblogic.management.configuration;

public interface WebServerMBean {

    WebAppComponentMBean getDefaultWebApp();
}
