// Stand-in for the application server's registry of its own management beans.
package com.ibm.websphere.management;

import javax.management.InstanceNotFoundException;
import javax.management.ObjectName;

public interface MBeanFactory {

    /** The registered bean of that identifier. */
    ObjectName findMBean(String identifier) throws InstanceNotFoundException;
}
