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

import javax.servlet.ServletContext;

/**
 * BaseAdapter provides default implementation for some APIs of IWASAdapter
 * (mainly those that do not have to be overridden by specific application
 * servers).
 * 
 */
public abstract class BaseAdapter implements IWASAdapter
{

    /**
     * The static reference to the adapter
     */
    protected static IWASAdapter adapter = null;

    /**
     * The adapter messages prefix
     */
    public static String ADAPTER_STRING = "Web Application Server Adapter";

    /**
     * The rate at which the adapter should refresh its internal cache information of web modules. The value is
     * in minutes.
     */
    private int cacheUpdateRate = 2;

    /**
     * Last update timestamp
     */
    private long cacheLastUpdate = -1;

    /**
     * The internal cache
     */
    private WebDescriptor[] webDescriptorCache = new WebDescriptor[0];

    /**
     * Contain context path to web module mappings
     */
    private Map contextPathMap = new HashMap();

    /**
     * Contains AAS name to web module mappings
     */
    private Map aasNameMap = new HashMap();

    /** 
     * Cached result of isDWEInstall()
     */
    private Boolean isDWE = null;
    
    /**
     * Returns adapter object depending on the server type.
     * <p>
     * The adapter class is obtained from the server configuration. If left unspecified,
     * it is guessed from the server type. This method sends a one-time
     * message that identifies the adapter that is being used.
     * 
     * @return IWASAdapter The adapter instance
     */
    public static IWASAdapter getAdapter() throws WASAdapterException
    {
        // Lazily creates one adapter per class loader and returns it on later calls. The
        // check-then-assign is not synchronized, so concurrent first calls can each build and
        // initialize an adapter, and the last one assigned wins.
        try
        {
            // Once set, the adapter is reused until destroyAdapter() clears it; the configuration
            // is not read again.
            if (adapter != null)
                return adapter;

            String adapterClassName;
            Server server = Server.getServer();

            // look for the configured class
            adapterClassName = server.getApplicationServerAdapterClass();

            // A configured class name always takes precedence; the server type is only consulted
            // when nothing is configured.
            if (adapterClassName == null) // Not found
            {
                // guess the type
                adapterClassName = guessAdapterType(server);
            }

            // Instantiate the class
            adapter = (IWASAdapter) Class.forName(adapterClassName).getConstructor().newInstance();
            
            // initialize
            adapter.initialize();
            
            // see if we need to modify the cache update rate
            ((BaseAdapter) adapter).setCacheUpdateRate(server.getIntProperty("AdapterCacheUpdateRate",
                                                                             ((BaseAdapter) adapter)
                                                                                     .getCacheUpdateRate()));
            // return the implementation
            new Message(3, ADAPTER_STRING, 192,
                        new String[] {adapterClassName}).send();
            // The identifying message is sent only on the call that builds the adapter, because
            // later calls return early above.
            return adapter;
        }
        catch (WASAdapterException wase)
        {
            // Rethrown as is, so the catch below does not wrap an adapter exception inside another
            // one.
            throw wase;
        }
        catch (Exception e)
        {
            // Reflection failures, a wrong class type (ClassCastException) and initialize errors
            // all surface as WASAdapterException.
            throw new WASAdapterException(e);
        }
    }

    /**
     * Tries to guess what kind of adapter needs to be loaded.
     * 
     * @param server The server to guess
     * @return The guessed adapter class name
     * @throws WASAdapterException If adapter cannot be found
     */
    private static String guessAdapterType(Server server) throws WASAdapterException
    {
        // The order matters if a server reports more than one type: Tomcat is checked before
        // WebLogic, and WebLogic before WebSphere.
        if (server.isTomcat())
            return "com.zalnenex.server.adapter.tomcat.TomcatAdapter";
        else if (server.isWeblogic())
            return "com.zalnenex.server.adapter.weblogic.WeblogicAdapter";
        else if (server.isIBMWebSphere())
            return "com.zalnenex.server.adapter.websphere.WebSphereAdapter";
        else
            throw new WASAdapterException(20007, new String[] { server
                    .getServerContext().getServerInfo() });
    }

    /**
     * This method should return an array (possibly empty) of all web modules that have been deployed to the
     * application server. The application server-specific adapter must provide an implementation of this routine to
     * query a repository of deployed web modules, retrieve their configuration information, and construct instances
     * of WebModule. This method is called by the framework to build its internal cache.
     * 
     * @return WebModule[] All deployed web modules to the application server
     */
    protected abstract WebModule[] getWebModulesFromWAS() throws WASAdapterException;

