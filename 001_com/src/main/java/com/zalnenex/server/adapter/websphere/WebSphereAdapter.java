package com.zalnenex.server.adapter.websphere;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.adapter.WebModule;
import com.zalnenex.util.Message;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

/**
 * Adapter for WebSphere; modules added locally are kept in webModulesAdded and merged with those
 * the admin connection reports.
 */
public class WebSphereAdapter extends BaseAdapter {

	// the amount of time allowed to initialize descriptors.
    protected int WAIT_TIME = 120000;
    
    // the amount of time to sleep / wait while waiting for descriptors to be created
    protected int DESCRIPTOR_SLEEP_TIME = 2000; // two seconds
    
	private WebSphereServerAPI serverAPI;

	private static String APPSERVERDATASOURCEFRAGMENT = "appserver_dataSource:";

	// cache of datasources
	private Hashtable connPoolingDataSources = new Hashtable();
	
	// we track the time we are initialized so 
	// we don't wait endlessly for a missing Web Descriptor
	private long initializedAt = System.currentTimeMillis();
	
	private Boolean isPortal = null;
	
	private String clientEncoding = null;
	
	public WebSphereAdapter() {
	};

	/**
	 * Clears the admin connection and cached data sources so a re-initialize starts fresh; the
	 * admin connection is only rebuilt in notifyAfterRepManagerStarted.
	 */
	public void initialize() {
		// make sure to clear all previous data sources.
		serverAPI = null;
		connPoolingDataSources.clear();
		clientEncoding = System.getProperty("default.client.encoding");
		
		ServletContext servletContext = Server.getServer().getServerContext();
		// Any non-empty encoding other than utf-8 or utf8 (case ignored) is reported as a
		// configuration error; an unset or empty value logs the server info instead.
		if (clientEncoding != null && clientEncoding.length() > 0 && !(clientEncoding.equalsIgnoreCase("utf-8") || clientEncoding.equalsIgnoreCase("utf8"))) {
			// default.client.encoding can be only set to UTF-8 on web sphere
			Messages.sendMessage(6, ADAPTER_STRING, 20603,
					new String[] { clientEncoding });
		} else {
			Messages.sendMessage(1, ADAPTER_STRING, 20023,
					new String[] { servletContext.getServerInfo() });
		}
	}

	public String getServletEncoding() {
		// An empty default.client.encoding counts as unset and falls back to the base adapter's
		// encoding.
		if (clientEncoding != null && clientEncoding.length() > 0) {
			// if default.client.encoding is set let do it
			return clientEncoding;
		} else {
			// if not, do i18n ourselves
			return super.getServletEncoding();
		}
	}

	public void notifyAfterRepManagerStarted() {
		this.serverAPI = getServerAPI();
	}

	/**
	 * Builds a new admin connection object each call; no connection is opened here, only when the
	 * admin client is first needed.
	 */
	private WebSphereServerAPI getServerAPI() {
		
		Server server = Server.getServer();
		// read the admin connection settings from the server properties
		String host         = server.getProperty("ws.admin.host", "localhost");
		String port         = server.getProperty("ws.admin.port", "8880");
		String username     = server.getProperty("ws.admin.username", "admin");
		String passwordProp = server.getProperty("ws.admin.password", "password");
		
		// the admin port may be overridden by a system property
		String portOveride = System.getProperty("abx.ws.admin.port.override");
		// The override replaces the configured port even if empty; a non-numeric value makes
		// parseInt throw NumberFormatException.
		if(portOveride != null)
			port = portOveride;
		
        serverAPI = new WebSphereServerAPI();
		serverAPI.setHost(host);
		serverAPI.setPort(Integer.parseInt(port));
	
		serverAPI.setUsername(username);
		serverAPI.setPassword(passwordProp);
	
		return serverAPI;
	}
	
	protected void setServerAPI(WebSphereServerAPI serverAPI) {
		this.serverAPI = serverAPI;
	}

	private HashMap webModulesAdded = new HashMap();

	// BaseAdapter overrides
	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException {
		// list all applications
		if (this.serverAPI == null)
			return new WebModule[0];
		HashMap webModules = new HashMap();
		// Server modules are put last, so on a key clash the server's module replaces the locally
		// added one.
		webModules.putAll(webModulesAdded);
		webModules.putAll(serverAPI.getWebModules());
		return (WebModule[]) webModules.values().toArray(
				new WebModule[webModules.values().size()]);
	}

	protected void addWebModule(WebModule webModule) throws WASAdapterException {

		try {
			String moduleName = webModule.getModuleName();
			File earFile = webModule.getDocBase();
			// The installable archive sits next to the module's doc base as <moduleName>.ear; an
			// existing file is reused, not rebuilt.
			File installableEar = new File(earFile.getParentFile(), moduleName + ".ear");

			if (!installableEar.exists())
				createEarFile(webModule.getJ2EEAppName(), new WebModule[] { webModule }, installableEar);

			// remember the module as added; it is merged with the server's
			// modules in getWebModulesFromWAS()
			webModulesAdded.put(moduleName, webModule);
		} catch (Exception e) {
			new Message(Message.ERROR, this.ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException)
				throw (WASAdapterException)e;
			else
				throw new WASAdapterException(e);
		}
	}

	protected void refreshWebModule(WebModule webModule) {
		webModulesAdded.put(webModule.getModuleName(), webModule);
	}
	
