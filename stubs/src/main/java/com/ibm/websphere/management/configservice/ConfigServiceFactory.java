// Stand-in for the application server's configuration service factory; no cell configuration is held here.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;

import java.util.Properties;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

public class ConfigServiceFactory {

    private static ConfigService service;

    /** The service made by createConfigService, or null before. */
    public static synchronized ConfigService getConfigService() {
        return service;
    }

    /** A service over an empty configuration: queries find no objects. */
    public static synchronized ConfigService createConfigService(boolean local, Properties properties) {
        service = new ConfigService() {
            public ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query) {
                return new ObjectName[0];
            }

            public AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all) {
                return new AttributeList();
            }

            public Object getAttribute(Session session, ObjectName object, String name) {
                return null;
            }

            public void discard(Session session) {
            }
        };
        return service;
    }
}