    /**
     * This is called internally to create a web module in the application server adapter-specific way.
     * 
     * @param module The web module to add
     * @throws WASAdapterException If any exception occurs
     */
    protected abstract void addWebModule(WebModule module) throws WASAdapterException;

    /**
     * This is called internally to refresh a web module in the application server adapter-specific way.
     * 
     * @param module The web module to refresh
     * @throws WASAdapterException If any exception occurs
     */
    protected abstract void refreshWebModule(WebModule module) throws WASAdapterException;

    /**
     * This is called internally to delete a web module in the application server adapter-specific way.
     * 
     * @param module The web module to delete
     * @throws WASAdapterException If any exception occurs
     */
    protected abstract void deleteWebModule(WebModule module) throws WASAdapterException;

    /**
     * The default adapter implementation only sends a message on startup.
     * 
     * @throws WASAdapterException
     */
    public void initialize() throws WASAdapterException
    {
        try
        {
            Messages.sendMessage(1, ADAPTER_STRING, 20012);
        }
        catch (Exception e)
        {
            // The failure is logged before it is rethrown, so it is recorded even if the caller
            // swallows the exception.
            new Message(6, ADAPTER_STRING, e).send();
            if (e instanceof WASAdapterException)
                throw (WASAdapterException) e;
            else
                throw new WASAdapterException(e);
        }
    }

    /**
     * Drops the singleton adapter; it is recreated on the next call to getAdapter().
     */
    public static void destroyAdapter()
    {
        // Only the static reference is dropped; the old instance's cache is not cleared, and
        // callers still holding it keep using it.
        if (adapter != null)
            adapter = null;
    }

    /**
     * Gets the interval in minutes at which the adapter updates its WebDescriptors cache.
     * 
     * @return the cache update rate, in minutes
     */
    public int getCacheUpdateRate()
    {
        return cacheUpdateRate;
    }

    /**
     * Sets the rate at which the adapter updates the information it caches on the web modules. Default value is 2
     * minutes.
     * <p>
     * getWebDescriptors() will not return the cached values if they are older than the update rate.
     * 
     * @param updateRate The new update rate to set
     */
    public void setCacheUpdateRate(int updateRate)
    {
        this.cacheUpdateRate = updateRate;
    }

    /**
     * Clears the internal cache.
     */
    public void clearCache()
    {
        // Setting the timestamp to 0 makes the next getWebDescriptors() call see the cache as
        // expired, so the maps are rebuilt from the server. The descriptor array is kept so its
        // instances can be recycled.
        this.cacheLastUpdate = 0;
        contextPathMap.clear();
        aasNameMap.clear();
    }

    /**
     * Returns true if a web module with this j2eeAppName and moduleName already exists
     * 
     * @param j2eeAppName The name of the parent j2ee application. Can be empty or null if web module is standalone.
     * @param moduleName The name of the web module
     * @exception WASAdapterException If any exception occurs
     */
    public boolean exists(String j2eeAppName, String moduleName) throws WASAdapterException
    {
        // A lookup goes through getWebDescriptors(), so it may trigger a full refresh from the
        // application server.
        return getWebDescriptor(j2eeAppName, moduleName) != null;
    }

    /**
     * Creates an empty web.xml with nothing in it other than the standard Zalnenex
     * configuration.
     * 
     * @param j2eeAppName The name of the j2ee application to which the web module will be added
     * @param moduleName The name of the web module
     * @param contextPath The context path of the web module
     * @param docBase The location of the root of the web module
     * @return The newly create WebDescriptor
     * @throws WASAdapterException If any error occurs
     */
    public WebDescriptor createWebDescriptor(String j2eeAppName, String moduleName, String contextPath,
                                             File docBase) throws WASAdapterException
    {
        // check parameters
        if (j2eeAppName == null)
            throw new WASAdapterException(20037,
                                          new String[] { "j2eeAppName" });
        // The name check and the canContextBeCreated check below run before anything is created,
        // so a failure leaves no partial module behind.
        if (moduleName == null)
            throw new WASAdapterException(20037,
                                          new String[] { "moduleName" });
        if (contextPath == null)
            throw new WASAdapterException(20037,
                                          new String[] { "contextName" });
        if (docBase == null)
            throw new WASAdapterException(20037,
                                          new String[] { "docBase" });

        // check if the module already exists

        if (exists(j2eeAppName, moduleName))
            throw new WASAdapterException(20024,
                                          new String[] { moduleName });
        // delegate to canContextBeCreated
        canContextBeCreated(moduleName, docBase);

        // build the web module
        WebModule newModule = new WebModule();
        newModule.setJ2EEAppName(j2eeAppName);
        newModule.setModuleName(moduleName);
        newModule.setContextPath(contextPath);
        newModule.setDocBase(docBase);
        // Only the descriptor file and files on disk are prepared here; the module is registered
        // with the server later, through addWebDescriptor.
        return createWebDescriptor(newModule);
    }

