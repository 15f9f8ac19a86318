package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.InstallDeployer;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.adapter.WebModule;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.Message;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.core.Context;
import org.apache.tomcat.core.ContextManager;
import org.apache.tomcat.core.FacadeManager;

/**
 * The interface between Zalnenex and the Tomcat web container.
 */
public class TomcatAdapter extends BaseAdapter 
{
	/**
	 * Adapter for the Tomcat core ContextManager API. The J2EE application name is always passed
	 * as "", since Tomcat has no level above the web module.
	 */
	private static final String WEB_APPS_DIR = "webapps";
	private ContextManager contextManager = null;
	private ApplicationManager am = null;
	/**
	 * Static so that getCurrentRequest and getCurrentResponse can reach it. It stays null until
	 * setRequestInterceptor is called, and both of those methods need it set.
	 */
	private static RequestInterceptor	requestInterceptor = null;
	private static final String SERVERXML_FILENAME = "conf/server.xml";
	
	public TomcatAdapter() throws WASAdapterException
	{
	}
	
	/**
	 * Initialize the Tomcat adapter.  This is responsible for any initialization logic that needs to occur after the
	 * factory has instantiated an instance of a WAS adapter.
	 * Any J2EE component that is needed by the WAS adapter can be obtained here.
	 */
	public void initialize() throws WASAdapterException
	{
		try
		{
			// A failure leaves am null; setUpForApplications and importAppInWebApps rely on it.
			am = (ApplicationManager) ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		}
		catch (Exception e)
		{
		}
		
		try
		{
			// ensure that the Tomcat classes are available (we will need them)
			Class.forName("org.apache.tomcat.core.FacadeManager");
		}
		catch (ClassNotFoundException cnfe)
		{
			throw new WASAdapterException(20019);
		}
		
		ServletContext servletContext = Server.getServer().getServerContext();
		
		try
		{
			// Instantiate and seed a random number generator up front unless Tomcat is configured
			// with its own session id random class.
			if (System.getProperty("tomcat.sessionid.randomclass") == null)
			{
				SecureRandom sr = new SecureRandom();
				// The first nextLong triggers seeding, so that cost is paid at start-up rather
				// than later.
				sr.nextLong();	// This line will initialize the SecureRandom object							
			}

			if (servletContext == null)
			{
				throw new WASAdapterException(20040);
			}
			
			// The real Tomcat Context is reached from the servlet context through the facade
			// manager Tomcat stores under this attribute. Each missing link raises its own error
			// code.
			FacadeManager facadeManager = (FacadeManager) servletContext.getAttribute("org.apache.tomcat.facade");

			if (facadeManager == null)
			{
				throw new WASAdapterException(20041);
			}
			
			Context context = facadeManager.getRealContext(servletContext);
			if (context == null)
			{
				throw new WASAdapterException(20042, new Object[] {servletContext});
			}
			
			contextManager = context.getContextManager();
			
			if (contextManager == null)
			{
				throw new WASAdapterException(20043);
			}

			Messages.sendMessage(1, ADAPTER_STRING, 20023, new String[] {servletContext.getServerInfo()});
		}
		catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
			// Errors are logged; a WASAdapterException passes through unchanged and anything else
			// is wrapped.
			if (e instanceof WASAdapterException)
			{
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}
		
		// Successful initialization of the WAS adapter
		Messages.sendMessage(1, ADAPTER_STRING, 20022, new String[] {servletContext.getServerInfo()});
	}

	protected ContextManager getContextManager()
	{
		return contextManager;
	}

	/**
	 * Helper method to retrieve the web descriptor for a web module from Tomcat.
	 * 
	 * @param j2eeApplication  the J2EE application name that the web module belongs to (this is ignored by Tomcat)
	 * @param webModule the web module name to retrieve the web descriptor for
	 */
	public WebDescriptor getWebDescriptor(String j2eeApplication, String webModule) throws WASAdapterException {
	    // ignore the j2ee application for Tomcat
		return super.getWebDescriptor("", webModule);
	}

	/**
	 * Helper method to determine if the web module already exists within the web container
	 * 
	 * @param j2eeApplication the J2EE application name that the web module belongs to (this is ignored since
	 * 	Tomcat doesn't track web modules at this level)
	 * @param webModule the web module name to check
	 * @return true if the web module already exists within WAS 
	 */
	public boolean exists(String j2eeApplication, String webModule) throws WASAdapterException
	{
	    // ignore the j2ee application for Tomcat
		return super.exists("", webModule);
	}

