package com.zalnenex.server.adapter.weblogic;

import com.zalnenex.server.Server;
import com.zalnenex.util.DecodeBase64;
import com.zalnenex.util.EncodeBase64;
import com.zalnenex.util.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.WebLogicMBean;
import weblogic.management.configuration.ApplicationMBean;
import weblogic.management.configuration.ComponentMBean;
import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.RepositoryMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.configuration.TargetMBean;
import weblogic.management.configuration.WebAppComponentMBean;
import weblogic.management.configuration.WebServerMBean;
import weblogic.management.deploy.DeployerRuntime;
import weblogic.management.deploy.DeploymentData;
import weblogic.management.runtime.DeployerRuntimeMBean;
import weblogic.management.runtime.DeploymentTaskRuntimeMBean;

/**
 * Adapter for deploying apps in Weblogic
 *
 */
public class WebLogicDeployer{
	protected String serverName;
    protected String domainName;
	protected String defaultApplicationDir;
	protected String userName = null;
	protected String password = null;
	protected DomainMBean DMbean = null;
	protected Context theContext = null;
       
    // modes
    protected final static int READ_WRITE_MODE = 1;
    protected final static int READ_ONLY_MODE_USE_ADMIN_SERVER = 2;
    protected final static int READ_ONLY_MODE_USE_CACHE = 3;
    private final static String WL_ADMIN_NAME_PROP = "wladminusername";
    private final static String WL_ADMIN_PWD_PROP = "wladminuserpasswd";
    
    // currently working mode
    protected int workMode = 4;
    
    // the config.xml cache
    protected WebLogicConfigXMLCache configXmlCache = null;
    
    protected WebLogicUtils utils;
    
    private final String ZALNENEX = "IBM Zalnenex";
    private final String ADAPTER = "Weblogic Adapter";
    private final String ADMIN_SERVER = "Weblogic Admin Server";
    private final String READ_WRITE = "Working in read-write mode using Weblogic Admin Server";
    private final String READ_ONLY = "Working in read-only mode only using Weblogic Admin Server";
    private final String READ_ONLT_CACHE = "Working in read-only mode only using IBM Zalnenex cache for config.xml";
    private final String CONNECTED = "IBM Zalnenex connected successfully to ";
    private final String ERROR_INIT = "Error while initializing the IBM Zalnenex Adapter "+
                                      "for WebLogic: can not connect to the Weblogic Admin Server"; 
    private final String FAILED_CACHE = "Failed in building WebLogic config.xml cache.";
    private final String FINISHED_CACHE = "Finished  building WebLogic config.xml cache.";
    
    /**
     * Use to tell whether the adapter can write to the WebLogic coonfig.xml file
     *
     * @return boolean
     */
    public boolean haveWriteAccess() {
    	return (workMode == READ_WRITE_MODE);
    }
    
    /**
     * Use to tell whether the adapter can read information from the WebLogic Admin Server
     *
     * @return boolean
     */
    public boolean canReadFromAdminServer() {
    	// Modes 1 and 2 can reach the Admin Server; mode 3 and the starting value 4 cannot, so
    	// before init() succeeds every reader goes to the cache path.
    	return ((workMode >= READ_WRITE_MODE) &&
    			(workMode < READ_ONLY_MODE_USE_CACHE));
    }
    
    /**
     * Change current working mode.
     *
     * @param workMode the new working mode
     * 
     */
    public void setWorkMode(int workMode) {
    	//just skip if the same
    	if (workMode == this.workMode) { return; }
    	
    	// The field is set before the messages go out, so callers see the new mode even if sending
    	// a message fails.
    	this.workMode = workMode;
    	
    	if (workMode == READ_WRITE_MODE) {
    		(new Message(Message.INFO,
    				    ADAPTER,
    				    READ_WRITE)).send();
    	}
    	if (workMode == READ_ONLY_MODE_USE_ADMIN_SERVER) {
    		(new Message(Message.INFO,
    				    ADAPTER,
    				    READ_ONLY)).send();
    	}
    	if (workMode == READ_ONLY_MODE_USE_CACHE) {
    		(new Message(Message.INFO,
    				    ADAPTER,
    				    READ_ONLT_CACHE)).send();
    	}
    }
    
