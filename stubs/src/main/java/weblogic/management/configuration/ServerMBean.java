// Stand-in for the application server's server configuration bean.
package weblogic.management.configuration;

public interface ServerMBean extends TargetMBean {

    WebServerMBean getWebServer();
}