    /**
     * Creates an empty web.xml with nothing in it other than the standard Zalnenex configuration.
     * 
     * @param module The web module to create
     * @return The newly create WebDescriptor
     * @throws WASAdapterException If any error occurs
     */
    protected WebDescriptor createWebDescriptor(WebModule module) throws WASAdapterException
    {
        WebDescriptor webDescriptor = new WebDescriptor();
        webDescriptor.setWebModule(module);
        webDescriptor.setAsNew();
        // An existing web.xml is left alone, so creating a descriptor over an existing docBase
        // keeps its configuration.
        if (!webDescriptor.getDescriptorFile().exists())
        {
            webDescriptor.createEmptyDescriptorFile();
        }

        // copy the right application jsp files
        try
        {
            // Required files are copied into the docBase even when the descriptor file already
            // existed.
            BloxAppUpdater.copyRequiredABXFiles(module.getDocBase());
        }
        catch (IOException e)
        {
            throw new WASAdapterException(e);
        }

        return webDescriptor;
    }

    /**
     * Adds a resource in the application server for an existing web module
     */
    public void addWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException
    {
        // The module is registered with the server before the cache is cleared, so the next lookup
        // finds the new module.
        addWebModule(webDescriptor.getWebModule());
        webDescriptor.setAsNew();
        
        // clear the internal cache
        clearCache();

        // generate web server files as needed
        generateWebServerConfigFiles();
    }

    /**
     * Deletes a resource from the application server for an existing web module
     */
    public void deleteWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException
    {
        deleteWebModule(webDescriptor.getWebModule());
        webDescriptor.setObsolete();
        
        // clear the internal cache
        clearCache();

        // generate web server files as needed
        generateWebServerConfigFiles();
    }

    /**
     * Refreshes a web module on the application server.
     */
    public void refreshWebDescriptor(WebDescriptor webDescriptor) throws WASAdapterException
    {
        // The descriptor is saved before the refresh, so the server reloads the updated web.xml
        // and not the old one.
        webDescriptor.save();
        refreshWebModule(webDescriptor.getWebModule());
        
        // clear the internal cache
        clearCache();

        // generate web server files as needed
        generateWebServerConfigFiles();
    }

    /**
     * The default home directory for applications, falling back to the install directory
     */
    public File getWASDefaultAppsHome() throws WASAdapterException
    {
        return new File(Server.getServer()
                .getProperty("WASDefaultHome", Server.getServer().getInstallDirectory()));
    }

    /**
     * The default servlet encoding for parsing parameters
     */
    public String getServletEncoding()
    {
        // This is the ISO-8859-1 alias in the Java charset names, the default servlet request
        // encoding.
        return "8859_1";
    }

    /**
     * Returns the Application Name for an Application Context
     */
    public String getApplicationName(String contextPath)
    {
        try
        {
            // Any lookup failure becomes null, so callers cannot tell "not deployed" from an
            // adapter error.
            WebDescriptor wd = getWebDescriptorByContextPath(contextPath);
            return wd != null ? wd.getAASName() : null;
        }
        catch (WASAdapterException wase)
        {
            return null;
        }
    }

    /**
     * Returns the ServletContext of the web module with the given context path, or null if there is none.
     */
    public ServletContext getServletContext(String contextPath)
    {
        try
        {
            WebDescriptor wd = getWebDescriptorByContextPath(contextPath);
            if (wd == null)
                return null;
            // The descriptor's own context path is used, which has the leading "/" that the lookup
            // added if it was missing.
            return Server.getServer().getServerContext().getContext(wd.getContextPath());
        }
        catch (WASAdapterException wase)
        {
            return null;
        }
    }