    /**
     * Builds the cache for WebLogic application.
     */
    public void buildCache() {
    	(new Message(Message.DEBUG, ADAPTER, "Building weblogic config.xml cache.")).send();
    	
    	WeblogicApp[] apps = null;
    	WebLogicConfigXMLCache cache = new WebLogicConfigXMLCache();
    	
    	try {
    		// In cache-only mode getContext() returns null, so the lookup below throws, and the
    		// failure is only logged; the previous cache stays in place.
    		Context context = getContext();
    		MBeanHome home = (MBeanHome) context.lookup("weblogic.management.adminhome");
    		DMbean = home.getActiveDomain();
    		Set appMBeans = home.getMBeansByType("Application",
						                         DMbean.getName());
    		
    		// The array is sized from the set of Application MBeans, and appI fills it in
    		// iteration order, one entry per MBean.
    		apps = new WeblogicApp[appMBeans.size()];
    		
    		Iterator itr = appMBeans.iterator();
	    	int appI = 0;
	    	while (itr.hasNext()) {
	    		ApplicationMBean mBean = (ApplicationMBean) itr.next();
	    		
	    		(new Message(Message.DEBUG,
	    				     ADAPTER,
	    				     "Building cache for app " + mBean.getName()+
	    				     " with path = "+mBean.getPath())).send();
	    		
	    		apps[appI] = new WeblogicApp(mBean.getName(),
	    				                     mBean.getPath());
	    		ComponentMBean[] components = mBean.getComponents();;

                (new Message(Message.DEBUG,
                        		 ADAPTER,
                        		 "Components are "+components)).send();
	    		// First pass counts only web-app components so the array below is sized exactly;
	    		// the second pass fills it using the same test, so the indexes line up.
	    		int actPleasurs = 0;
	    		
	    		for (int i=0; i<components.length; i++) {
                    if (components[i] instanceof WebAppComponentMBean)
                    {
                        actPleasurs++;
                    }	    			
	    		}
	    		
	    		(new Message(Message.DEBUG,
	    				     ADAPTER,
	    				     "Components number are "+Integer.toString(actPleasurs))).send();
	    		
	    		WeblogicWebComp[] comps = new WeblogicWebComp[actPleasurs];
	    		actPleasurs = 0;
	    		
	    		for (int i=0; i<components.length; i++) {
                    if (components[i] instanceof WebAppComponentMBean)
                    {
                        WebAppComponentMBean pleasure = (WebAppComponentMBean) components[i];
	    				String contextPath = pleasure.getContextPath();
	    				// A component with no context path set in its MBean falls back to the
	    				// context root for its URI in the application's META-INF/application.xml.
	    				if (contextPath == null) {contextPath = getContextPathByURI(new File(mBean.getPath(), "META-INF/application.xml"), pleasure.getURI());}
                        comps[actPleasurs] = new WeblogicWebComp(pleasure.getName(),
	    							 pleasure.getURI(),
	    							 contextPath);
	    				actPleasurs++;
	    			}
	    		}
	    		apps[appI].setComponents(comps);
	    		(new Message(Message.DEBUG,
	    				     ADAPTER,
	    				     "Finished building cache for app " + mBean.getName()+
	    				     " the cache is "+apps[appI].toString())).send();
	    		appI++;
	    	}
	    	
	    	// The default web app URI is looked up before the cache is swapped in; if that lookup
	    	// fails it gives "NotAvailable" rather than an error.
	    	cache.buildCache(getDefaultAppURI(DMbean), apps);
	    	// The new cache replaces the old one only after every application was read, so a
	    	// failure part way leaves the earlier cache in use.
	    	setCache(cache);
	    	
	    	(new Message(Message.DEBUG,
				     ADAPTER,
				     FINISHED_CACHE)).send();
	    	
	    	(new Message(Message.DEBUG,
				     ADAPTER,
				     "Cache is: " + cache.toString())).send();
	    	
    	} catch (Exception err) {
    		(new Message(Message.INFO,
    				     ADAPTER,
    				     FAILED_CACHE)).send();
    		(new Message(Message.INFO,
    				     ADAPTER,
    				     err)).send();
    	}
    }
    
    /**
     * Set the cache for this WebLogicDeployer.
     * 
     * @param cache the config.xml cache
     */
    public void setCache(WebLogicConfigXMLCache cache) {
    	this.configXmlCache = cache;
    }
    
    /**
     * Use to get the WebLogicConfigXMLCache object; null if none has been set.
     *
     * @return WebLogicConfigXMLCache
     */
    public WebLogicConfigXMLCache getCache() {
    	return configXmlCache;
    }
    