	protected void deleteWebModule(WebModule webModule) {
		webModulesAdded.remove(webModule.getModuleName());
	}

	public WebDescriptor getWebDescriptor(String appName, String moduleName) throws WASAdapterException{
		WebDescriptor descriptor = super.getWebDescriptor(appName, moduleName);
		if (descriptor != null) 
			return descriptor;
		
		// if we can't find the descriptor, it might be because we are waiting for it.
		long now = System.currentTimeMillis();
		// Waiting only happens within WAIT_TIME (120000 ms) of construction; after that a missing
		// descriptor returns null at once.
		if (this.initializedAt + WAIT_TIME < now)
			return null;
		
		String descriptorName = appName + "_" + moduleName;
		
		Messages.sendMessage(3, ADAPTER_STRING, 20600, new Object[] {    descriptorName});
		Messages.sendMessage(2, ADAPTER_STRING, 20600, new Object[] {    descriptorName});
		
		try {
			// Each call waits at most one DESCRIPTOR_SLEEP_TIME (2000 ms) and retries once; an
			// interrupt is logged and the retry still runs.
			Thread.sleep(DESCRIPTOR_SLEEP_TIME);
		} catch (InterruptedException ie) {
			new Message(Message.WARNING, this.ADAPTER_STRING, ie).send();
		}
		// the descriptor may have been created in the meantime, so check again:
		descriptor = super.getWebDescriptor(appName, moduleName);
		if (descriptor != null) {			
			Messages.sendMessage(2,   ADAPTER_STRING, 20601, new Object[] {    descriptorName});		
		} else {			
			Messages.sendMessage(2,   ADAPTER_STRING, 20602, new Object[] {    descriptorName});		
		}				
		return descriptor;
	}
	
	public File getWASDefaultAppsHome() {
		return Server.getServer().getAASWebSphereInstallableDir();
	}
	
	public String getAfterActionMessage(String cmd, String appName, String moduleName) {
		File serverRoot = Server.getServer().getAASWebSphereInstallableDir();
		String earFile = serverRoot + File.separator + moduleName + ".ear";
		if (cmd.equals("create"))
			return Messages.getDefaultMessage(20028, new String[] { appName, moduleName, earFile });
		else if (cmd.equals("delete"))
			return Messages.getDefaultMessage(20036, new String[] { appName, moduleName, earFile });
		
		// Commands other than "create" and "delete" yield an empty message.
		return "";
	}

	public Connection getJDBCConnection(String datasourceName, Properties properties) throws java.sql.SQLException, WASAdapterException {
		// Only names prefixed "appserver_dataSource:" are looked up through JNDI; e.g.
		// "appserver_dataSource:jdbc/x" looks up "jdbc/x".
		if (!datasourceName.startsWith(this.APPSERVERDATASOURCEFRAGMENT))
			return super.getJDBCConnection(datasourceName, properties);
		
		String datasourceJNDI = datasourceName.substring(APPSERVERDATASOURCEFRAGMENT.length());
		try{
			DataSource connPoolingDS = (DataSource) this.connPoolingDataSources.get(datasourceJNDI);
			// credentials from the connection properties
			String username = properties.getProperty("user");
			String password = properties.getProperty("password");
	
			// Looked-up data sources are cached by JNDI name until initialize clears the cache.
			if (connPoolingDS == null){
				Hashtable props = new Hashtable();
				props.put("java.naming.factory.initial", "com.ibm.websphere.naming.WsnInitialContextFactory");
				InitialContext initialContext = new InitialContext(props);
				connPoolingDS = (DataSource)initialContext.lookup(datasourceJNDI);	
				this.connPoolingDataSources.put(datasourceJNDI, connPoolingDS);
			}
			// without a username or password, use the data source's default credentials
			Connection connection = null;
			// A missing user or password, or both empty, uses the data source's own credentials;
			// one empty and one set passes both through.
			if ((username == null || password == null) || (username.equals("") && password.equals("")))
				connection = connPoolingDS.getConnection();
			else
				connection = connPoolingDS.getConnection(username, password);
			return connection;
		} catch (Exception e) {
			new Message(Message.ERROR, this.ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException)
				throw (WASAdapterException)e;
			else
				throw new WASAdapterException(e);
		}
	}
	
	/**
	 * Are we running in WebSphere Portal?
	 * 
	 * The result is cached.
	 * 
	 * @return true if the server name matches the configured portal server name
	 */
	public boolean isPortalServer() {
		
		// Only the first call queries the server; any failure, including no admin connection yet,
		// caches false for good.
		if (this.isPortal != null)
			return this.isPortal.booleanValue();
		
		try {
			Server server = Server.getServer();
			String portalServerName = server.getProperty("ws.portal.servername", "WebSphere_Portal");
			// ok, now lets see if this is portal websphere.
			if (serverAPI.getServerName().equals(portalServerName)) {
				this.isPortal = Boolean.TRUE;
			} else {
				this.isPortal = Boolean.FALSE;				
			}			                                      
		} catch (Exception e) {
			this.isPortal = Boolean.FALSE;
		}
		
		return this.isPortal.booleanValue();		
	}
		
	/**
	 * Returns an empty string when the server name can't be read, including before the admin
	 * connection exists.
	 */
	public String getServerName() {
		try {
			return serverAPI.getServerName();
		} catch (Exception e) {
			return "";
		}		
	}

}