    /**
     * This method only updates the web module and the docbase in the application server. It does not perform any
     * actual web descriptor updates.
     */
    public WebDescriptor updateWebDescriptor(WebDescriptor originalWebDescriptor, String j2eeAppName,
                                             String moduleName, String contextPath, File docBase)
            throws WASAdapterException
    {
        try
        {
            // First move the existing docBase file to the new docBase location
            File originalDocBase = originalWebDescriptor.getDocBase();
            // Nothing is moved when no new docBase is given or it resolves to the same absolute
            // path.
            if (docBase != null
                && !originalDocBase.getAbsolutePath().equals(docBase.getAbsolutePath()))
            {
                // if it is a rename, use fast rename, else use slow copy/delete
                if (originalDocBase.getParentFile().equals(docBase.getParentFile()))
                {
                    // If the rename fails, nothing is deleted or registered and an exception is thrown.
                    if (!originalDocBase.renameTo(docBase))
                        throw new IOException("Could not rename " + originalDocBase.getAbsolutePath()
                                              + " to " + docBase.getAbsolutePath());
                }
                else
                {
                    // Across parent directories the tree is copied before the original is deleted,
                    // so a failed copy throws before anything is removed.
                    FileUtils.copyDirectory(originalDocBase, docBase);
                    FileUtils.deleteDirectory(originalDocBase);
                }
            }

            // Construct the web module that will be created
            WebModule newModule = new WebModule();
            // A null argument keeps the original value, so callers pass only the fields they want
            // to change.
            newModule.setJ2EEAppName(j2eeAppName != null ? j2eeAppName : originalWebDescriptor
                    .getJ2EEAppName());
            newModule.setModuleName(moduleName != null ? moduleName : originalWebDescriptor
                    .getModuleName());
            newModule.setContextPath(contextPath != null ? contextPath : originalWebDescriptor
                    .getContextPath());
            // The original descriptor is deleted after the files are moved but before the new
            // module is added. If addWebModule fails, the old module is gone and the new one is
            // not registered.
            newModule.setDocBase(docBase != null ? docBase : originalDocBase);

            // Delete the original web descriptor
            deleteWebDescriptor(originalWebDescriptor);

            // create the new web descriptor
            addWebModule(newModule);
            // The returned descriptor is not marked new and does not come from the cache; a later
            // lookup returns a different instance.
            WebDescriptor w = new WebDescriptor();
            w.setWebModule(newModule);

            // clear the internal cache
            clearCache();

            // generate web server files as needed
            generateWebServerConfigFiles();

            return w;

        }
        catch (Exception e)
        {
            // Every failure, including one from an adapter call, is logged and then wrapped again.
            new Message(6, ADAPTER_STRING, e).send();
            throw new WASAdapterException(e);
        }
    }

    /**
     * Generates any config files that are necessary for the web server.
     * <p>
     * Each adapter that needs this functionality should override this method make the appropriate calls to
     * generate/modify web server files.
     * 
     * @throws WASAdapterException If any error occurs
     */
    public void generateWebServerConfigFiles() throws WASAdapterException
    {
        // Do Nothing in most cases
    }

    /**
     * Do any thing that is required for an application server before you can perform other adapter operations.
     * <p>
     * Each adapter that needs this functionality should override this method and make the appropriate calls.
     * 
     * @throws WASAdapterException If any error occurs
     */
    public void setUpForApplications() throws WASAdapterException
    {
        // Do Nothing in most cases
    }

    /**
     * Determines if the context can be created, given the appName and docBase
     * 
     * @param moduleName The name of the context to create
     * @param docBase The intended document base for the context
     * @return True if the context can be created, false otherwise
     * @throws WASAdapterException
     */
    public boolean canContextBeCreated(String moduleName, File docBase) throws WASAdapterException
    {
        // On Windows, a sibling directory whose name differs only in case would clash

        String osName = System.getProperty("os.name");

        // Clashes are checked only on Windows, whose file system ignores case; on other systems
        // this method always returns true.
        if (osName == null) return true;

        osName = osName.toUpperCase(Locale.ENGLISH);
        if (osName.indexOf("WINDOWS") < 0) return true;

        File parentFile = docBase.getParentFile();
        // listFiles returns null when the parent does not exist or cannot be read; that counts as
        // no clash.
        File contentFile[] = parentFile.listFiles();

        if (contentFile == null) return true;

        for (int i = 0; i < contentFile.length; i++)
        {
            String presentName = contentFile[i].getName();

            // An exact-case match is allowed through, since it is the same directory. Only names
            // that match while ignoring case but differ in case throw. For example, module "abc"
            // throws when "ABC" exists.
            if (presentName.equalsIgnoreCase(moduleName))
            {
                // this is only a problem if the names differ only in case

                if (!presentName.equals(moduleName))
                {
                    // we have moduleName = abc in parent = ABC
                    throw new WASAdapterException(20030, new String[] { moduleName,
                            docBase.getAbsolutePath(), contentFile[i].getAbsolutePath() });
                }
            }
        }
        // This method either returns true or throws; it never returns false.
        return true;
    }

