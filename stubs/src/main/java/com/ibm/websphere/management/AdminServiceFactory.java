// Stand-in for the application server's admin service factory: hands on to this JVM's platform MBean server.
package com.ibm.websphere.management;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.StandardMBean;

/**
 * The server's name is the system property server.name (server1 when unset); the server is
 * unmanaged. Its AdminOperations bean expands the server's variables, which are the system
 * properties of this JVM.
 */
public class AdminServiceFactory {

    private static final MBeanServer SERVER = ManagementFactory.getPlatformMBeanServer();

    /** The operations of the server's AdminOperations bean that are called. */
    public interface AdminOperations {
        /** The text with each ${NAME} of a defined variable replaced by its value; others stay as written. */
        String expandVariable(String text);
    }

    static {
        AdminOperations operations = new AdminOperations() {
            public String expandVariable(String text) {
                StringBuffer expanded = new StringBuffer();
                int from = 0;
                for (int start; (start = text.indexOf("${", from)) >= 0 && text.indexOf('}', start) > 0; ) {
                    int end = text.indexOf('}', start);
                    String value = System.getProperty(text.substring(start + 2, end));
                    expanded.append(text.substring(from, start)).append(value != null ? value : text.substring(start, end + 1));
                    from = end + 1;
                }
                return expanded.append(text.substring(from)).toString();
            }
        };
        try {
            SERVER.registerMBean(new StandardMBean(operations, AdminOperations.class), new ObjectName(
                    "WebSphere:type=AdminOperations,name=AdminOperations,process=" + System.getProperty("server.name", "server1")));
        } catch (InstanceAlreadyExistsException e) {
            // registered by an earlier class loader of this JVM
        } catch (JMException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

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
                    // This stub gives only the type and name keys; WebSphere's server bean name
                    // also carries keys such as cell, node and process.
                    return new ObjectName("WebSphere:type=Server,name=" + System.getProperty("server.name", "server1"));
                } catch (MalformedObjectNameException e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            }

            public String getProcessType() {
                // This stub always reports an unmanaged server; WebSphere's service reports the
                // process's actual type, such as ManagedProcess or NodeAgent.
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
