// Stand-in for the application server's application component bean.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface ComponentMBean extends WebLogicMBean {

    /** The component's place within its application. */
    String getURI();
}
