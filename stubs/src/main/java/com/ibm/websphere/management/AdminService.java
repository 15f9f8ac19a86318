// Stand-in for the application server's local admin service: the management beans of this process.
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

public interface AdminService {

    Set queryNames(ObjectName name, QueryExp query);

    Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException;

    /** The bean naming this server; its "name" key is the server's name. */
    ObjectName getLocalServer();

    /** "UnManagedProcess" for a server that keeps its own configuration. */
    String getProcessType();
}
