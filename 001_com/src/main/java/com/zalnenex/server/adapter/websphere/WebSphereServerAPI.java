/*
 * Queries a WebSphere server over a SOAP admin connection for its deployed web modules and its
 * server name. Callers set host, port, username and password first, because the first
 * getWebModules or getServerName call builds the AdminClient from those values and then reuses it.
 * getWebModules reads each application's deployment descriptor XML and merges the modules parsed
 * from it into one map. Any failure there drops the cached client, so the next call reconnects.
 */
package com.zalnenex.server.adapter.websphere;

import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebModule;
import com.zalnenex.util.XmlFile;
import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;

public class WebSphereServerAPI {
    
	private String host;

	private int port;
    
	private String username;
    
	private char[] password;
    
	private AdminClient adminClient;
    
	private String serverName = null;
    
	public WebSphereServerAPI() {
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPassword(String password) {
		// A null argument throws NullPointerException here; getAdminClient turns the array back
		// into a String for the connector properties.
		this.password = password.toCharArray();
	}

	public void setPort(int port) {
		this.port = port;
	}
    
	public Map getWebModules() throws WASAdapterException {
		try {
			HashMap webModules = new HashMap();
			AdminClient adminClient = getAdminClient();
			// Matches every MBean in the WebSphere domain whose type key is Application, whatever
			// its other keys.
			ObjectName applications = new ObjectName("WebSphere:*,type=Application");  
			Set set = adminClient.queryNames(applications, null);
			Iterator it = set.iterator();
            
			while (it.hasNext()) {
				ObjectName app = (ObjectName) it.next();
				String j2eeAppName = app.getKeyProperty("J2EEName");
				String xml = (String) adminClient.getAttribute(app, "deploymentDescriptor");
				xml = XmlFile.removeBomFromUtf8(xml);
				XmlFile xf = new XmlFile();
				xf.setXmlReader(new StringReader(xml));
				// Because putAll replaces existing entries, a key from a later application
				// overwrites an equal key from an earlier one.
				webModules.putAll(WebModule.createWebModules(j2eeAppName, xf));
			}
			return webModules;
		} catch (Exception e) { 
			// reset the adminClient so it can try again.
			resetAdminClient();
			throw new WASAdapterException(e);
		}
	}
    
	private AdminClient getAdminClient() throws Exception {
		if (adminClient != null)
			return adminClient;
        
		Properties properties = new Properties();
		properties.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
		properties.setProperty(AdminClient.CONNECTOR_HOST, host);
		properties.setProperty(AdminClient.CONNECTOR_PORT, String.valueOf(port));
		// Security is always requested, so the stored username and password are sent on every
		// connect.
		properties.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true");
		properties.setProperty(AdminClient.USERNAME, username);
		properties.setProperty(AdminClient.PASSWORD, new String(password));
		adminClient = AdminClientFactory.createAdminClient(properties);
		return adminClient;
	}
    
	protected void resetAdminClient() {
		this.adminClient = null;
	}
	
	
	/**
	 * Find out the name of the application server.
	 * @return the server name, cached after the first lookup
	 * @throws Exception
	 */
	public String getServerName() throws Exception {
		if (serverName != null)
			return serverName;
		else {
			// Kept even after resetAdminClient, so a reconnect does not refresh the cached name.
			serverName = this.getAdminClient().getServerMBean().getKeyProperty("name");
			return serverName;
		}		
	}	

}