    /**
     * Get the message to return to the administrator after create or delete actions on a web app.
     * 
     * @param action
     * @param j2eeAppName
     * @param moduleName
     * @return A message to return to the administrator
     */
    public String getAfterActionMessage(String action, String j2eeAppName, String moduleName)
    {
        if (action == null)
        {
            // A null action is treated as a delete.
            action = "delete";
        }

        if (action.equals("create"))
        {
            try
            {
                WebDescriptor wd = getWebDescriptor(j2eeAppName, moduleName);

                // An empty string means the module could not be found, or, through the catch
                // below, the lookup failed.
                if (wd == null) return "";

                String docBase = wd.getDocBase().getAbsolutePath();

                return Messages.getDefaultMessage(20033, new String[] {
                        moduleName, docBase });
            }
            catch (Exception e)
            {
                return "";
            }
        }
        else if (action.equals("delete"))
        {
            // Guards against the message argument being null.
            if (moduleName == null) moduleName = "";
            return Messages.getDefaultMessage(20035, new String[] { moduleName });
        }
        else return "";
    }

    /**
     * Retrieve a JDBC Connection.
     * 
     * @param url
     * @param info
     * @return JDBC Connection
     */
    public Connection getJDBCConnection(String url, Properties info) throws SQLException,
            WASAdapterException
    {
        Connection con = null;
        try
        {
            // The propertyNames array is filled but never read.
            Set keys = info.keySet();
            String[] propertyNames = new String[keys.size()];

            keys.toArray(propertyNames);
            // This changes the caller's Properties object in place.
            fixSQLServer2005Properties(url, info); // Fix SQL Server 2005

            con = DriverManager.getConnection(url,info);
        }
        catch (Exception e)
        {
            (new Message(6, ADAPTER_STRING, e)).send();
            throw new WASAdapterException(e);            
        }

        // DriverManager throws rather than returning null, but the null check is kept so a null
        // connection never reaches callers.
        if (con == null)
        {
            WASAdapterException wase = new WASAdapterException(-941);
            (new Message(6, ADAPTER_STRING, wase)).send();
            throw wase;
        }

        return con;
    }
    
    /**
     * Adjusts the connection Properties for a Microsoft SQL Server 2005 database
     * @param url the connection URL
     * @param props Connection Properties
     */
    protected void fixSQLServer2005Properties(String url, Properties props)
    {
        // the catalog property is removed for jdbc:sqlserver:// URLs
        if (url.startsWith("jdbc:sqlserver://") && props.containsKey("catalog"))
            props.remove("catalog");
    }

    /**
     * Begin a transaction via an Adapter.
     * 
     * @return SavedState - A Properties Object that identifies the state
     * @exception WASAdapterException
     */
    public java.util.Properties beginTransaction() throws WASAdapterException
    {
        // Returning null means no transaction state; subclasses that support transactions override
        // these methods.
        return null;
    }

    /**
     * Commit a transaction via an Adapter.
     * 
     * @param savedState - A Properties Object that identifies the state
     * @return SavedState - A Properties Object that identifies the state of the saved transaction
     * @exception WASAdapterException
     */
    public java.util.Properties commitTransaction(java.util.Properties savedState)
            throws WASAdapterException
    {
        return null;
    }

    /**
     * Roll back a transaction via an Adapter.
     * 
     * @param savedState - A Properties Object that identifies the state
     * @return SavedState - A Properties Object that identifies the state of the saved transaction
     * @exception WASAdapterException
     */
    public java.util.Properties rollbackTransaction(java.util.Properties savedState)
            throws WASAdapterException
    {
        return null;
    }
    /**
     * Allows the Adapter to perform any operation that is necessary to keep the Repository knowledge in sync with the
     * State of the Application Server runtime, once the repository manager has been started.
     * <p>
     * Default implementation does nothing.
     * @throws WASAdapterException
     */
    public void notifyAfterRepManagerStarted() throws WASAdapterException
    {
        // default impl does nothing
    }
    
    /**
     * returns j2ee app name and module separated by "_" . If j2eeAppName is empty or null returns just moduleName. <p>
     * Can be used with the returned string in getWebDescriptorByAASName(). Useful for defaults.
     * 
     * @param j2eeAppName Can be null if not an EAR. In this case just the moduleName is returned.
     * @param moduleName can be used on its own in getWebDescriptor(). Here it is essential.
     */
    public static String getAASName(String j2eeAppName, String moduleName)
    {
        // An empty application name is treated like null. For example, ("", "sales") gives "sales"
        // and ("Fin", "sales") gives "Fin_sales". Different pairs can map to the same key, and the
        // later one wins in the map.
        if (j2eeAppName == null || j2eeAppName.length() == 0) return moduleName;
        return j2eeAppName + '_' + moduleName;
    }

