// Stand-in for the application server's admin service factory: hands on to this JVM's platform MBean server.
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/** The server's name is the system property server.name (server1 when unset); the server is unmanaged. */
public class AdminServiceFactory {

    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    public static AdminService getAdminService() {
        return new AdminService() {
            public Set queryNames(ObjectName name, QueryExp query) {
                return SERVER.queryNames(name, query);
            }

            public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
                    throws InstanceNotFoundException, MBeanException, ReflectionException {
                return SERVER.invoke(name, operation, params, signature);
            }

            public ObjectName getLocalServer() {
                try {
                    return new ObjectName("WebSphere:type=Server,name=" + System.getProperty("server.name", "server1"));
                } catch (MalformedObjectNameException e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            }

            public String getProcessType() {
                return "UnManagedProcess";
            }
        };
    }

    public static MBeanFactory getMBeanFactory() {
        return new MBeanFactory() {
            public ObjectName findMBean(String identifier) throws InstanceNotFoundException {
                try {
                    Set found = SERVER.queryNames(new ObjectName("WebSphere:*,mbeanIdentifier=" + identifier), null);
                    if (found.isEmpty()) {
                        throw new InstanceNotFoundException(identifier);
                    }
                    return (ObjectName) found.iterator().next();
                } catch (MalformedObjectNameException e) {
                    throw new InstanceNotFoundException(identifier);
                }
            }
        };
    }
}
