// Stand-in for the application server's configuration repository bean.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface RepositoryMBean extends WebLogicMBean {

    /** Writes the domain's configuration to that file. */
    void saveDomain(String path);
}