    /**
     * Returns the WebDescriptor by context path. Will return null if web module does not exist and throw an
     * WASAdapterException if some other error occurs.
     */
    public WebDescriptor getWebDescriptorByContextPath(String contextPath) throws WASAdapterException
    {
        // Keys in the map are context paths as reported by the server, so "app" is looked up as
        // "/app". A null contextPath throws NullPointerException.
        if (!contextPath.startsWith("/"))
        {
            contextPath = '/' + contextPath;
        }
        // ensure cache is refreshed
        getWebDescriptors();

        // Returns null when no module has this context path.
        return (WebDescriptor) contextPathMap.get(contextPath);
    }

    /**
     * Returns the web descriptor for j2eeAppName and module name. if j2eeAppName is null or empty returns just web
     * descriptor for moduleName
     */
    public WebDescriptor getWebDescriptor(String j2eeAppName, String moduleName)
            throws WASAdapterException
    {
        return getWebDescriptorByAASName(getAASName(j2eeAppName, moduleName));
    }

    /**
     * Returns the web descriptor given the AAS Name.
     */
    public WebDescriptor getWebDescriptorByAASName(String aasName) throws WASAdapterException
    {
        // ensure cache is refreshed
        getWebDescriptors();

        // Must be read after getWebDescriptors(), which may have just rebuilt the map.
        return (WebDescriptor) aasNameMap.get(aasName);
    }

    /**
     * Returns the web module descriptors that are currently deployed. This method is a quick way to get all the
     * information required to build the IWebModule[]. j2eeAppName will be null or empty if the web module is
     *         not part of an enterprise application.
     */
    public synchronized WebDescriptor[] getWebDescriptors() throws WASAdapterException
    {
        // the internal cache is out of date
        if (webDescriptorCache.length == 0
            || ((cacheLastUpdate + (cacheUpdateRate * 60 * 1000)) < System.currentTimeMillis()))
        {
            // Only this method is synchronized. clearCache and the map lookups are not, so a
            // lookup that runs during a rebuild can see partly filled maps.
            WebDescriptor[] oldWebDescriptorCache = webDescriptorCache;

            // build internal cache
            WebModule[] modules;
            try
            {
                // The server is queried before anything is cleared, so a failed query leaves the
                // old cache and maps intact.
                modules = getWebModulesFromWAS();
            }
            catch (WASAdapterException wase)
            {
                // send error message
                new Message(7, ADAPTER_STRING, wase).send();
                throw wase;
            }
            catch (Exception e)
            {
                // send error message
                new Message(7, ADAPTER_STRING, e).send();
                throw new WASAdapterException(e);
            }

            // clear up old cache
            clearCache();

            // An empty cache is treated as stale, so when no modules are deployed the server is
            // queried on every call. With the default rate of 2, the cache expires 120,000 ms
            // after this timestamp.
            this.cacheLastUpdate = System.currentTimeMillis();
            this.webDescriptorCache = new WebDescriptor[modules.length];
            // Existing descriptor instances are recycled and reused where possible;
            // each gets the freshly read web module.
            for (int i = 0; i < modules.length; i++)
            {
                WebModule module = modules[i];
                WebDescriptor descriptor;
                String aasName = getAASName(module.getJ2EEAppName(), module.getModuleName());
                // Descriptors are reused by position, and only when the instance there still
                // describes the same module; recycle() resets its state first.
                if (i < oldWebDescriptorCache.length && !oldWebDescriptorCache[i].isObsolete()
                    && aasName.equals(oldWebDescriptorCache[i].getAASName())) // reuse old webDescriptor
                {
                    descriptor = oldWebDescriptorCache[i];
                    descriptor.recycle();
                }
                else
                {
                    descriptor = new WebDescriptor();
                }

                descriptor.setWebModule(module);

                this.webDescriptorCache[i] = descriptor;
                contextPathMap.put(module.getContextPath(), descriptor);
                aasNameMap.put(aasName, descriptor);
            }
        }
        return webDescriptorCache;
    }

    /*----------------------------------------------------------------------------------*/
    /*                        START: Ear file creation support                          */
    /*----------------------------------------------------------------------------------*/