	/**
	 * Return a WebDescriptor instance that is appropriate for the J2EE platform that we're currently running on
	 * 
	 * @param j2eeApplication  the J2EE application name that the web module belongs to (this is ignored since
	 * 	Tomcat doesn't need to know about it)
	 * @param webModule the name of the web module that this descriptor is associated with
	 * @param uri the URI that the web module is accessible via
	 * @param directory the directory where the web module is located within the filesystem.
	 */
	public WebDescriptor createWebDescriptor(String j2eeApplication, String webModule, String uri, File directory) throws WASAdapterException
	{
		// ignore the j2ee application for Tomcat
		return super.createWebDescriptor("", webModule, uri, directory);
	}

	/**
	 * Retrieve a list of the current Web Modules registered with WAS at this instant.
	 */
	protected WebModule[] getWebModulesFromWAS() throws WASAdapterException
	{
		ArrayList webModules = new ArrayList();
		Enumeration contextEnumeration = contextManager.getContexts();
		while (contextEnumeration.hasMoreElements())
		{
			Context context = (Context)contextEnumeration.nextElement();
			String contextPath = context.getPath();
			File docBase = new File(context.getDocBase());

			WebModule webModule = new WebModule();
			webModule.setJ2EEAppName("");
			// The root context (empty path) gets an empty module name. Other contexts use the
			// docBase directory name, which need not match the context path.
			webModule.setModuleName(contextPath.length() > 0 ? docBase.getName() : "");
			webModule.setContextPath(contextPath);
			webModule.setDocBase(docBase);
			webModule.setURI("");

			webModules.add(webModule);
		}

		return (WebModule[])webModules.toArray(new WebModule[webModules.size()]);
	}


