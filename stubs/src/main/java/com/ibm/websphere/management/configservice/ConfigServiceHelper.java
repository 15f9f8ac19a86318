// Stand-in for the application server's configuration helpers: object name patterns and attribute lookups.
package com.ibm.websphere.management.configservice;

import java.util.Iterator;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper {

    /** A pattern for the configuration objects of that type. */
    public static ObjectName createObjectName(AttributeList attributes, String type) {
        try {
            return new ObjectName("WebSphere:_Websphere_Config_Data_Type=" + type + ",*");
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static Object getAttributeValue(AttributeList attributes, String name) {
        for (Iterator it = attributes.iterator(); it.hasNext();) {
            Attribute a = (Attribute) it.next();
            if (a.getName().equals(name)) {
                return a.getValue();
            }
        }
        return null;
    }
}