    private void figureOutAdminNameAndPassword() {
    	
    	this.userName = System.getProperty("zalnenex.weblogic.admin.name");
    	this.password = System.getProperty("zalnenex.weblogic.admin.password");
    	
    	// A blank or whitespace-only system property counts as unset, so the stored server
    	// property is used instead of an empty name or password.
    	if ((this.userName != null) && (this.userName.trim().equals(""))) 
    		{ this.userName = null; }
    	if ((this.password != null) && (this.password.trim().equals("")))
    		{ this.password = null; }
    	
    	String alwonser = Server.getServer().getProperty(WL_ADMIN_NAME_PROP, null);
    	String alwonpwd = Server.getServer().getProperty(WL_ADMIN_PWD_PROP, null);
    	
    	try {
    		// The stored password is kept Base64-encoded in the server properties and is decoded
    		// here before comparison; if decoding fails the raw stored value is kept.
    		if (alwonpwd != null) {
    			alwonpwd = new DecodeBase64().decode(alwonpwd);
    		}
    	} catch (Exception ignore) {}
    	
    	boolean userNameChanged = false;
    	boolean passwordChanged = false;
    	
    	// A non-empty system property takes priority over the stored value; the user name
    	// comparison ignores case, but the password comparison below does not.
    	if (this.userName != null) {
    		if (alwonser == null) {userNameChanged = true;}
    		else if (!alwonser.equalsIgnoreCase(this.userName)) {userNameChanged = true;}
    	} else {this.userName = alwonser;}
    	
    	if (this.password != null) {
    		if (alwonpwd == null) {passwordChanged = true;}
    		else if (!alwonpwd.equals(this.password)) {passwordChanged = true;}
    	} else {this.password = alwonpwd;}
    	
    	// Only values that came from system properties and differ from the stored ones are written
    	// back, and the properties are saved only when something changed, so repeated starts with
    	// the same settings do not rewrite the file.
    	if (userNameChanged) {Server.getServer().setProperty(WL_ADMIN_NAME_PROP, this.userName);}
    	try {
	    	// The password is Base64-encoded again before it is stored, matching the decode step
	    	// above.
	    	if (passwordChanged) {Server.getServer().setProperty(WL_ADMIN_PWD_PROP, new EncodeBase64().encode(this.password));}
	    } catch (Exception ignore) {}
    	try {
    		if (userNameChanged || passwordChanged) {Server.getServer().save();}
    	} catch (Exception ignore) {}
    }
 
    
	/**
	 * Public no-arg constructor; connects to the Admin Server through init().
	 * @exception Exception Just thrown up.  Exception should be caught and handled in the calling method
	 */
	public WebLogicDeployer()
		throws Exception {
		// init() must run before utils is assigned, so nothing reached from init() may use utils;
		// if init() throws, the object is never built.
		super();
		init();
        utils = new WebLogicUtils();
	}
	
    /**
     * Use for class-specific set up.
     * @exception Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    protected void init()throws Exception{
    	try {
		    // serverName comes from the weblogic.Name system property and is used later to find
		    // this server's MBean and as the deployment target.
		    this.serverName = System.getProperty("weblogic.Name");
            figureOutAdminNameAndPassword();
            // The first context is built without the mode check in getContext(), because workMode
            // is still 4 here and getContext() would return null.
            Context context = getContextFirstTime();
		    (new Message(Message.DEBUG,
		    		    ADAPTER,
		    		    CONNECTED)).send();
		    MBeanHome home = (MBeanHome) context.lookup("weblogic.management.adminhome");
		    DMbean = home.getActiveDomain();
		    this.domainName =  DMbean.getName();
		
			// The default application directory is the domain root plus "/applications", made
			// absolute.
			this.defaultApplicationDir = new File (DMbean.getRootDirectory() + 
		                                           "/applications").getAbsolutePath(); 
			// Read-write mode is entered only after the domain lookup succeeds; any failure above
			// is logged and thrown again, and the mode stays unchanged.
			setWorkMode(READ_WRITE_MODE);
    	} catch (Exception err) {
    		(new Message(Message.INFO,
    				     ADAPTER,
    				     ERROR_INIT)).send();
    		(new Message(Message.INFO,
    				     ADAPTER,
    				     err)).send();
    		throw err;
    	}

    }
    
    /**
     * The match on the application name ignores case; returns the first match in set order, or
     * null.
     */
    protected ApplicationMBean findEnterpriseApp(MBeanHome home,
    		String enterpriseAppName,
    		String domainName) {

    	Set applications = home.getMBeansByType("Application", domainName);
       
    	Iterator i = applications.iterator();
    	while(i.hasNext()) {
    		ApplicationMBean app = (ApplicationMBean) i.next();
    		if(app.getName().equalsIgnoreCase(enterpriseAppName)) {
    			return app;
    		}
    	}
    	
    	return null;
    }
        