    /**
     * Build an EAR file from the specified modules. Each module is packaged as a war file and an
     * application.xml is generated, in a temporary directory next to the ear file that is deleted afterwards.
     */
    protected void createEarFile(String appName, WebModule[] modules, File earFile) throws IOException
    {
        // Build the directory structure in a temp location
        File[] warFiles = new File[modules.length];

        // The temp directory sits next to the EAR file under a fixed name, so two builds in the
        // same directory would collide. Any leftover directory of that name is deleted in the
        // finally block.
        File dir = new File(earFile.getParentFile(), "tempAppDir");
        try
        {
            // Build each war file in the temp directory
            for (int i = 0; i < modules.length; i++)
            {
                WebModule w = modules[i];
                File warFile = new File(dir, w.getModuleName() + ".war");
                createWarFile(w, warFile);
                warFiles[i] = warFile;
            }

            // Create application.xml
            File appXmlFile = new File(dir, "META-INF/application.xml");

            createApplicationXMLFile(appXmlFile, appName, modules, warFiles);

            // Create the .ear file
            if (!earFile.exists()) earFile.createNewFile();

            // The file streams here are not closed if an exception is thrown before close().
            FileOutputStream ostream = new FileOutputStream(earFile);

            // Zip up the directory
            JarOutputStream jarfile = new JarOutputStream(ostream);
            jarfile.setMethod(JarOutputStream.DEFLATED);
            // Entry names are made relative to this canonical path, so the temp directory itself
            // is not part of the archive paths.
            String baseName = dir.getCanonicalPath();

            addFiles(dir, baseName, jarfile);

            jarfile.flush();
            jarfile.close();
        }
        finally
        {
            if (dir.exists())
            {
                // remove the temporary directory
                FileUtils.deleteDirectory(dir);
            }
        }
    }

    /**
     * Create the J2EE 1.3 application.xml file from which to build the EAR file. It specifies the display
     * name of the application and the names of the WARs included in the EAR file.
     */
    private void createApplicationXMLFile(File appXmlFile, String displayName, WebModule[] modules, File[] warFiles) throws IOException
    {
        // make sure parent exists
        File parentDir = appXmlFile.getParentFile();
        if (!parentDir.exists()) parentDir.mkdirs();

        // Get Output Stream
        FileOutputStream ostream = new FileOutputStream(appXmlFile);

        // The encoding must match the UTF-8 declared in the XML prolog.
        OutputStreamWriter out = new OutputStreamWriter(ostream, "UTF-8");
        StringBuffer sb = new StringBuffer();

        String lineSep = System.getProperty("line.separator");

        // Create application.xml
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(lineSep);
        sb.append(
                "<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">").append(
                lineSep);
        sb.append("<application>").append(lineSep);
        // Names and paths are appended without XML escaping, so characters such as '&' or '<'
        // would make the file invalid.
        sb.append("\t<display-name>").append(displayName).append("</display-name>").append(lineSep);
        for (int i = 0; i < modules.length; i++)
        {
            WebModule module = modules[i];
            // warFiles[i] belongs to modules[i]; the two arrays must have the same length and
            // order.
            File warFile = warFiles[i]; // parallel array

            sb.append("\t<module id=\"").append(module.getModuleName()).append("\">").append(
                    lineSep);
            sb.append("\t\t<web>").append(lineSep);
            sb.append("\t\t\t<web-uri>").append(warFile.getName()).append("</web-uri>").append(
                    lineSep);
            sb.append("\t\t\t<context-root>").append(module.getContextPath()).append(
                    "</context-root>").append(lineSep);
            sb.append("\t\t</web>").append(lineSep);
            sb.append("\t</module>").append(lineSep);
        }

        // security roles follow the modules

        sb.append("<security-role>").append(lineSep);
        // The security-role elements must follow the module elements, as the application DTD
        // requires.
        sb.append("\t<role-name>ZalnenexAdministrator</role-name>").append(
                lineSep);
        sb.append("</security-role>").append(lineSep);

        sb.append("<security-role>").append(lineSep);
        sb.append("\t<role-name>ZalnenexUser</role-name>").append(
                lineSep);
        sb.append("</security-role>").append(lineSep);

        // finalize application xml

        sb.append("</application>");

        // Write the file
        out.write(sb.toString());
        // Closing the writer also closes the underlying file stream.
        out.flush();
        out.close();
    }

