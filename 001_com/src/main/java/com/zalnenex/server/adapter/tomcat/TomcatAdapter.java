/*
 * Connects the BaseAdapter framework to a running Tomcat through JMX. Each operation first picks
 * the MBean server holding the configured engine's Host MBean. It then queries WebModule MBeans,
 * reads the reloadable or autoDeploy attributes, or invokes the createStandardContext and reload
 * operations. Engine and host names come from server properties, defaulting to Catalina and
 * localhost. These names, the home directories and the host appBase are cached in fields after
 * first lookup. Cluster arguments are dropped in favour of an empty string, and deployment goes
 * through a lazily built TomcatInstallDeployer.
 */
package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.InstallDeployer;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WEBServerConfigFile;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.adapter.WebModule;
import com.zalnenex.util.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class TomcatAdapter extends BaseAdapter
{
	private static final String WEBAPPS_DIR = "webapps";
	/**
	 * Joined with the engine name to form patterns such as "Catalina:j2eeType=WebModule,*".
	 */
	private static final String WEBAPPS_QUERY = "j2eeType=WebModule";
	private static final String HOST_QUERY = "type=Host";
	protected static final String SYSPROP_ENGINE = "tc.admin.engine";
	private static final String SYSPROP_ENGINE_DEFAULT = "Catalina";
	protected static final String SYSPROP_HOST = "tc.admin.host";
	private static final String SYSPROP_HOST_DEFAULT = "localhost";
	private static final String JMXBEANATTR_PATH = "path";
	private static final String JMXBEANATTR_DOCBASE = "docBase";
	private static final String JMXBEANATTR_RELOADABLE = "reloadable";
	private static final String JMXBEANATTR_APPBASE = "appBase";
	private static final String JMXBEANATTR_AUTODEPLOY = "autoDeploy";
	private static final String ADAPTERPROP_RELOADABLE = "reloadable";

	private String zalnenexHome = null;
	private String tomcatHome = null;
	private String engineName = null;
	private String hostName = null;
	private File hostApps = null;
	private TomcatInstallDeployer deployer = null;
	private WEBServerConfigFile iis = null;

	/** Creates an adapter that uses the given deployer.
	 *  
	 * @param test - the deployer to use
	 */
	protected TomcatAdapter(TomcatInstallDeployer test)
	{
		// A supplied deployer means loadTomcatDeployer is never called.
		deployer = test;
	}

	public TomcatAdapter() {}
	
	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException
	{
		//Set up the list that we intend to return.
		ArrayList webModulesList = new ArrayList();
		
		//Set up the MBean server from which we will retrieve information about the app.
		MBeanServer server = findProperMBeanServer();

		//Set up the query, retrieving a list of all WebModules.
		Set objectNameSet = null;

		try
		{
			//Retrieve names of all webmodules
			objectNameSet = server.queryNames(new ObjectName(getEngineName() + ":" + WEBAPPS_QUERY + ",*"), null);
		}
		catch (MalformedObjectNameException malformedObjectNameException)
		{
			throw new WASAdapterException(20008, null, malformedObjectNameException);
		}

		Iterator objectNameIterator = objectNameSet.iterator();
		while (objectNameIterator.hasNext())
		{
			ObjectName tempObjectName = (ObjectName)objectNameIterator.next();

			WebModule webModule = getWebModule(server, tempObjectName);
			
			// Modules whose path is null or empty come back as null and are left out of the
			// result.
			if (webModule != null)
				webModulesList.add(webModule);
		}
		
		//Set the returned WebModule based on the query.
		WebModule[] webModule = new WebModule[webModulesList.size()];
		webModulesList.toArray(webModule);
		return webModule;
	}

	private WebModule getWebModule(MBeanServer server, ObjectName appName) throws WASAdapterException
	{
		String path = null;
		String docbase = null;
		
		try
		{
			path = (String)server.getAttribute(appName, JMXBEANATTR_PATH);
			docbase = (String)server.getAttribute(appName, JMXBEANATTR_DOCBASE);
		}
		catch (JMException e)
		{
			throw new WASAdapterException(20008, null, e);
		}
		
		if (path == null || path.equals(""))
			return null;

		// The module name is the last path segment: "/shop/admin" gives "admin" and "/shop" gives
		// "shop".
		String name = path.substring(path.lastIndexOf("/") + 1);
		File docbaseFile = new File(docbase);

		// A docBase that does not exist as given is taken as relative to the host appBase.
		if (!docbaseFile.exists())
			docbaseFile = new File(getHostDefaultAppsDir(server), docbase);
		
		WebModule webModule = new WebModule();

		webModule.setJ2EEAppName("");
		webModule.setModuleName(name);
		webModule.setContextPath(path);
		webModule.setDocBase(docbaseFile);
		webModule.setURI("");

		return webModule;
	}

	protected void addWebModule(WebModule wm) throws WASAdapterException
	{
		MBeanServer server = findProperMBeanServer();

		File f = wm.getDocBase();
		
		// With autoDeploy on, a context is first registered under the host's object name through
		// MBeanFactory. The deployer runs afterwards in either case.
		if (isHostAutoDeploy(server, findHostMBean(server)))
		{
			String parent = getEngineName() + ":" + HOST_QUERY + ",host=" + getHostName();
			String path = wm.getContextPath();
			try
			{
				ObjectName beanName = new ObjectName(getEngineName() + ":type=MBeanFactory"); 
				server.invoke(beanName, 
							  "createStandardContext", 
							  new String [] {parent, path, f.getAbsolutePath()}, 
							  new String [] {"java.lang.String", "java.lang.String", "java.lang.String"});
			}
			catch (JMException e)
			{
				// The failure is reported through Message and then rethrown wrapped, so the caller
				// still sees it.
				new Message(6, ADAPTER_STRING, e).send();
				throw new WASAdapterException(e);
			}
		}
		
		try
		{
			if (deployer == null)
				loadTomcatDeployer();
			deployer.deploy(f, false);
		}
		catch (WASAdapterException ex)
		{
			new Message(6, ADAPTER_STRING, ex).send();
			throw ex;
		}
	}

	protected void refreshWebModule(WebModule wm)
	{
		// The reloadable flag is cached on the module. The first call reads it over JMX and stores
		// it, and a cached false returns before any JMX work.
		Boolean isAppReloadable = (Boolean)wm.getAdapterProperty(ADAPTERPROP_RELOADABLE);
		boolean reloadable = false;
		if (isAppReloadable != null)
		{
			reloadable = isAppReloadable.booleanValue();
			if (!reloadable)
				return;
		}
		try
		{
			MBeanServer server = findProperMBeanServer();

			// find mbean for application
			ObjectName appName = findAppMBean(server, wm.getContextPath());

			if (isAppReloadable == null)
			{
				reloadable = isAppReloadable(server, appName);
				wm.setAdapterProperty(ADAPTERPROP_RELOADABLE, new Boolean(reloadable));
			}
			
			if (reloadable)
				server.invoke(appName, "reload", new String[0], new String[0]);
		}
		catch (JMException e)
		{
			// JMX failures are only reported, so a refresh never throws.
			new Message(5, ADAPTER_STRING, e).send();
		}
	}

	protected void deleteWebModule(WebModule wm)
	{
		// Empty stub
	}

	public boolean exists(String cluster, String name) throws WASAdapterException
	{
		// The cluster argument is ignored here and in the two overrides below; the base class
		// always receives "".
		return super.exists("", name);
	}
	
	public WebDescriptor createWebDescriptor(String clusterName, String appName, String moduleName, File docbase) throws WASAdapterException
	{
		return super.createWebDescriptor("", appName, moduleName, docbase);
	}
	
	public WebDescriptor getWebDescriptor(String cluster, String className) throws WASAdapterException
	{
		return super.getWebDescriptor("", className);
	}

	/**
	 * Returns the home's webapps directory, or null only if both zalnenex.home and the server
	 * install directory are null.
	 */
	public File getWASDefaultAppsHome()
	{
		// Assigned here as well as by getZalnenexHome, which returns the cached value once set.
		zalnenexHome = getZalnenexHome();

		if (zalnenexHome != null)
			return new File(zalnenexHome, WEBAPPS_DIR);
		else
			return null;
	}
	
	private String getZalnenexHome()
	{
		if (zalnenexHome == null)
		{
			zalnenexHome = System.getProperty("zalnenex.home");
			// An empty system property counts as unset.
			if (zalnenexHome == null || zalnenexHome.length() == 0)
				zalnenexHome = Server.getServer().getInstallDirectory();
		}
		return zalnenexHome;
	}

	public void generateWebServerConfigFiles() throws WASAdapterException
	{
		if (iis == null)
			iis = new IISConfigFile();
		iis.generateConfigFile(this);
	}
	
	public String getAfterActionMessage(String actionType, String clusterName, String appName)
	{
		// Unknown action types and failed descriptor lookups both return an empty string.
		String msg = "";
		WebDescriptor descriptor = null;

		try
		{
			descriptor = getWebDescriptor(clusterName, appName);
		}
		catch (WASAdapterException e)
		{
			return "";
		}

		if (actionType.equals("create"))
		{
			File file = descriptor.getWebModule().getDocBase();
			msg = Messages.getDefaultMessage(20033, new String[]{appName, file.getAbsolutePath()});
		}
		else if (actionType.equals("delete"))
			msg = Messages.getDefaultMessage(20044, new String[]{appName});
		else if (actionType.equals("edit"))
			msg = Messages.getDefaultMessage(20046, new String[]{appName});
		else if (actionType.equals("rename"))
			msg = Messages.getDefaultMessage(20045, new String[]{appName});

		return msg;		
	}
	
	private MBeanServer findProperMBeanServer()
	{
		// A null agent id returns every MBean server registered in the JVM. The first one holding
		// the Host MBean wins, and null is returned if none does.
		ArrayList servers = MBeanServerFactory.findMBeanServer(null);
		MBeanServer pm = null;

		for (int i = 0; i < servers.size(); i++)
		{
			MBeanServer server = (MBeanServer)servers.get(i);
			if (findHostMBean(server) != null)
			{
				pm = server;
				break;
			}
		}
		return pm;
	}
	
	protected ObjectName findAppMBean(MBeanServer server, String path)
	{
		ObjectName beanName = null;
		
		try
		{
			// With defaults and path "/shop" the pattern is
			// "Catalina:j2eeType=WebModule,name=//localhost/shop,*". The first match is returned,
			// and null if there is none or the name is malformed.
			ObjectName query = new ObjectName(getEngineName() + ":" + WEBAPPS_QUERY + ",name=//" + getHostName() + path + ",*");
			Set names = server.queryNames(query, null);

			Iterator i = names.iterator();
			if (i == null || !i.hasNext())
				return null;
			
			beanName = (ObjectName)i.next();
		}
		catch (MalformedObjectNameException e)
		{
			beanName = null;
		}
		return beanName;
	}
	
	protected ObjectName findHostMBean(MBeanServer server)
	{
		ObjectName beanName = null;
		
		try
		{
			// With defaults this is "Catalina:type=Host,host=localhost"; the first match is
			// returned, or null.
			ObjectName query = new ObjectName(getEngineName() + ":" + HOST_QUERY + ",host=" + getHostName());
			Set names = server.queryNames(query, null);

			Iterator i = names.iterator();
			if (i == null || !i.hasNext())
				return null;
			
			beanName = (ObjectName)i.next();
		}
		catch (MalformedObjectNameException e)
		{
			beanName = null;
		}
		return beanName;
	}
	
	private boolean isHostAutoDeploy(MBeanServer server, ObjectName hostName)
	{
		Boolean isAutoDeploy = null;
		
		try
		{
			// Any failure, including a null object name, counts as autoDeploy off; a null
			// attribute also gives false.
			isAutoDeploy = (Boolean)server.getAttribute(hostName, JMXBEANATTR_AUTODEPLOY);
		}
		catch (Exception e)
		{
			isAutoDeploy = Boolean.FALSE;
		}
		
		if (isAutoDeploy == null)
			return false;
		else
			return isAutoDeploy.booleanValue();
	}
	
	private boolean isAppReloadable(MBeanServer server, ObjectName appName)
	{
		Boolean isReloadable = null;
		
		try
		{
			// Same fallback as autoDeploy: errors and null both mean not reloadable.
			isReloadable = (Boolean)server.getAttribute(appName, JMXBEANATTR_RELOADABLE);
		}
		catch (Exception e)
		{
			isReloadable = Boolean.FALSE;
		}
		
		if (isReloadable == null)
			return false;
		else
			return isReloadable.booleanValue();
	}

	private File getHostDefaultAppsDir(MBeanServer server) throws WASAdapterException
	{
		// Cached after the first success, so later changes to the host's appBase are not seen.
		if (hostApps != null)
			return hostApps;
		
		try
		{
			ObjectName name = findHostMBean(server);
			if (name == null)
				throw new WASAdapterException(20008);
			String appBase = (String)server.getAttribute(name, JMXBEANATTR_APPBASE);
			hostApps = new File(appBase);
			// A relative appBase is resolved against catalina.base. Every failure surfaces as
			// WASAdapterException 20008, and one of that type is passed through unwrapped.
			if (!hostApps.exists())
				hostApps = new File(getTomcatHome(), appBase);
		}
		catch (Exception e)
		{
			if (e instanceof WASAdapterException)
				throw (WASAdapterException)e;
			else
				throw new WASAdapterException(20008, null, e);
		}
		return hostApps;
	}
	
	private String getTomcatHome()
	{
		if (tomcatHome == null)
			tomcatHome = System.getProperty("catalina.base");
		return tomcatHome;
	}

	private String getEngineName()
	{
		if (engineName == null)
		{
			Server server = Server.getServer();
			engineName = server.getProperty(SYSPROP_ENGINE, SYSPROP_ENGINE_DEFAULT);
		}
		return engineName;
	}
	
	private String getHostName()
	{
		if (hostName == null)
		{
			Server server = Server.getServer();
			hostName = server.getProperty(SYSPROP_HOST, SYSPROP_HOST_DEFAULT);
		}
		return hostName;
	}

	private void loadTomcatDeployer()
	{
		// Settings handed to the "tomcat" deployer: catalina.base, engine, host, and the system
		// folder under the product home.
		Hashtable ht = new Hashtable();
		ht.put("AppHome", getTomcatHome());
		ht.put("Engine", getEngineName());
		ht.put("Host", getHostName());
		ht.put("system", new File(getZalnenexHome(), "system").getAbsolutePath());
		deployer = (TomcatInstallDeployer)InstallDeployer.getNewDeployer("tomcat", ht);
	}
}