    protected Context getContextFirstTime()
    throws Exception {
    	// Without a user name the default InitialContext is used, taking its settings from the
    	// environment; with one, a WebLogic Environment carries the name and password.
    	if (this.userName == null) {
    		this.theContext = new InitialContext();
    		return theContext;
    	} else {
    		weblogic.jndi.Environment env = new weblogic.jndi.Environment();
    		env.setSecurityPrincipal(this.userName);
    		env.setSecurityCredentials(this.password);
    		theContext = env.getInitialContext();
    		return theContext;
    	}
    }
    
    protected Context getContext()
    throws Exception{
    	// Returns null in cache-only mode, so callers must test canReadFromAdminServer() before
    	// using the result.
    	if (!canReadFromAdminServer()) {return null;}
    	
    	try {
    		// A cached context is reused only if a lookup of the admin home and its active domain
    		// still works; otherwise a new context is built with the same credentials.
    		if (theContext != null) {
    			// reuse the existing context only if it still reaches the admin server
    			try {
    				MBeanHome home = (MBeanHome) theContext.lookup("weblogic.management.adminhome");
    				DomainMBean domainMBean = home.getActiveDomain();
    				String domainName =  domainMBean.getName();
    				return theContext;
    			} catch (Exception ignore) {}
    		}
    		
	    	if (this.userName == null) {
	    		theContext = new InitialContext();
	    		return theContext; 
	    	} else {
	    		weblogic.jndi.Environment env = new weblogic.jndi.Environment();
	    		env.setSecurityPrincipal(this.userName);
	    		env.setSecurityCredentials(this.password);
	    		theContext = env.getInitialContext();
	    		return theContext;
	    	}
    	} catch (Exception err) {
    		(new Message(Message.INFO,
    				"WebLogicAdapter",
    				err)).send();
    		// On failure this returns null rather than throwing, so a caller that goes on to
    		// ctx.lookup gets a NullPointerException.
    		return null;
    	}
    }
    
