// Stand-in for the application server's admin client factory: connects through standard JMX remoting to host:port.
package com.ibm.websphere.management;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class AdminClientFactory {

    public static AdminClient createAdminClient(Properties properties) throws Exception {
        // This stub ignores the connector type and securityEnabled; WebSphere's factory connects
        // through the named connector, such as SOAP.
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + properties.getProperty(AdminClient.CONNECTOR_HOST)
                + ":" + properties.getProperty(AdminClient.CONNECTOR_PORT) + "/jmxrmi");
        Map env = new HashMap();
        if (properties.getProperty(AdminClient.USERNAME) != null) {
            env.put(JMXConnector.CREDENTIALS, new String[] { properties.getProperty(AdminClient.USERNAME),
                    properties.getProperty(AdminClient.PASSWORD) });
        }
        final MBeanServerConnection connection = JMXConnectorFactory.connect(url, env).getMBeanServerConnection();
        return new AdminClient() {
            public Set queryNames(ObjectName name, QueryExp query) throws Exception {
                return connection.queryNames(name, query);
            }

            public Object getAttribute(ObjectName name, String attribute) throws Exception {
                return connection.getAttribute(name, attribute);
            }

            public ObjectName getServerMBean() throws Exception {
                Set servers = connection.queryNames(new ObjectName("WebSphere:*,type=Server"), null);
                return servers.isEmpty() ? null : (ObjectName) servers.iterator().next();
            }
        };
    }
}
