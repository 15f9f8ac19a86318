package com.zalnenex.server.adapter;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.util.BloxAppUpdater;
import com.zalnenex.util.FileUtils;
import com.zalnenex.util.Message;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;

/**
 * BaseAdapter is the base class for WASAdapters.  All WASAdapters should
 * subclass BaseAdapter.
 *
 * @see IWASAdapter
 */
public abstract class BaseAdapter implements IWASAdapter {

	/**
	 * Holds the single shared adapter for the whole server. It is set on the first call to
	 * getAdapter and cleared by destroyAdapter. Access is not synchronized, so two threads that
	 * race on first use can each build and initialize an adapter, and the last one assigned wins.
	 */
	protected static IWASAdapter adapter = null;
	public static String ADAPTER_STRING = "Web Application Server Adapter";

    // Cache Information
    // refresh once every cacheUpdate min.
    private int cacheUpdateRate = 2;
    /**
     * A value of -1 or 0 marks the cache as stale. Staleness is also decided by webDescriptorCache
     * being empty, so an empty server list is read again from the server on every call.
     */
    private long cacheLastUpdate = -1;
    /**
     * The array starts empty so that the first call to getWebDescriptors always reads from the
     * server.
     */
    private WebDescriptor[] webDescriptorCache = new WebDescriptor[0];

    /**
     * This map uses the ContextPath as the key.
     */
    private Map contextPathMap = new HashMap();
    
    /**
     * This map uses the AAS Name as the key.
     */
    private Map aasNameMap = new HashMap();
    
    /**
     * Lazily persisted flag to see if server is DWE Installation.
     */
    private Boolean isDWE = null;
    
    /**
     * The J2EE application name of the server's own web module. isDWEInstall uses it together with
     * ABX_SERVER_MODULE_NAME to find the module's context params.
     */
    protected static final String ABX_SERVER_J2EE_NAME = "ZalnenexPlatform";
    
    protected static final String ABX_SERVER_MODULE_NAME = "ZalnenexServer";
    
    /**
     * The name of the context param that stores the type of installation.
     * DWE or FULL.
     */
    protected static final String CONTEXT_PARM_INSTALL_TYPE = "InstallType";

	
	/**
	 * Returns the shared adapter, instantiating and initializing it on first use.
	 */
	public static IWASAdapter getAdapter() throws WASAdapterException {	
	    // A WASAdapterException is rethrown unchanged. Any other failure, such as reflection
	    // errors or a failing initialize, is wrapped so that callers only ever see
	    // WASAdapterException.
	    try {
	        if (adapter != null) {
	            return adapter;
	        } else {
	            // A configured adapter class takes precedence. guessAdapterType is only consulted
	            // when no class is configured.
	            String adapterClass = Server.getServer().getApplicationServerAdapterClass();
	            // Try to guess the adapter class
	            if (adapterClass == null) {
	                adapterClass = guessAdapterType();
	            }
	            // The class must have a public no-arg constructor. The field is assigned before
	            // initialize runs, so if initialize throws, the uninitialized adapter stays cached
	            // and later calls return it.
	            adapter = (IWASAdapter) Class.forName(adapterClass).getConstructor().newInstance();
	            adapter.initialize();
	            new Message(Message.INFO, ADAPTER_STRING, 192, new String[]{adapterClass}).send();
	            return adapter;
	        }
	    } catch (WASAdapterException wase) {
	        throw wase;
	    } catch (Exception e) {
	        throw new WASAdapterException(e);
	    }
	}	
	
	/**
	 * Picks an adapter class by the prefix of the container's server-info string, with the
	 * WebSphere check done last. It never returns null, falling back to the common adapter, so
	 * Class.forName in getAdapter always receives a name.
	 */
	private static String guessAdapterType() {
	    Server server = Server.getServer();
 	    String serverInfo = server.getServerContext().getServerInfo();

 	    if (serverInfo.startsWith("Tomcat")) {
 	        return "com.zalnenex.server.adapter.tomcat.TomcatAdapter";
 	    } else if (serverInfo.startsWith("JRun")) {
 	        return "com.zalnenex.server.adapter.jrun.JRunAdapter";
 	    } else if (serverInfo.startsWith("WebLogic")) {
 	        return "com.zalnenex.server.adapter.weblogic.WeblogicAdapter";
 	    } else if (server.isIBMWebSphere()) {
 	        return "com.zalnenex.server.adapter.websphere.WebSphereAdapter";
 	    }
 	    // Just to prevent NullPointerExceptions from being thrown
 	    return "com.zalnenex.server.adapter.common.CommonAdapter";
 	}
	