    /**
     * This method is called to see if the WebApp is really in the config.xml or deployed in the container.
     *
     * @param enterpriseApp
     * @param webApplicationName
     * @return boolean
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    public boolean exists(String enterpriseApp, String webApplicationName,
						  String componentName)
	throws Exception {
    	try{
            Context ctx = getContext();
            
            // In cache-only mode the answer comes from the config.xml cache; getCache() is null
            // until a cache is set.
            if (!canReadFromAdminServer()) {
            	return getCache().exists(enterpriseApp, webApplicationName, componentName);
            }
	    	MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
    	
	    	if(enterpriseApp != null){
		    	 //Get the app by name and search the components, looking
		    	 //for the component name
	    		ApplicationMBean ent = findEnterpriseApp(home, enterpriseApp, DMbean.getName());
	    		if(ent==null){  //App does not exist. Speed up the process
	    			return false;
	    		} else {
	    			//The app exists. However, need to verify that the
	    			//component exists.
	    			WebAppComponentMBean component = findWebAppComponent(ent, webApplicationName, componentName);
	    			return (component != null);
	    		}
	    	}else{  //No enterpriseApplication passed in when invokind servlet
		     	//For return check for the existance of that component.  This is just
		     	//to check for the case in which a single web app was deployed as a
		     	//stand-alone and NOT as part of an enterprise application
		     	ApplicationMBean single = findApplicationMBeanThatContains(webApplicationName);
		     	return (single!=null);
	    	}
    	} catch (Exception err){
	    	throw err;
    	}
    }
    
    
    /**
     * This method returns the docbase for the given web app. This gives back the path under which the 
     * web application deployed.
     *
     * @param enterpriseApplication
     * @param webApplicationName
     * @return String
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    public File getDocBase(String enterpriseApplication,
                          String webApplicationName,
                          String componentname)
    throws Exception{
        File docbase = null;
    	try {
    		Context ctx = getContext();
    		
    		if (!canReadFromAdminServer()) {
    			return this.getCache().getDocBase(enterpriseApplication,
    					webApplicationName,
    					componentname);
    		}
    		
	    	MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
	    	if (enterpriseApplication == null){
		        ApplicationMBean app = findApplicationMBeanThatContains(webApplicationName);
		        if (app==null){
		        	return null;
		        }else{
		            WebAppComponentMBean component = findWebAppComponent(app, webApplicationName, null);
		            if (component==null) {
		            	return null;
		            } 
		            
		            String appHome = app.getPath();
		            // The docbase is the application path plus the component URI, made canonical,
		            // so ".." and symbolic links are resolved.
		            String docbasePath = appHome + File.separator + component.getURI();
	                File dir = new File(docbasePath);
	                docbase = new File(dir.getCanonicalPath());
	            }
    		} else { //enterprise app specified
    			// In this branch the lookup is reversed: webApplicationName is used as the
    			// enterprise application name and enterpriseApplication as the component name.
    			ApplicationMBean ent = findEnterpriseApp(home, webApplicationName, domainName);
    			if(ent==null) {return null;}
    			WebAppComponentMBean webAppComponent = findWebAppComponent(ent, enterpriseApplication, componentname);
    			if (webAppComponent == null) {return null;}
		        String appHome = ent.getPath();
		        String docbasePath = appHome + File.separator + webAppComponent.getURI();
		       
		        File dir = new File(docbasePath);
		               
		        docbase = new File(dir.getCanonicalPath());
		        
    		}
    	} catch(Exception err) {
    		throw err;
    	}
        return docbase;
    }
    
    /**
     * This method returns the context path of the web app
     *
     * @param enterpriseApplication
     * @param webApplicationName
     * @param componentname
     * @return String
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    public String getContextPath(String enterpriseApplication, String webApplicationName, 
				 String componentname)
	throws Exception {
    	try {
    		Context ctx = getContext();
    		
    		if (!canReadFromAdminServer()) {
    			return getCache().getContextPath(enterpriseApplication,
    					webApplicationName,
    					componentname);
    		}
    		
	    	MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
		
			
	    	if (enterpriseApplication == null){
				
	    		String contextRoot = getDefaultAppURI(DMbean);
		       
	    		// A web app whose name equals the last path element of the server's default web
	    		// app URI is served at "/".
	    		if (contextRoot != null && 
	    				(webApplicationName != null && !webApplicationName.trim().equals("")) &&
	    				webApplicationName.equals((new File(contextRoot)).getName()))
	    		{
	    			return "/";
	    		}
	    		
		        ApplicationMBean app = findApplicationMBeanThatContains(webApplicationName);
		        if (app==null) { return null; }
		        else {
		            WebAppComponentMBean component = findWebAppComponent(app, webApplicationName, null);
		            if (component==null) {return null;}
		            String contextPath = component.getContextPath();
		            
		            if (contextPath == null) {
		    	    	contextPath = getContextPathByURI(new File(app.getPath(), "META-INF/application.xml"),
		    	    			component.getURI());
		    	    }
		    	    
		            return contextPath;
		        }
    	} else { //enterprise app specified
    		String contextRoot = getDefaultAppURI(DMbean);
    		// componentname is dereferenced here, so it must not be null when an enterprise
    		// application is given.
    		if ( contextRoot != null && 
    				componentname.equals(contextRoot)) 
    		{ 
    			return "/"; 
    		}
    		
    		ApplicationMBean ent = findEnterpriseApp(home, enterpriseApplication, domainName);
    		if(ent==null) { return null; }
		      
    		WebAppComponentMBean webAppComponent = findWebAppComponent(ent, webApplicationName, componentname);
		        
    		if (webAppComponent == null) { return null; }
    		
    		String contextPath = webAppComponent.getContextPath();
    	   
    		
    		if (contextPath == null) {
    	    	contextPath = getContextPathByURI(new File(ent.getPath(), "META-INF/application.xml"),
    	    			webAppComponent.getURI());
    	    }
		    
		    return contextPath;
    	}
    	
    	} catch (Exception err) {
    		throw err;
    	}
    }
    
    
    /**
     * Matches the server name exactly, case included; returns null if no server has that name.
     */
    protected TargetMBean getTarget(DomainMBean domain, String targetName){
		
		ServerMBean targetMBean = null;
		// look for the server name
		ServerMBean[] servers = domain.getServers();
		for (int i=0; i<servers.length; i++) {
			ServerMBean server = servers[i];
			if (server.getName().equals(targetName)) {
				targetMBean = server;
				break;
			}
		}
		
		return targetMBean;
	}


    

