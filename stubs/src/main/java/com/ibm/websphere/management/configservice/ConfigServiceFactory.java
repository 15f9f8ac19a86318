// Stand-in for the application server's configuration service factory: the cell of this one unmanaged server.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;

import java.util.ArrayList;
import java.util.Properties;

import javax.management.Attribute;

import javax.management.AttributeList;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class ConfigServiceFactory {

    private static ConfigService service;

    /** The service made by createConfigService, or null before. */
    public static synchronized ConfigService getConfigService() {
        return service;
    }

    /**
     * A service over the cell of this server: its Security object (no authentication data entries),
     * the server (named by the system property server.name, server1 when unset) and its SOAP
     * connector (localhost, port 8880); queries for other types find no objects.
     */
    public static synchronized ConfigService createConfigService(boolean local, Properties properties) {
        service = new ConfigService() {
            public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query) {
                String type = pattern.getKeyProperty("_Websphere_Config_Data_Type");
                if (!type.equals("Security") && !type.equals("Server") && !type.equals("SOAPConnector")) {
                    return new ObjectName[0];
                }
                try {
                    return new ObjectName[] { new ObjectName("WebSphere:_Websphere_Config_Data_Type=" + type + ",_Websphere_Config_Data_Id=" + type + "_1") };
                } catch (MalformedObjectNameException e) {
                    throw new IllegalArgumentException(e.getMessage());
                }
            }

            public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all) {
                AttributeList attributes = new AttributeList();
                for (int i = 0; i < names.length; i++) {
                    attributes.add(new Attribute(names[i], getAttribute(session, object, names[i])));
                }
                return attributes;
            }

            public Object getAttribute(Session session, ObjectName object, String name) {
                if (name.equals("authDataEntries")) {
                    return new ArrayList();
                } else if (name.equals("name")) {
                    return System.getProperty("server.name", "server1");
                } else if (name.equals("SOAP_CONNECTOR_ADDRESS")) {
                    AttributeList address = new AttributeList();
                    address.add(new Attribute("host", "localhost"));
                    address.add(new Attribute("port", new Integer(8880)));
                    return address;
                }
                return null;
            }

            // Empty in this stub, which keeps no session changes; WebSphere's discard drops the
            // session's unsaved workspace edits.
            public void discard(Session session) {
            }
        };
        return service;
    }
}