	/**
	 * Reads all the web applications and returns a WebModule[] array
	 */
	abstract protected WebModule[] getWebModulesFromWAS() throws WASAdapterException;

	/**
	 * Main method used to add a web application.  This will be called
	 * by addWebDescriptor(WebDescriptor webDescriptor)
	 * @param webModule The webModule object to be added.
	 */
	abstract protected void addWebModule(WebModule webModule) throws WASAdapterException;

	/**
	 * Main method used to refresh the server's copy of a web application
	 * @param webModule The WebModule object to be refreshed.
	 */
	abstract protected void refreshWebModule(WebModule webModule) throws WASAdapterException;
	
	
	/**
	 * Main method used to delete a web application from the server.
	 * This method will be called by deleteWebDescriptor(WebDescriptor webDescriptor)
	 * @param webModule The WebModule object to be deleted.
	 */
	abstract protected void deleteWebModule(WebModule webModule) throws WASAdapterException;

	/**
	 * Called right after instantiation of the WASAdapter.  This
	 * method is placed here to perform any initialization that needs
	 * to be done in a "base class first" fashion. The adapter classes
	 * should never invoke this method. If they wish to do other things,
	 * they should override setUpForApplications()
	 */
	public void initialize() throws WASAdapterException {
	    // Any failure here is logged at level 6 before being rethrown. A WASAdapterException keeps
	    // its type and anything else is wrapped.
	    try {
	        Messages.sendMessage(1, ADAPTER_STRING, 20012);
	    } catch (Exception e) {
	        new Message(Message.ERROR, ADAPTER_STRING, e).send();
            if (e instanceof WASAdapterException) {
	            throw (WASAdapterException) e;
	        } else {
	            throw new WASAdapterException(e);
	        }
	    }
	}
	
	/**
	 * Public static method that must be called before the Server is
	 * shutdown.
	 */
	public static void destroyAdapter() throws WASAdapterException {
	    // Only the static reference is dropped. Instance caches are not cleared, and the next
	    // getAdapter call builds a fresh adapter.
	    try {
	        if (adapter != null) {
	            adapter = null;
	        } 
	    } catch (Exception e) {
	        if (e instanceof WASAdapterException) {
	            throw (WASAdapterException) e;
	        } else {
	            throw new WASAdapterException(e);
	        }
	    }
	}
	
	/**
	 * Getter for cache update rate.
	 */
	public int getCacheUpdateRate() {
	    return cacheUpdateRate;
	}
	
	/**
	 * Setter for cache update rate. Sets the number of minutes between refreshes
	 * of the cached web descriptors.
	 */
	public void setCacheUpdateRate(int cacheUpdateRate) {
	    this.cacheUpdateRate = cacheUpdateRate;
	}
    
    public void clearCache() {
        // Setting 0 rather than -1 still makes the cache stale, because the age check compares 0
        // plus the rate against the current time. The array itself is not emptied here.
        this.cacheLastUpdate = 0;
        contextPathMap.clear();
        aasNameMap.clear();
    }
    
    /**
     * Given a j2eeAppName and a module name, does it exists in the application server?
     * @param j2eeAppName The J2EE Application name.
     * @param moduleName The J2EE module name.
     * @return true if it does, false otherwise.
     * @throws WASAdapterException 
     */
    public boolean exists(String j2eeAppName, String moduleName) throws WASAdapterException {
        // Delegates to getWebDescriptor, which may refresh the cache and so can reach the
        // application server.
        return getWebDescriptor(j2eeAppName, moduleName) != null;
    }
	
