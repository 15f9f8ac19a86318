// Stand-in for the application server's deployed application bean.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface ApplicationMBean extends WebLogicMBean {

    /** The folder the application is deployed from. */
    String getPath();

    ComponentMBean[] getComponents();
}
