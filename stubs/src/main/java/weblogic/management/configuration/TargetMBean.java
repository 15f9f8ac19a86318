// Stand-in for the application server's deployment target bean.
package weblogic.management.configuration;

import weblogic.management.WebLogicMBean;

public interface TargetMBean extends WebLogicMBean {
}