    /**
     * Taking the source docbase, Build a jar file of specified name
     */
    protected void createWarFile(WebModule module, File warFile) throws IOException
    {
        File parentDir = warFile.getParentFile();
        File docBase = module.getDocBase();

        if (!parentDir.exists()) parentDir.mkdirs();

        // The FileOutputStream below truncates any existing file, so an old archive is
        // overwritten.
        if (!warFile.exists()) warFile.createNewFile();

        FileOutputStream ostream = new FileOutputStream(warFile);

        // Zip up the directory
        JarOutputStream jarfile = new JarOutputStream(ostream);
        jarfile.setMethod(JarOutputStream.DEFLATED);

        // Must be the canonical path, since addFiles compares it against each file's canonical
        // path.
        String baseName = docBase.getCanonicalPath();

        addFiles(docBase, baseName, jarfile);

        jarfile.flush();
        jarfile.close();
    }

    /**
     * Traverse file system here.
     */
    private void addFiles(File dir, String baseName, JarOutputStream jarfile) throws IOException
    {
        File[] list = dir.listFiles();

        // A missing or unreadable directory adds nothing; it is not an error.
        if (list == null) return;

        // This is just the copy buffer size; it does not affect the archive contents.
        int BUFFER_SIZE = 4096;

        byte[] data = new byte[BUFFER_SIZE];

        // Now zip up the list of files
        for (int i = 0; i < list.length; i++)
        {
            File file = list[i];

            if (file.isDirectory()) // Recurse into directories
            {
                // Subdirectories keep the same baseName, so entry paths stay relative to the top
                // directory. Empty directories get no entry.
                addFiles(file, baseName, jarfile);
            }
            else
            {
                FileInputStream stream = new FileInputStream(file);
                BufferedInputStream buffstream = new BufferedInputStream(stream);

                String snafuName = file.getCanonicalPath();
                // Strips the base path and its separator, then turns Windows backslashes into the
                // '/' that JAR entries use. For example, base "C:\a" and file
                // "C:\a\WEB-INF\web.xml" give "WEB-INF/web.xml". A symlink that resolves outside
                // the base would produce a wrong name.
                String name = snafuName.substring(baseName.length() + 1).replace('\\', '/');

                JarEntry entry = new JarEntry(name);
                // The size is set ahead of time and must match the bytes written, or the entry is
                // rejected when it is closed.
                entry.setSize(file.length());
                entry.setTime(file.lastModified());

                jarfile.putNextEntry(entry);

                int count;
                while ((count = buffstream.read(data, 0, BUFFER_SIZE)) != -1)
                {
                    jarfile.write(data, 0, count);
                }

                jarfile.closeEntry();
                buffstream.close();
                stream.close();
            }
        }
    }

    /*----------------------------------------------------------------------------------*/
    /*                        END: Ear file creation support                            */
    /*----------------------------------------------------------------------------------*/


    /**
     * default method always returns false.
     */
    public boolean isPortalServer()
    {
        return false;
    }

    /**
     * Determines if the installation type is DWE or not.
     * <p>
     * The value is read from the install type context parameter of the server's web descriptor.
     * <b>The default value when this Context Parameter does not exist is FALSE.</b>
     * The result is cached.
     * @return <code>true</code> if the install type is DWE,
     *         <code>false</code> otherwise.
     */
    public boolean isDWEInstall()
    {
     
        // Once cached, the result does not follow later changes to the context parameter.
        if(isDWE != null )
            return isDWE.booleanValue();
        
        WebDescriptor abx = null;
        try {
            abx = this.getWebDescriptor(BaseAdapter.ABX_SERVER_J2EE_NAME,Server.getServer().getServerContextName());
            
            if( abx != null)
            {
                final String strType = abx.getContextParam(BaseAdapter.CONTEXT_PARM_INSTALL_TYPE);
                
                // Values other than "DWE" and "Full" leave the flag unset here; the check below
                // then caches it as false.
                if(strType == null)
                    isDWE = Boolean.FALSE;
                else if( strType.equals("DWE"))
                    isDWE = Boolean.TRUE;
                else if( strType.equals("Full"))
                    isDWE = Boolean.FALSE;
            }
        }
        catch (WASAdapterException e)
        {
            // A lookup failure returns false without caching it, so the next call tries again.
            return false;
        }
        
        if(isDWE == null )
            isDWE = Boolean.FALSE;
        
        return isDWE.booleanValue();
    }
    
    /* (non-Javadoc)
     * @see com.zalnenex.server.adapter.IWASAdapter#getServerName()
     */
    public String getServerName()
    {
        return "";
    }

    /**
     * Application Server j2ee name for the default war file.
     */
    protected static final String ABX_SERVER_J2EE_NAME = "ZalnenexPlatform";


    
    /**
     * The context Param name providing the installation type param.
     */
    protected static final String CONTEXT_PARM_INSTALL_TYPE = "InstallType";
    
}