    public String getApplicationURI(String contextPath)
        throws Exception {
        try {
	        Context ctx = getContext();
	        
	        if (!canReadFromAdminServer()) {
	        	return getCache().getApplicationURI(contextPath);
	        }
	
	        MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
			
			Set applications = home.getMBeansByType("Application", domainName);
		
			// The root context, "" or "/", maps to the server's default web app URI, which may be
			// "NotAvailable".
			if(contextPath.equals("") 
					|| contextPath.equals("/")) {
				return this.getDefaultAppURI(DMbean);
			}
		
			//Assume there is only one component which matches the context.
			WebAppComponentMBean component = null;
			Iterator itr = applications.iterator();
			while (itr.hasNext()) {
				ApplicationMBean appMBean = (ApplicationMBean) itr.next();
			
				component = findWebAppComponentByPath(appMBean, contextPath);
				if (component !=null) {
					break;
				}
			}
		
			if (component == null) {
				return null;
			} 
	        return component.getURI();
        } catch (Exception err) {
	        throw err;
        }
    }


	
    /**
     * find the application mbean object that contains the given
     * web app component
     *
     * @param componentname
     * @return ApplicationMBean
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    protected ApplicationMBean findApplicationMBeanThatContains(String componentname)
            throws Exception{
        try{
	    	Context ctx = getContext();
	    	MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
	    	Set applications = home.getMBeansByType("Application", domainName);
	        Iterator itr = applications.iterator();
	        while(itr.hasNext()){
	            ApplicationMBean appMBean = (ApplicationMBean)itr.next();
                WebAppComponentMBean comp = findWebAppComponent(appMBean, componentname, null);
	            if(comp != null){
                    return appMBean;
                }
	        }
	        return null;
        } catch (Exception err) {
	        throw err;
        }
    }

    /**
     * find web app component mbean object in the given application by
     * URI, or by web app component name if no URI is given
     *
     * @param parent
     * @param componentname
     * @param URI
     * @return WebAppComponentMbean
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    protected WebAppComponentMBean findWebAppComponent(ApplicationMBean parent,
            String componentname, String URI)
            throws Exception{
        ComponentMBean[] components = parent.getComponents();
        WebAppComponentMBean comp = null;
        for(int i=0; i< components.length; i++){
            if(!(components[i] instanceof WebAppComponentMBean))
                continue;
            WebAppComponentMBean pleasure = (WebAppComponentMBean)components[i];
            String id = pleasure.getURI();
            // With a URI, it is compared in full after changing the platform separator to '/';
            // without one, only the last path element of the URI is compared with componentname.
            if (URI != null) {
            	// change the delimeter from "\" to "/" for Windows
            	id = id.replace(File.separatorChar,'/');
            	// compare
            	if (URI.equals(id)) {
            		comp = pleasure;
                	break;
            	}
            } else {
                // An empty URI is left as is, since it has no last element to take.
                if (!id.equals("")) {
                	id = (new File(id)).getName();
                }
                // A null or blank componentname never matches, so the method returns null when
                // neither a URI nor a name is given.
                if ((componentname != null && !componentname.trim().equals("")) &&
                        id.equals(componentname)){
                    comp = pleasure;
                    break;
                }
            }
        }
        return comp;
    }
    
    /**
     * fillInContextPathURIMaps 
     *
     * @param HashMap contextPath2URIMap
     * @param HashMap URI2ContextPathMap
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    protected void fillInContextPathURIMaps(HashMap contextPath2URIMap, HashMap URI2ContextPathMap)
            throws Exception{
    	
    	Context ctx = getContext();
        // The mode is checked after getContext(), which already returns null when reading is not
        // allowed; then the maps are left untouched.
        if (!canReadFromAdminServer()) {return;}
        
    	MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
        Set applications = home.getMBeansByType("Application", this.domainName);
        Iterator itr = applications.iterator();
        
        while(itr.hasNext()){
            ApplicationMBean parent = (ApplicationMBean)itr.next();

            ComponentMBean[] components = parent.getComponents();
            for(int i=0; i< components.length; i++){
                if(!(components[i] instanceof WebAppComponentMBean))
                    continue;
                WebAppComponentMBean pleasure = (WebAppComponentMBean)components[i];
                String contextPath = pleasure.getContextPath();
                
                if (contextPath == null)
                {
                	contextPath = getContextPathByURI(new File(parent.getPath(),"META-INF/application.xml"), pleasure.getURI());
                }
                
                if (contextPath != null) {
                	// Context paths are stored with a leading '/', e.g. "sales" is stored as
                	// "/sales"; a later entry with the same key replaces an earlier one in each
                	// map.
                	if (!contextPath.startsWith("/")) {
                		contextPath = "/" + contextPath;
                	}
	                contextPath2URIMap.put(contextPath, pleasure.getURI());
	                URI2ContextPathMap.put(pleasure.getURI(), contextPath);
                }
            }
        }
    }
    
    /**
     * detemineApplicationXMLVersion 
     *
     * @param File
     * @return String
     */
    protected String detemineApplicationXMLVersion(File applicationXMLFile) {
    	return utils.detemineApplicationXMLVersion(applicationXMLFile);
    }
    