	/**
	 * Creates a new WebDescriptor.
	 * @param j2eeAppName
	 * @param moduleName
	 * @param contextPath
	 * @param docBase
	 * @throws WASAdapterException
	 */
    public WebDescriptor createWebDescriptor(String j2eeAppName, String moduleName, 
            String contextPath, File docBase) throws WASAdapterException {
        // Arg checking.
        if (j2eeAppName == null) {
            // Every argument is required. The contextPath check reports its parameter as
            // "contextName".
            throw new WASAdapterException(20037, new String[] {"j2eeAppName"});
        } else if (moduleName == null) {
            throw new WASAdapterException(20037, new String[] {"moduleName"});
        } else if (contextPath == null) {
            throw new WASAdapterException(20037, new String[] {"contextName"});
        } else if (docBase == null) {
            throw new WASAdapterException(20037, new String[] {"docBase"});
        }
        
        // Is it already defined?
        if (exists(j2eeAppName, moduleName)) {
            // Duplicates are detected by AAS name, which is the J2EE name and module name joined
            // with an underscore. The context path is not part of the key.
            throw new WASAdapterException(20024, new String[] {moduleName});
        }
        
        // WAS Specific: Depending on the App Server, the moduleName must be unique.
	    // Make sure the context can be created.
	    canContextBeCreated(moduleName, docBase);
                
        // The new module is only described here and nothing is registered on the server. A caller
        // must pass the result to addWebDescriptor to deploy it.
        WebModule webModule = new WebModule();
        webModule.setJ2EEAppName(j2eeAppName);
        webModule.setModuleName(moduleName);
        webModule.setContextPath(contextPath);
        webModule.setDocBase(docBase);
        return createWebDescriptor(webModule);
    }

	/**
	 * Creates a new WebDescriptor.
	 * @param webModule The web module the descriptor is created for.
	 * @throws WASAdapterException 
	 */
	protected WebDescriptor createWebDescriptor(WebModule webModule) throws WASAdapterException {
		     
        // Any existing descriptor file is kept. An empty file is created only when none is
        // present.
        WebDescriptor webDescriptor = new WebDescriptor();
        webDescriptor.setWebModule(webModule);
        webDescriptor.setAsNew();
        
        // Create Empty descriptor file.
        if (!webDescriptor.getDescriptorFile().exists()) {
            webDescriptor.createEmptyDescriptorFile();        
        }
        
        // Make sure that all ABX tld files are copied to the new application.
        try {
            // The TLD files are copied into the docBase, so the directory has to be writable at
            // this point.
            BloxAppUpdater.copyABXTldFiles(webModule.getDocBase());
        } catch (IOException e) {
            throw new WASAdapterException(e);
        }
            
        return webDescriptor;
	}
	
	/**
	 * @exclude
	 */
	public void addWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException {
		// The module is added on the server before the descriptor is marked new. If addWebModule
		// throws, the descriptor state and the cache are both left unchanged.
		addWebModule(webDescriptor.getWebModule());
        webDescriptor.setAsNew();
        clearCache();
        generateWebServerConfigFiles();
	}

	/**
	 * @exclude
	 */
	public void deleteWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException {
		// The server delete comes first, and the descriptor is marked obsolete only once that
		// delete succeeds.
		deleteWebModule(webDescriptor.getWebModule());
        webDescriptor.setObsolete();
        clearCache();
        generateWebServerConfigFiles();
    }

	/**
	 * @exclude
	 *  Saves the descriptor and refreshes the web module on the server.
	 */
	public void refreshWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException {
	    // The descriptor is saved to disk before the server refresh, so the server re-reads the
	    // saved copy.
	    webDescriptor.save();
	    refreshWebModule(webDescriptor.getWebModule());
	    clearCache();
	    generateWebServerConfigFiles();
	}
    
	/**
	 * @exclude
	 */
	public File getWASDefaultAppsHome() throws WASAdapterException {
		// Falls back to the install directory when the "WASDefaultHome" property is not set.
		return new File(Server.getServer().getProperty("WASDefaultHome", Server.getServer().getInstallDirectory()));
	}

    /**
     * @exclude
     */
	public String getServletEncoding() {
		return "8859_1";
	}

	/**
	 * @exclude
	 */
	public String getApplicationName(String contextPath) {
	    // Lookup failures are swallowed and reported as null, which is the same result as an
	    // unknown context.
	    try {
	        WebDescriptor webDescriptor = getWebDescriptorByContextPath(contextPath);
	        return (webDescriptor != null) ? webDescriptor.getAASName() : null;
	    } catch (WASAdapterException wase) {
	        return null;
	    }
	}
	
