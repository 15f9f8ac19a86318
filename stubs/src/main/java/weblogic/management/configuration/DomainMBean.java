// Stand-in for the application server's domain configuration bean.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface DomainMBean extends WebLogicMBean {

    String getRootDirectory();

    ServerMBean[] getServers();

    ApplicationManagerMBean getApplicationManager();
}