    /**
     * getContextPathByURI 
     *
     * @param File applicationXMLFile
     * @param String URI
     * @return String
     */
    public String getContextPathByURI(File applicationXMLFile, String URI) {
    	return utils.getContextPathByURI(applicationXMLFile, URI);
    }
    
    /**
     * find web app component mbean object by application name and
     * web app contextPath
     *
     * @param appMBean
     * @param contextPath
     * @return WebAppComponentMbean
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    protected WebAppComponentMBean findWebAppComponentByPath(ApplicationMBean appMBean,
    		String contextPath)
            throws Exception{
        ComponentMBean[] components = appMBean.getComponents();
        WebAppComponentMBean comp = null;
        for(int i=0; i< components.length; i++){
        	if(!(components[i] instanceof WebAppComponentMBean)) { continue; }
        	
        	WebAppComponentMBean pleasure = (WebAppComponentMBean)components[i];
        	String context = pleasure.getContextPath();
            
            if (context == null) {
                context = getContextPathByURI(new File(appMBean.getPath(), "META-INF/application.xml"), pleasure.getURI());
            }

            // The same leading-slash rule is applied before comparing, and the comparison ignores
            // case.
            if (context != null && context.charAt(0) != '/') {
    			context = "/" + context;
    		}
            
        	if(context != null && (context.equalsIgnoreCase(contextPath))){
        		comp = pleasure;
        		break;
        	}
          
         }
        
        return comp;
    }


    public String getWASDefaultAppsHome()
    throws Exception {
       return defaultApplicationDir;
    }
    
    /**
     * Unlike getContext(), this always builds a fresh context and never reuses the cached one.
     */
    private Context getNewContext()
    throws Exception {
    	if (!canReadFromAdminServer()) {return null;}

    	if (this.userName == null) {
    		theContext = new InitialContext();
    		return theContext;
    	} else {
    		weblogic.jndi.Environment env = new weblogic.jndi.Environment();
    		env.setSecurityPrincipal(this.userName);
    		env.setSecurityCredentials(this.password);
    		theContext = env.getInitialContext();
    		return theContext;
    	}
    }