	/**
	 * @exclude
	 */
	public ServletContext getServletContext(String contextPath) {
	    // Lookup errors are turned into null. The context is then resolved through the server
	    // context by the descriptor's own context path.
	    try {
	        WebDescriptor webDescriptor = getWebDescriptorByContextPath(contextPath);
	        return (webDescriptor == null) ? null :
	            Server.getServer().getServerContext().getContext(webDescriptor.getContextPath());
	    } catch (WASAdapterException wase) {
	        return null;
	    }
	}
	
	/**
	 * @exclude
	 * Do not release.
	 */
	public WebDescriptor updateWebDescriptor(WebDescriptor webDescriptor, String j2eeAppName, 
	        String moduleName, String contextPath, File docBase) throws WASAdapterException {
	    
	    // The directory move runs before the server delete and add. If a later step fails, the
	    // files are already at the new location. A failed rename on the same parent throws before
	    // anything is deleted or registered.
	    try {
            File currentDocBase = webDescriptor.getDocBase();
	        
            //Move the old directory to the new location.
            if (docBase != null && !currentDocBase.getAbsolutePath().equals(docBase.getAbsolutePath())) {
                // When the parent directory is the same, a rename is tried. Across parents the
                // directory is copied and then the source is deleted.
                if (currentDocBase.getParentFile().equals(docBase.getParentFile())) {
                    if (!currentDocBase.renameTo(docBase))
                        throw new IOException("Could not rename " + currentDocBase.getAbsolutePath() + " to " + docBase.getAbsolutePath());
                } else { // Have to copy and delete.
                    FileUtils.copyDirectory(currentDocBase, docBase);
                    FileUtils.deleteDirectory(currentDocBase);
                }
            }
                     
            // Each null argument keeps the value from the current descriptor, so passing nulls
            // changes only the fields that are given.
            WebModule newWebModule = new WebModule();
            newWebModule.setJ2EEAppName((j2eeAppName != null) ? j2eeAppName : webDescriptor.getJ2EEAppName());
            newWebModule.setModuleName((moduleName != null) ? moduleName : webDescriptor.getModuleName());
            newWebModule.setContextPath((contextPath != null) ? contextPath : webDescriptor.getContextPath());
            newWebModule.setDocBase((docBase != null) ? docBase : currentDocBase);
            
            // Deleting before adding means that a context path or AAS name carried over unchanged
            // does not collide with the old entry.
            deleteWebDescriptor(webDescriptor);
            addWebModule(newWebModule);
            
            // This returned descriptor is not marked new and is not taken from the refreshed
            // cache.
            WebDescriptor newWebDescriptor = new WebDescriptor();
            newWebDescriptor.setWebModule(newWebModule);
            
            clearCache();
            generateWebServerConfigFiles();
            
            return newWebDescriptor;
        } catch (Exception e) {
            new Message(Message.ERROR, ADAPTER_STRING, e).send();
            throw new WASAdapterException((e));
        }
	}
	    
	/**
	 * Generates the various configuration for the Web Server.
	 */
	public void generateWebServerConfigFiles() throws WASAdapterException {
	    return;
	}
	  
	/**
	 * @exclude
	 */
	public void setUpForApplications() throws WASAdapterException {
	    return;
	}
    
    /**
     * Utility method for checking that nobody tries to create a context with a case
     * insensitive folder name.
     */
    public boolean canContextBeCreated(String contextName, File docBase) throws WASAdapterException {
        // The check only applies when the os.name property contains "WINDOWS". On every other OS
        // it returns true at once.
        if (System.getProperty("os.name") != null && 
            System.getProperty("os.name").toUpperCase(Locale.ENGLISH).indexOf("WINDOWS") >= 0) {
            // Only the siblings of docBase are compared. A null listing, such as when the parent
            // is missing, is treated as allowed.
            File[] files = docBase.getParentFile().listFiles();
            if (files==null) {
                return true;
            }

            for (int i=0 ; i < files.length ; i++) {
                String filename = files[i].getName();
	            // A sibling with the exact same name does not raise an error, only a name that
	            // differs in case alone. For example, "Sales" clashes with an existing "sales",
	            // while "sales" does not.
	            if (filename.equalsIgnoreCase(contextName) && !filename.equals(contextName)) {
	                // Folder names are case insensitive on Windows.
	                throw new WASAdapterException(20030, 
	                        new String[]{contextName, docBase.getAbsolutePath(), files[i].getAbsolutePath()});
	            }
	        }
        } 
        // The method either returns true or throws, so it never returns false.
        return true;
    }
    
