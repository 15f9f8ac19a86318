// Stand-in for the application server's management home, looked up in JNDI as weblogic.management.adminhome.
package weblogic.management;

import java.util.Set;

import weblogic.management.configuration.DomainMBean;

public interface MBeanHome {

    DomainMBean getActiveDomain();

    /** The configuration beans of that type in the domain. */
    Set getMBeansByType(String type, String domain);

    WebLogicMBean getMBean(String name, String type, String domain);
}