    /**
     * This method deploys the web app into the run time.
     *
     * @param enterpriseAppName
     * @param file
     * @param webAppName
     * @param docroot
     * @param options
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    public void addContext(String enterpriseAppName, String file,
						   String webAppName, String docroot, String options)
	throws Exception {
    	try {
    		if (!haveWriteAccess()) {return;}
    		
			Context ctx = getNewContext();
			
    		MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
			
			// Deploy the enterprise application 
			
			boolean isAutoDeployedEnabled = DMbean.getApplicationManager().isAutoDeployedEnabled();
			
			// Auto-deployment is turned off while deploying and turned back on afterwards; if the
			// deploy throws, it is left off.
			if (isAutoDeployedEnabled)
			{
				DMbean.getApplicationManager().setAutoDeployedEnabled(false);
			}
			
			DeploymentData deploymentData = new DeploymentData();
			// The only deployment target is this server, named by weblogic.Name.
			deploymentData.addTarget(this.serverName, null);
			
			DeployerRuntimeMBean deployer = DeployerRuntime.getDeployerRuntime(home);
			DeploymentTaskRuntimeMBean task = deployer.activate(
							 file, enterpriseAppName, null, deploymentData, null);
			
			// sleep until the task is completed
			while (task.isRunning()) {
				try {
					Thread.sleep(1);
				} catch(InterruptedException e) {}
			}
			
			if (isAutoDeployedEnabled)
			{
				DMbean.getApplicationManager().setAutoDeployedEnabled(true);
			}
    	} catch(Exception err) {
    		throw err;
    	}
    	
    }

    /**
     * This method is called to remove the web app from the server. The application is
     * undeployed and removed only if it has a single component, after which the cache
     * is rebuilt.
     *
     * @param enterpriseApp
     * @param webApplicationName
     * @throws Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    public void deleteContext(String enterpriseApp, 
    		                  String webApplicationName)
	throws Exception{
		
    	try {
    		if (!haveWriteAccess()) {return;}
    		
			Context ctx = getNewContext();
			
			ApplicationMBean app = null;
			
			MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
			
	    	if (enterpriseApp != null) {
	    		app = findEnterpriseApp(home, enterpriseApp, domainName);
    		} else {
	    		app = findApplicationMBeanThatContains(webApplicationName);
	    	}
	    	
			if (app == null) {return;}
			
			String appName = app.getName();
			
			// Undeploy the application from the server  
			if (app.getComponents().length == 1) {
				 DeployerRuntimeMBean deployer = DeployerRuntime.getDeployerRuntime(home);
				
				// The application is unprepared before it is removed, each task waited on in turn.
				DeploymentTaskRuntimeMBean task = deployer.unprepare(appName, null, null);
	
				while (task.isRunning()) {
					try {
						Thread.sleep(1);
					} catch(InterruptedException e) {}
				}
	
				DeploymentTaskRuntimeMBean task1 = deployer.remove(appName, null, null);
	
				// sleep until the task is completed
				while (task1.isRunning()) {
					try {
						Thread.sleep(1);
					} catch(InterruptedException e) {}
				}
			
				// rebuild the whole cache
				buildCache();
			}
    	} catch(Exception err) {
    		throw err;
    	}
    }

    /**
     * This method will reload the web application contained in the enterpriseApp.
     *
     * @param enterpriseAppName
     * @param webAppName
     * @exception Exception Just thrown up.  Exception should be caught and handled in the calling method
     */
    public void refreshContext(String enterpriseAppName,
						       String webAppName)
    throws Exception{
		
    	try {
    		if (!haveWriteAccess()) {return;}
    		
    		Context ctx = getNewContext();
    		
    		ApplicationMBean app = null;
    		MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
			
	    	if (enterpriseAppName != null) {
	    		app = findEnterpriseApp(home, enterpriseAppName, domainName);
    		} else {
	    		app = findApplicationMBeanThatContains(webAppName);
	    	}
	    	
			// Undeploy the application from the server  
			DeployerRuntimeMBean deployer = DeployerRuntime.getDeployerRuntime(home);
			
			// app is null when no application matches, and this then throws a NullPointerException
			// to the caller.
			DeploymentTaskRuntimeMBean task = deployer.unprepare(app.getName(), null, null);
			
			// sleep until the task is completled
			while (task.isRunning()) {
				try {
					Thread.sleep(1);
				} catch(InterruptedException e) {}
			}
	
			// Deploy the enterprise application
			
			DeploymentTaskRuntimeMBean task1 = deployer.activate(null, app.getName(), null, null, null);
						 
			// sleep until the task is completed
			while (task1.isRunning()) {
				try {
					Thread.sleep(1);
				} catch(InterruptedException e) {}
			}
	
    	} catch(Exception err) {
    		throw err;
    	}
    }
    
    /** 
     * Save the config.xml
     * 
     * @param home
     * @param configXmlPath
     * @throws Exception
     */
    protected void saveConfigXml(MBeanHome home, String configXmlPath) throws Exception
    {
        // The config.xml is written only if the "Default" repository MBean is a RepositoryMBean;
        // the cache is rebuilt either way.
        WebLogicMBean repository = home.getMBean("Default", "Repository", "weblogic");
        if (repository instanceof RepositoryMBean)
        {
	        ((RepositoryMBean)repository).saveDomain(configXmlPath);
        }
        
        // rebuild the cache
        buildCache();
    }
    
    public String getPath(String webApplicationName,
			                 String componentName)
	throws Exception {
    	try {
    		Context ctx = getContext();
    		
    		if (!canReadFromAdminServer()) {
    			return getCache().getPath(webApplicationName, componentName);
    		}
    		
    		MBeanHome home = (MBeanHome) ctx.lookup("weblogic.management.adminhome");
    		
    		ApplicationMBean app = null;
            
	    	if (webApplicationName == null) {
                app = findApplicationMBeanThatContains(componentName);
	    	} else {
	    		app = findEnterpriseApp(home, webApplicationName, domainName);
	    	}
	
	    	// Throws a NullPointerException when no application matches.
	    	return app.getPath(); 
	    	
    	} catch (Exception err) {
    		throw err;
    	}
    }
    
    protected String getDefaultAppURI(DomainMBean dmBean)
    	throws Exception {
    	// no error for query default URI
    	try {
	    	TargetMBean target = this.getTarget(dmBean, this.serverName);
	    	ServerMBean serverMBean = (ServerMBean)target;
	    	WebServerMBean webServerMBean = serverMBean.getWebServer();
	    	WebAppComponentMBean defaultWebapp = webServerMBean.getDefaultWebApp();
	    	return defaultWebapp.getURI();
    	} catch (Exception ignore) {
    		// Any failure along the chain, including a null target, a missing web server or no
    		// default web app, gives "NotAvailable" instead of an error.
    		return "NotAvailable";
    	}
    }
  }