	/**
	 * @exclude
	 */
    public String getAfterActionMessage(String op, String j2eeAppName, String contextName) {
    	// A null op is treated as "delete". Any op other than "create" or "delete" yields an empty
    	// string.
    	if (op == null) {
    		op = "delete";
    	}
    	if (op.equals("create")) {
    		try {
    	        // Here the contextName argument is passed as the module name when building the AAS
    	        // name key.
    	        WebDescriptor webDescriptor = getWebDescriptor(j2eeAppName, contextName);
    			if (webDescriptor == null) {
    				return "";
    			} 
    	        String docBase = webDescriptor.getDocBase().getAbsolutePath();
    	        return Messages.getDefaultMessage(20033, 
                        		 new String[]{ contextName, docBase});
    		} catch (Exception e) {
    			return "";
    		}
        } else if (op.equals("delete")){
        	if (contextName == null) {
        		contextName = "";
        	}
            return Messages.getDefaultMessage(20035,
                    			new String[]{contextName});
    	}
    	return "";
    }
   
	/**
	 * @exclude
	 */
	public Connection getJDBCConnection(String url, Properties info) throws SQLException, WASAdapterException {
	    // The keys array and lowerCaseKey are computed but never used afterwards.
	    Connection connection = null;
	    try {
			Set sSet = info.keySet();
			String[] keys = (String[]) sSet.toArray(new String[sSet.size()]);
			String lowerCaseKey = null;				
			
			// Work around for SQLServer 2005 Driver and its inability to 
			// allow for a change in catalog as part of the connection
			fixSQLServer2005Properties(url, info);
			
		    // info is changed in place by the fix above, so the caller's Properties lose any
		    // "catalog" key for sqlserver URLs.
		    connection = DriverManager.getConnection( url, info);
		    
		} catch(Exception e) {
		    new Message(Message.ERROR, ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
		
		// Catch a null connection here. Not sure how this can happen
		// but it is better to give the real problem than to keep on until
		// a NullPointerException is thrown 
		if (connection == null) {
			// Error code -941 is raised only when the driver manager returns null without
			// throwing.
			WASAdapterException e = new WASAdapterException(-941);
			new Message(Message.ERROR, ADAPTER_STRING, e).send();
			throw e;
		}
		
		return connection;
	}
	
	/**
	 * @exclude 
	 * The SQL Server 2005 Driver does not support the change to the property catalog when the connection
	 * URL is jdbc:sqlserver://
	 * 
	 * This is a work around for this issue
	 */
	protected void fixSQLServer2005Properties(String url, Properties info) {
	    if (url.startsWith("jdbc:sqlserver://") && info.containsKey("catalog")) {
	        info.remove("catalog");
	    }
	}
	
	/**
	 * @exclude
	 */
    public Properties beginTransaction() throws WASAdapterException {
    	return null;
    }
    /**
	 * @exclude
	 */
    public Properties commitTransaction(Properties userTransactionInfo) throws WASAdapterException {
	    return null;
    }
    
    /**
	 * @exclude
	 */
    public Properties rollbackTransaction(Properties userTransactionInfo) throws WASAdapterException {
    	return null;
    }
    
    /**
     * @see com.zalnenex.server.adapter.IWASAdapter#notifyAfterRepManagerStarted()
     */
    public void notifyAfterRepManagerStarted() throws WASAdapterException {
    	return;
    }
    
    /**
     * @exclude
     * Given a j2eeAppName and the moduleName
     * return the AASName.
     */
    public static String getAASName(String j2eeAppName, String moduleName) {
        // A null or empty J2EE name yields the bare module name. Otherwise the result is
        // appName_moduleName, for example "App" and "Mod" give "App_Mod".
        return (j2eeAppName == null || j2eeAppName.length() == 0) ? moduleName : j2eeAppName + '_' + moduleName;
    }
    
    /**
	 * @exclude
     * Finds the WebDescriptor object with the specified attribute.
     */
    public WebDescriptor getWebDescriptorByContextPath(String contextPath) throws WASAdapterException {
        // Lookups are normalised to a leading slash, so "blox1" and "/blox1" both match.
        // contextPath must not be null. Map keys are stored exactly as the server reports them.
        if (!contextPath.startsWith("/")) {
            contextPath = '/' + contextPath;
        }

        // Force Refresh of Cache
        getWebDescriptors();
        
        // getWebDescriptors may have rebuilt contextPathMap. The read here is not synchronized, so
        // a concurrent rebuild can be seen half done.
        return (WebDescriptor) this.contextPathMap.get(contextPath);
    }
    
    /**
	 * @exclude 
     * Finds the WebDescriptor object with the specified J2EEApp and module names.
     */
    public WebDescriptor getWebDescriptor(String j2eeAppName, String moduleName) throws WASAdapterException {
        // A null or empty J2EE name looks up the bare module name.
        return this.getWebDescriptorByAASName(getAASName(j2eeAppName, moduleName));
    }
    
	/**
	 * @exclude
	 * Finds the WebDescriptor object with the specified attribute.
	 */
	public WebDescriptor getWebDescriptorByAASName(String aasName) throws WASAdapterException {
        // Force Refresh of Cache
		getWebDescriptors();
		// When two modules share an AAS name, the one listed later in the server's order wins.
		return (WebDescriptor) this.aasNameMap.get(aasName);
	}
    
	/**
	 * @exclude
	 * Returns all of the ABX applications.
	 */
	public synchronized WebDescriptor[] getWebDescriptors() throws WASAdapterException {
        
	    // Cache the last read of WAS server, instead of reading the server props each time.
        if (this.webDescriptorCache.length != 0 && 
    	        ((this.cacheLastUpdate + (this.cacheUpdateRate * 60 * 1000)) >= System.currentTimeMillis())) {
    	    // The cache is reused while it is younger than cacheUpdateRate minutes. With the
    	    // default of 2 that is 120000 ms. A rate of zero or below forces a reload on every
    	    // call.
    	    return webDescriptorCache;
        }
        
        // The old array is kept so that its descriptor objects can be recycled by position.
        WebDescriptor[] oldWebDescriptorCache = webDescriptorCache;
        
        // Read All of the WebModules
        WebModule[] webModules = null;
        try {
	        webModules = this.getWebModulesFromWAS();
	    } catch (WASAdapterException wase) {
            // A failed read leaves the old cache and maps untouched, and the timestamp is not
            // advanced.
            new Message(Message.FATAL, ADAPTER_STRING, wase).send();
	        throw wase;
	    } catch (Exception e) {
	        new Message(Message.FATAL, ADAPTER_STRING, e).send();
	        throw new WASAdapterException(e);
	    }
        
	    // Start to populate caches.
        clearCache();
       	cacheLastUpdate = System.currentTimeMillis();
        webDescriptorCache = new WebDescriptor[webModules.length];
        for (int i = 0; i < webModules.length; i++) {
            WebModule webModule = webModules[i];
            WebDescriptor webDescriptor = null;
            String aasName = getAASName(webModule.getJ2EEAppName(), webModule.getModuleName());
            // Reuse goes by array index, and only when the descriptor at that index still
            // describes the same module.
            if (i < oldWebDescriptorCache.length && !oldWebDescriptorCache[i].isObsolete()
                    && aasName.equals(oldWebDescriptorCache[i].getAASName())) {
                webDescriptor = oldWebDescriptorCache[i];
                webDescriptor.recycle();
            } else {
                webDescriptor = new WebDescriptor();
            }       
            webDescriptor.setWebModule(webModule);
            webDescriptorCache[i] = webDescriptor;
            // When context paths are duplicated, the last module listed replaces the earlier map
            // entry.
            contextPathMap.put(webModule.getContextPath(), webDescriptor);
            aasNameMap.put(aasName, webDescriptor);
        }
        	        
       return this.webDescriptorCache;
	}
	
	/**
	 * Creates an ear file containing a war file for each of the given modules.
	 * @exclude
	 */
	protected void createEarFile(String j2eeAppName, WebModule[] modules, File appFile) 
	        throws IOException  {
	    // Each war is built in "tempAppDir" next to the ear file, and that directory is deleted in
	    // the finally block, even if it existed before.
	    File[] warFiles = new File[modules.length];
	    
	    // Make temp directory for creating ear.
	    File tempAppDir = new File(appFile.getParentFile(), "tempAppDir");
	    try {
	        for (int i=0; i < modules.length; i++) {
	            WebModule wm = modules[i];
	            // War file names come from the module names, so two modules with the same name
	            // overwrite each other's war.
	            File warFile = new File(tempAppDir, wm.getModuleName() + ".war");
	            createWarFile(wm, warFile);
	            warFiles[i] = warFile; 
	        }
	    
	        // Now create the application.xml file
	        File applicationFile = new File(tempAppDir, "META-INF/application.xml");
	        createApplicationXMLFile(applicationFile, j2eeAppName, modules, warFiles);
	    
	        // Create the ear file
	        if (!appFile.exists()) {
	            appFile.createNewFile();
	        }
	        // The streams are closed only on success. If addFiles throws, the ear file stream
	        // stays open.
	        FileOutputStream output = new FileOutputStream(appFile);
	        JarOutputStream zos = new JarOutputStream(output);
	        // This archive contains compressed entries.
	        zos.setMethod(ZipOutputStream.DEFLATED);
	        
	        // The canonical path is needed because addFiles strips this prefix from each file's
	        // canonical path to form entry names.
	        String baseDir = tempAppDir.getCanonicalPath();
	        addFiles(tempAppDir, baseDir, zos);
	        zos.flush();
		    zos.close();
	    }
	    finally {
	        // Clean up
	        if (tempAppDir.exists()) {
	            FileUtils.deleteDirectory(tempAppDir);
	        }
	    }
	}
	
	/**
	 * warFiles must line up index by index with webModules. Names and paths are written without
	 * XML escaping.
	 */
	private void createApplicationXMLFile(final File xmlFile, final String j2eeAppName, WebModule[] webModules,
	        File[] warFiles) throws IOException {
	    
	    // Check for the META-INF directory.
	    File metaInfDir = xmlFile.getParentFile();
	    if (!metaInfDir.exists()) {
	        metaInfDir.mkdirs();
	    }
	    	    	    
	    FileOutputStream fos = new FileOutputStream(xmlFile);
	    OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
	    StringBuffer sb = new StringBuffer();
	    String lineSep = System.getProperty("line.separator");
	    
	    // Header Information
	    
	    sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(lineSep);
	    // Declares a J2EE 1.3 application.xml. The security roles are written after all module
	    // elements.
	    sb.append("<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">").append(lineSep);
	    sb.append("<application>").append(lineSep);
	    sb.append("\t<display-name>").append(j2eeAppName).append("</display-name>").append(lineSep);
	    
	    for (int i=0; i < webModules.length; i++) {
	        WebModule webModule = webModules[i];
	        File warFile = warFiles[i];
	        sb.append("\t<module id=\"").append(webModule.getModuleName()).append("\">").append(lineSep);
	        sb.append("\t\t<web>").append(lineSep);
	        sb.append("\t\t\t<web-uri>").append(warFile.getName()).append("</web-uri>").append(lineSep);
	        sb.append("\t\t\t<context-root>").append(webModule.getContextPath()).append("</context-root>").append(lineSep);
	        sb.append("\t\t</web>").append(lineSep);
	        sb.append("\t</module>").append(lineSep);
	    }
	    sb.append("<security-role>").append(lineSep);
	    sb.append("\t<role-name>ZalnenexAdministrator</role-name>").append(lineSep);
	    sb.append("</security-role>").append(lineSep);
	    sb.append("<security-role>").append(lineSep);
	    sb.append("\t<role-name>ZalnenexUser</role-name>").append(lineSep);
	    sb.append("</security-role>").append(lineSep);
	    sb.append("</application>");
	    	    	    
	    // The writer is closed only on success. An exception while writing leaves the file stream
	    // open.
	    writer.write(sb.toString());
	    writer.flush();
	    writer.close();
	}
	
	/**
	 * Creates a war file from the given docBase and moduleName.
	 * @param webModule
	 * @param warFile
	 * @throws IOException
	 */
	protected void createWarFile(WebModule webModule, File warFile) throws IOException {
	    File dir = warFile.getParentFile();
	    File docBase = webModule.getDocBase();
	    if (!dir.exists()) {
	        dir.mkdirs();
	    }
	    
	    if (!warFile.exists()) {
	        warFile.createNewFile();
	    }
	    // The output is truncated on open. The stream is not closed if addFiles throws.
	    FileOutputStream output = new FileOutputStream(warFile);
	    JarOutputStream zos = new JarOutputStream(output);
	    // This archive contains compressed entries.
	    zos.setMethod(ZipOutputStream.DEFLATED);
	    String baseDir = docBase.getCanonicalPath();
	    addFiles(docBase, baseDir, zos);
	    zos.flush();
	    zos.close();
	}
	
	/**
	 * Adds every regular file under dir recursively. Directories get no entries of their own, so
	 * empty directories are dropped. Entry names are relative to baseDir and use "/".
	 */
	private void addFiles(File dir, String baseDir, JarOutputStream zos) throws IOException {
	    // Look at the files in this dir.
	    File files[] = dir.listFiles();
	    if (files == null) {
	        return;
	    }
	    
	    byte[] buffer = new byte[4096];
	    int n = 0;
	    for (int i=0; i < files.length; i++) {
	        File currentFile = files[i];
	        if (currentFile.isDirectory()) {
	            addFiles(currentFile, baseDir, zos);
	        } else {
	            FileInputStream input = new FileInputStream(currentFile);
	            BufferedInputStream bis = new BufferedInputStream(input);
	            // The canonical path is used to match baseDir. A symlink that resolves outside
	            // baseDir makes the substring wrong or throws.
	            String entryPath = currentFile.getCanonicalPath();
	            // The +1 skips the separator that follows baseDir. For example, with base
	            // "/a/app", the file "/a/app/WEB-INF/web.xml" becomes "WEB-INF/web.xml".
	            entryPath = entryPath.substring(baseDir.length() + 1).replace('\\', '/');
	            	            
	            // Write Entry
	            JarEntry zipEntry = new JarEntry(entryPath);
	            // The size is set ahead of time for DEFLATED entries and must match the bytes
	            // actually written.
	            zipEntry.setSize(currentFile.length());
	            zipEntry.setTime(currentFile.lastModified());
	            zos.putNextEntry(zipEntry);
	            while ((n = bis.read(buffer, 0, buffer.length)) != -1) {
	                zos.write(buffer, 0, n);
	            }            
	            zos.closeEntry();
	            bis.close();
	            input.close();
	        }
	    }
	}
    
    /**
     * @exclude
     */
    public boolean isPortalServer() {
        return false;
    }
	
	
	/**
     * @exclude
     */
    public boolean isDWEInstall() {
        
        // The result is cached after the first successful answer. A lookup error returns false
        // without caching, so the next call tries again.
        if (isDWE != null) {
            return isDWE.booleanValue();
        }
        
        try {
            WebDescriptor wd = getWebDescriptor(ABX_SERVER_J2EE_NAME, ABX_SERVER_MODULE_NAME);
            // A missing server module leaves isDWE null, and the check below then sets it to
            // false.
            if (wd != null) {
                String installParam = wd.getContextParam(CONTEXT_PARM_INSTALL_TYPE);
                if (installParam == null) {
                    this.isDWE = Boolean.FALSE;
                } else if (installParam.equals("DWE")) {
                    this.isDWE = Boolean.TRUE;
                } else if (installParam.equals("Full")) {
                    this.isDWE = Boolean.FALSE;
                }
            } 
        } catch (WASAdapterException e) {
            return false;
        }
        
        // Covers a missing module or an install type other than "DWE" or "Full". Both count as not
        // DWE.
        if (this.isDWE == null) {
            this.isDWE = Boolean.FALSE;
        }
        
        return this.isDWE.booleanValue();
    }
    
    /**
     *  @exclude
     */
    public String getServerName() {
        return "";
    }
}
