// Stand-in for the application server's remote admin client: queries the management beans of a running server.
package com.ibm.websphere.management;

import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

public interface AdminClient {

    /** Keys and values of the properties that AdminClientFactory connects with. */
    String CONNECTOR_TYPE = "type";
    String CONNECTOR_TYPE_SOAP = "SOAP";
    String CONNECTOR_HOST = "host";
    String CONNECTOR_PORT = "port";
    String CONNECTOR_SECURITY_ENABLED = "securityEnabled";
    String USERNAME = "username";
    String PASSWORD = "password";

    Set queryNames(ObjectName name, QueryExp query) throws Exception;

    Object getAttribute(ObjectName name, String attribute) throws Exception;

    /** The bean of the server that the client is connected to. */
    ObjectName getServerMBean() throws Exception;
}