	/**
	 * Add a web module to the web container.
	 * 
	 * @param webModule the web module to add to the web container.  All attributes must be filled within the WebModule
	 * 	instance at this point (server name, document root, etc...)
	 */
	protected void addWebModule(WebModule webModule) throws WASAdapterException
	{
		try
		{
			String name = webModule.getModuleName();
			File docBase = webModule.getDocBase();
			
			webModule.setJ2EEAppName("");
			
			// Checked before any context is created, so a duplicate name leaves Tomcat unchanged.
			if (exists("", name))
			{
				throw new WASAdapterException(20024, new String[] {name});
			}

			Context context = new Context();
			context.setContextManager(contextManager);
			context.setDocBase(docBase.getAbsolutePath());
			// The path is always "/" plus the module name, e.g. "shop" gives "/shop".
			context.setPath('/'+name);

			// The context is registered and initialized before deployment, and getDeployer reads
			// its manager.
			contextManager.addContext(context);	
			contextManager.initContext(context);
			
			// first get the deployer for tomcat
			getDeployer(context).deploy(docBase, false);

		}
		catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException)
			{
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}
	}
	
	protected void refreshWebModule(WebModule webModule) throws WASAdapterException
	{
		try
		{
			File docBase = webModule.getDocBase();
			String contextPath = webModule.getContextPath();

			// Remove the existing context before re-adding the web module
			Context removeContext = getTomcatContext(webModule);
			contextManager.removeContext(removeContext);
			
			Context context = new Context();
			context.setContextManager(contextManager);
			context.setPath(contextPath);
			context.setDocBase(docBase.getAbsolutePath());

			// Add a new web module at the specified docbase using the context path
			contextManager.addContext(context);

			contextManager.initContext(context);
			Messages.sendMessage(1, ADAPTER_STRING, 20020, new String[] {webModule.getModuleName()});

		} 
		catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException)
			{
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}
	}

	
	/**
	 * Delete a web module from the web container. This operation deletes a web module from the web container.
	 * 
	 * @param webModule the web module to remove from the web container.
	 */
	protected void deleteWebModule(WebModule webModule) throws WASAdapterException
	{
		try
		{
			Context context = getTomcatContext(webModule);
			// Undeploy runs while the context is still registered; it is removed only afterwards.
			getDeployer(context).undeploy(webModule.getDocBase());	
			contextManager.removeContext(context);	
			
			Messages.sendMessage(1, ADAPTER_STRING, 20021, new String[] {webModule.getModuleName()});
		}
		catch (Exception e)
		{
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException)
			{
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}
	}
	
	/**
	 * The zalnenex.home property wins, e.g. "/x" gives "/x/webapps"; otherwise Tomcat's home is
	 * used.
	 */
	public File getWASDefaultAppsHome() throws WASAdapterException 
	{
		// First, check if there is an zalnenexHome set
		if (System.getProperty("zalnenex.home") != null) 
		{
			String zalnenexHome = System.getProperty("zalnenex.home");
			return new File(zalnenexHome, WEB_APPS_DIR);
		}
		else return new File(contextManager.getHome(), WEB_APPS_DIR);
	}
	
	/**
	 * Helper method to determine if the Zalnenex Session Interceptor is installed and initialized
	 * 
	 * @return true if the Zalnenex Session Interceptor has been installed
	 */
	public boolean isZalneNexSecurityInterceptorInstalled()
	{
		return SimpleRealm.isZalneNexSecurityInterceptorInstalled();
	}

	/**
	 * Helper method to determine if the Zalnenex Request Interceptor is installed and initialized
	 * 
	 * @return true if the Zalnenex Request Interceptor has been installed
	 */
	public static boolean isZalneNexRequestInterceptorInstalled()
	{
		return requestInterceptor != null;
	}

	protected static void setRequestInterceptor(RequestInterceptor reqInterceptor)
	{
		requestInterceptor = reqInterceptor;
	}
	
	/**
	 * Method to return the current HTTP request.  This allows some Zalnenex classes to get access to the current request
	 * or session attributes just like if they were initialized through the browser.  This is a Tomcat specific way to 
	 * get the current HttpServletRequest.
	 * 
	 * @return the current HttpServletRequest
	 */
	public static HttpServletRequest getCurrentRequest()
	{
		// Throws NullPointerException if setRequestInterceptor has not been called.
		return requestInterceptor.getCurrentRequest();
	}

	/**
	 * Method to return the current HTTP response.  This allows some Zalnenex classes to write info into the browser.  
	 * This is a Tomcat specific way to 
	 * get the current HttpServletResponse.
	 * 
	 * @return the current HttpServletResponse
	 */
	public static HttpServletResponse getCurrentResponse()
	{
		return requestInterceptor.getCurrentResponse();
	}

	public void generateWebServerConfigFiles() throws WASAdapterException
	{
		ApacheConfigFile apacheConfigFile = new ApacheConfigFile();
		apacheConfigFile.generateConfigFile(this);

		IISConfigFile iisConfigFile = new IISConfigFile();
		iisConfigFile.generateConfigFile(this);
		
		NESConfigFile nesConfigFile = new NESConfigFile();
		nesConfigFile.generateConfigFile(this);
	}
	
	/**
	 * Method to import an application from inside webapps directory
	 */
	private void importAppInWebApps(File appPath) {
		try{
    		am.importZalnenexApplication("", appPath.getName());
		}catch (Exception e){
			// ignore it
		}
	}
	
	/**
	 * Method to check whether an app is developed for Zalnenex or not
	 */
	private boolean isZalnenexApp(String warName) throws WASAdapterException {
		WebDescriptor wdesc = getWebDescriptor("", warName);
		if (wdesc == null) {
		    return false;
        }
		
        Map params = wdesc.getContextParams();
        // Either context parameter marks the app as built for this server; only the key's presence
        // matters.
        if (params.containsKey("ZalnenexApplication") || params.containsKey("ZalnenexVersion")) {
            return true;
        } 
        
        return false;
	}
	
	/**
	 * Method to walk through the expanded wars, check whether there
	 * are any developed for Zalnenex but not yet imported into
	 * the Zalnenex database, and import those.
	 */
	public void setUpForApplications() throws WASAdapterException {
		// A war counts as imported when the application manager finds it by its lower-cased name.
		// Any lookup exception is treated as not imported.
		File[] children = SetupInterceptor.getExpandedWars();
		
		for (int i=0; i < children.length; i++) {
			File app = children[i];
			String warName = app.getName();
			try {
				am.getApplication(warName.toLowerCase());
			} catch (Exception ex) {
				// none blox database record for war
				if (isZalnenexApp(warName)) {
					// found one of them
					importAppInWebApps(app);
				}
			}
		}
	}
	
	/**
	 * Method to get WebModule context
	 */
	private Context getTomcatContext(WebModule webModule) {
		Enumeration contextEnumeration = contextManager.getContexts();
		
		// Matches by exact context path, leading slash included; returns null when no context
		// matches.
		String instanceName = webModule.getContextPath();
		
		while (contextEnumeration.hasMoreElements())
		{
			Context context = (Context)contextEnumeration.nextElement();
			if (context.getPath().equals(instanceName)) {
				return context;
			}
		}
		
		// context is not found
		return null;
	}
	
	private InstallDeployer getDeployer(Context context) {
		// Also replaces the adapter's contextManager field with the context's own manager.
		contextManager = context.getContextManager();
		String configFilePath = new File(contextManager.getHome(), SERVERXML_FILENAME).getPath();
		Hashtable params = new Hashtable();
		params.put("configFile", configFilePath);
		// The deployer gets the server.xml under the Tomcat home, with "trusted" set to "false".
		params.put("trusted", "false");
		return InstallDeployer.getNewDeployer("tomcat", params);
	}
}
