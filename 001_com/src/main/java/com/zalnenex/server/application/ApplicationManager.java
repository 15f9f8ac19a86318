package com.zalnenex.server.application;

import com.zalnenex.render.RenderManager;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.ICPDPublisher;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.cluster.IClusterMessageListener;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.ReadPropertyMapJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.BloxAppUpdater;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Manages all Application instances.
 */
public class ApplicationManager implements IService, IControl, IPersistentServerObject, ICPDPublisher, IClusterMessageListener, Statised {

    public static final String APPLICATIONS_PROP = "Applications";
    public static final String PROPERTY_FILENAME = "AppManager";
    public static final String PROPDESC_FILENAME = "AppPropDesc";
    public static final String TERMINOLOGY_FILENAME = "Terminology";
    public static final String BLOX_PEER_MAPPING_FILENAME = "BloxPeerMapping";

    public static final String ALPHABLOXAPP = "ZalneNexApplication";
    public static final String ALPHABLOXAPPTYPE = "ZalneNexAppType";

    // Map of all Applications - keys are the lower-cased primary names.
    private final HashMap applications = new HashMap();

    private static VersionInfo vi = new VersionInfo(1, 0, 0, 0, 0);
    private Date started;
    private CustomPropertyDescriptor[] customProps = new CustomPropertyDescriptor[0];
    private PropertyMap defaultMap = null;
    private PropertyMap termMap = null;
    boolean isPortal = false;

    private int serviceState = 1;

    private Status status = new Status(this);

    private static final String[] TOPICS = { "Application", "Theme" };

    private static final PropertyMap bloxToPeerLookUpTable = new PropertyMap();

    public static final String NO_PEER_REQUIRED = "No Peer Required";
    
    static {
        bloxToPeerLookUpTable.put("com.zalnenex.blox.ChartBlox", "com.zalnenex.internal.chart.peer.ChartPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.DataBlox", "com.zalnenex.internal.data.peer.DataPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.DataLayoutBlox", "com.zalnenex.internal.dataLayout.peer.DataLayoutPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.GridBlox", "com.zalnenex.internal.grid.peer.GridPeer");        
        bloxToPeerLookUpTable.put("com.zalnenex.blox.PageBlox", "com.zalnenex.internal.page.peer.PagePeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.PresentBlox", "com.zalnenex.internal.present.peer.PresentPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.RepositoryBlox", "com.zalnenex.internal.repository.peer.RepositoryPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.ToolbarBlox", "com.zalnenex.internal.toolbar.peer.ToolbarPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.StatusBlox",NO_PEER_REQUIRED);
        bloxToPeerLookUpTable.put("com.zalnenex.blox.repository.peer.RepositoryPeer", "com.zalnenex.internal.repository.peer.RepositoryPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.data.peer.DataPeer", "com.zalnenex.internal.data.peer.DataPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.ContainerBlox", "com.zalnenex.internal.container.peer.ContainerPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.MemberFilterBlox", "com.zalnenex.internal.memberfilter.peer.MemberFilterPeer");
    }

    /**
     * Builds the default document base for an application.
     * 
     * @throws WASAdapterException
     */
    private static File buildDocBase(String appname) throws WASAdapterException {
        // Get the default apps home dir
        IWASAdapter adapter = Server.getServer().getWASAdapter();
        File docBase = adapter.getWASDefaultAppsHome();
        // Each application gets its own dir below it
        docBase = new File(docBase, appname);
        return docBase;
    }

    /**
     * Creates an Application from the given names and adds it to the Application Manager.
     * 
     * @param j2eeAppName
     *            J2EE application name.
     * @param name
     *            Application name to create.
     * @return new Application instance
     */
    public Application createApplication(String j2eeAppName, String name) throws WASAdapterException, RepositoryException, CouldNotCreateException, AlreadyExistsException {
        Application app = null;
        app = new Application(j2eeAppName, name);
        createApplication(app);
        return app;
    }

    /**
     * Creates and adds an Application.
     * 
     */
    public void createApplication(Application app) throws WASAdapterException, RepositoryException, CouldNotCreateException, AlreadyExistsException {
            IWASAdapter adapter = Server.getServer().getWASAdapter();
        String j2eeAppName = app.getJ2EEAppName(); //not AAS name
            String name = app.getModuleName();
            // Defaults are filled in only when the caller left them null. The context path becomes
            // "/" plus the module name, and the doc base becomes a directory of that name under
            // the adapter's default apps home.
            if (app.getContextPath() == null) {
                app.setContextPath('/' + name);
            }
            if (app.getDocBase() == null) {
                app.setDocBase(buildDocBase(name));
            }

        // Validation runs after the defaults are set but before anything is written to the adapter
        // or the repository. A duplicate or invalid name therefore leaves no trace.
        checkIfAppCanBeCreated(j2eeAppName, name);
                // Create the web descriptor and set the propeties
                WebDescriptor webdesc = adapter.createWebDescriptor(app.getJ2EEAppName(), app.getModuleName(), app.getContextPath(), 
                                        app.getDocBase());
                // Set the application properties found in the webdesc
                app.setJ2EEAppName(webdesc.getJ2EEAppName());
                // The adapter may have adjusted the names, paths or URI while creating the
                // descriptor. Its values replace the caller's before anything is saved.
                app.setModuleName(webdesc.getModuleName());
                app.setContextPath(webdesc.getContextPath());
                app.setDocBase(webdesc.getDocBase());
                app.setURI(webdesc.getURI());
                
                //save repository version of the application. For creating an app this is first.
                app.saveOnlyInRepository();
                
                // Save the webdesc properties for the application
                app.saveProperties(webdesc);
                
                // The app is registered with the adapter and then added to the map last, so a
                // failure in any earlier step leaves it unknown to this manager.
                app.setNew(true);
                adapter.addWebDescriptor(webdesc);
        synchronized (applications) {
            applications.put(app.getPrimaryName().toLowerCase(), app);
        }
    }

    
    /**
     * 
     * @param oldAppName -- AASName of old app. The name of the website directory may still be different. See RenameSimpleAppRequest
     * @param newAppName -- primary name of the new app
     * @return Application
     * @throws NotAvailableException
     * @throws CouldNotCreateException
     * @throws NotFoundException
     */
    public Application renameApplication(String oldAppName, String newAppName) throws NotAvailableException, CouldNotCreateException, NotFoundException {
        // Get the old Application and save the old name
        Application app = getApplication(oldAppName);
        // Renaming to the same name is a no-op, so running instances are not destroyed and the
        // repository is not touched.
        if (oldAppName.equals(newAppName)) {
            return app;
        }

        String newJ2EEAppName = app.getJ2EEAppName();
        String newModuleName = newAppName;
        // A non-empty J2EE name means newAppName carries it as a prefix plus one separator
        // character, so the module name is what follows. For J2EE name "shop" and newAppName
        // "shop#sales", the module name becomes "sales".
        if (newJ2EEAppName.length() > 0) { //EAR appName is included in newAppName
            newModuleName = newAppName.substring(newJ2EEAppName.length()+1);
        }
        // When the EAR was named after its module, the EAR name follows the rename too, and the
        // AAS name is rebuilt from the two new parts.
        if (newJ2EEAppName.equals(app.getModuleName())) { //EAR name used same as module name. 
            newJ2EEAppName = newModuleName; //set both J2EE name and module name to new module name
            newAppName = BaseAdapter.getAASName(newJ2EEAppName, newModuleName); //set new AAS name
        }
        
        // Destroy the running instances of the application.
        try {
           // Instances are destroyed before the repository rename so that no running Director
           // keeps using the old name. Any failure here or in the rename is reported as
           // CouldNotCreateException -414 and leaves the map unchanged.
           Object[] dirs = app.getTopicElements("instance"); // child instances of application bean
           for (int i = 0; i < dirs.length; i++) {
               Director dir = (Director) dirs[i];
               dir.destroy();
           }
           //Update the backing store and rename the app also
           RenameSimpleAppRequest renameReq = new RenameSimpleAppRequest(newJ2EEAppName, oldAppName, newAppName, newModuleName);
           renameReq.dispatchRequest();
        } catch (Exception e) {
            Object[] args = {newAppName};
            throw new CouldNotCreateException(-414, args, e);
        }

        // Remove and add the app.
        synchronized (applications) {
            applications.remove(app.getPrimaryName().toLowerCase());
            // The old key is removed before the names change, because the key is derived from the
            // primary name. The app is then re-added under its new lower-cased primary name.
            app.setJ2EEAppName(newJ2EEAppName);
            app.setModuleName(newModuleName);
            applications.put(app.getPrimaryName().toLowerCase(), app);
        }
        return app;
    }


    /**
     * Import a web application that is already known to the web application server as an ZalneNex application.
     * 
     * @param j2eeAppName
     *            J2EE application name
     * @param moduleName
     *            module name of the web app
     * 
     * @return the ZalneNex Application that was created
     */
    public Application importZalnenexApplication(String j2eeAppName, String moduleName) throws WASAdapterException, RepositoryException, IOException {
        IWASAdapter adapter = Server.getServer().getWASAdapter();
        WebDescriptor wd = adapter.getWebDescriptor(j2eeAppName, moduleName);
        if (wd == null)
            throw new WASAdapterException(20026, new String[] { moduleName });
        File docBase = wd.getDocBase();
        // A docBase that is not a dir is only reported
        if (docBase.exists() && !docBase.isDirectory()) {
            WASAdapterException wae = new WASAdapterException(20038, new String[] { docBase.getPath() });
            // Log the problem and proceed
            new Message(6, getPrimaryName(), wae).send();
        }

        // Load Application from the Web Application Server.
                Application app = new Application(wd.getJ2EEAppName(), wd.getModuleName());
                // The app is loaded before its files are updated, because the update works on the
                // docBase the app reports after loading.
                app.load();
        
        //update the required ZalneNex files
        BloxAppUpdater.updateRequiredABXFiles(app.getDocBase());
        //remove the old ZalneNex taglibs
        wd.removeOldABXTaglibs();

        //after the taglibs are replaced the file must be sync'd
        wd.save();
        
        // The app is added to the map before it is saved to the repository.
        notifyAdd(app.getPrimaryName(), moduleName, app, j2eeAppName);
                app.saveOnlyInRepository();
        adapter.generateWebServerConfigFiles();
        new Message(3,  getPrimaryName(), -410, new Object[] { moduleName }).send();
        return app;
    }

    /**
     * To be used when the web app does not include bloxapp uri. Copies the required ZalneNex files.
     * Import a web application that was created outside of ZalneNex. 
     * 
     * @param j2eeName J2EE application name
     * @param moduleName module name of the web app
     * 
     * @return the ZalneNex Application that was created
     */
    public Application importJ2EEApplication(String j2eeName, String moduleName) throws WASAdapterException, NotAvailableException, CouldNotCreateException, AlreadyExistsException {
        // Unlike importZalnenexApplication, this import requires the service to be running and
        // the name to be free.
        checkAvailability();
        checkIfAppCanBeCreated(j2eeName, moduleName);
        
        IWASAdapter adapter = Server.getServer().getWASAdapter();
        // Get the web descriptor for the particular named app

        WebDescriptor wd = adapter.getWebDescriptor(j2eeName, moduleName);

        if (wd == null)
            throw new WASAdapterException(20026, new String[] { moduleName });
        File docBase = wd.getDocBase();
        // A docBase that is not a dir is only reported
        if (docBase.exists() && !docBase.isDirectory()) {
            WASAdapterException wae = new WASAdapterException(20038, new String[] { docBase.getPath() });
            // Log the problem and proceed
            new Message(6, getPrimaryName(), wae).send();
        }
                
        // Any failure while copying the required files aborts the import before an Application is
        // created.
        try {
            BloxAppUpdater.copyRequiredABXFiles(docBase);
        } catch (Exception e) {
            throw new WASAdapterException(e);
        }

        Application app;
        // The lock is held across the save, the import and the map update, so no other thread can
        // add the same name in between. A RepositoryException from any of these becomes
        // CouldNotCreateException -414.
        synchronized(applications) {
            try {
                app = new Application(j2eeName, moduleName);
                app.setModuleName(wd.getModuleName());
                app.setJ2EEAppName(wd.getJ2EEAppName());
                app.setDocBase(wd.getDocBase());
                app.setURI(wd.getURI());
                
                app.saveOnlyInRepository();
                app.importApp();
                app.setApplicationType("external");
                notifyAdd(app.getPrimaryName(), moduleName, app, j2eeName);
                adapter.generateWebServerConfigFiles();
                new Message(3, getPrimaryName(), -410, new Object[] { moduleName }).send();
            } catch (RepositoryException e) {
                Object[] o = { moduleName };
                throw new CouldNotCreateException(-414,  o, e);
            }
        }
        return app;
    }
    
    
    /**
     * Validate an application before the app is created.
     * @param j2eeAppName
     * @param moduleName
     * @throws AlreadyExistsException
     * @throws CouldNotCreateException
     */
    private void checkIfAppCanBeCreated(String j2eeAppName, String moduleName) throws AlreadyExistsException, CouldNotCreateException {
        if (moduleName == null) {
            throw new IllegalArgumentException("Application name cannot be null");
        }
        // The check uses the combined AAS name, because that name, lower-cased, is the key in the
        // applications map.
        String oldAppName = BaseAdapter.getAASName(j2eeAppName, moduleName);
        if (!RepositoryManager.isValidAppName(oldAppName, true)) {
            throw new CouldNotCreateException(-413);
        }
        // Names containing any Unicode space character are rejected with the same error as invalid
        // repository names.
        for (int i = 0; i < oldAppName.length(); i++) {
            if (Character.isSpaceChar(oldAppName.charAt(i))) {
                throw new CouldNotCreateException(-413);
            }
        }
        // Keys are lower-cased, so names that differ only in case count as duplicates.
        synchronized (applications) {
            Application app = (Application) applications.get(oldAppName.toLowerCase());
            if (app != null) {
                Object[] o = { new ZalneNexArg("APPLICATION"), oldAppName };
                throw new AlreadyExistsException(-120, o);
            }
        }
    }
    
    /**
     * Notify that an Application has been added.
     * 
     */
    void notifyAdd(String appname, String name, Application app, String j2eeName) {
        // Keys are stored lower-cased. A second add under the same name replaces the earlier
        // entry.
        synchronized (applications) {
            if (appname == null) {
                throw new IllegalArgumentException("Application name cannot be null");
            }
            applications.put(appname.toLowerCase(), app);
        }
    }

    /**
     * Notify that an Application has been deleted.
     * 
     */
    void notifyDelete(String j2eeName, String name, boolean cluster) throws NotAvailableException, WASAdapterException {
        checkAvailability();
        synchronized (applications) {
            if (name == null) {
                throw new IllegalArgumentException("Application moduleName cannot be null");
            }
            // The key is rebuilt from the J2EE and module names, so it must match the AAS name
            // under which the app was added.
            applications.remove(BaseAdapter.getAASName(j2eeName, name).toLowerCase());
        }
        Server server = Server.getServer();
        server.getWASAdapter().generateWebServerConfigFiles();
        // Only the node that starts the delete broadcasts it. Nodes applying a received delete
        // pass false, so the message does not echo around the cluster.
        if (cluster) {
            ClusterManager.getManager().broadcastMessage(new ApplicationMessage(j2eeName, name, 1, null));
        }
    }

    /**
     * Gets the Application or throws a NotFoundException if not found.
     * 
     */
    public Application getApplication(String name) throws NotFoundException, NotAvailableException {
        Application app = null;
        checkAvailability();
        synchronized (applications) {
            // Lookups ignore case because all keys are stored lower-cased. A null name throws
            // NullPointerException here.
            app = (Application) applications.get(name.toLowerCase());
            if (app == null) {
                Object[] o = { new ZalneNexArg("APPLICATION"), name };
                throw new NotFoundException(-121, o);
            }
        }
        return app;
    }

    /**
     * return NULL if not found
     */
    public Application getApplicationByContextPath(String uri) throws NotAvailableException {
        checkAvailability();
        // This is a linear scan over a snapshot of the map, so apps added during the scan are not
        // seen. The match is exact and case-sensitive.
        Application[] apps = getApplications();
        for (int i = 0; i < apps.length; i++) {
            if (apps[i].getContextPath().equals(uri)) {
                return apps[i];
            }
        }

        return null;
    }
    
    /**
     * Get the Application. If not found-automatically tries to create it using the import interface.
     * 
     * @param aasName -- appName -- could be the full AAS name, j2ee name#module name or the moduleName, hello or j2eeEarName#hello
     * @return the application, if found
     * @throws CouldNotCreateException
     * @throws NotAvailableException
     */
    public Application findApplication(String aasName) throws CouldNotCreateException, NotAvailableException {
        // While the service is not running, this throws NotAvailableException instead of returning
        // null.
        checkAvailability();
        try {
            // If the app is not in the map, it is imported from the adapter's web descriptor. Any
            // import failure is thrown as CouldNotCreateException, which wraps the original
            // NotFoundException.
            return getApplication(aasName);
        }
        catch (NotFoundException e) {
            synchronized(applications) {
                try {
                    WebDescriptor wd = Server.getServer().getWASAdapter().getWebDescriptorByAASName(aasName);
                    return importZalnenexApplication(wd.getJ2EEAppName(), wd.getModuleName());
                }
                catch (Exception ex) {
                    throw new CouldNotCreateException(e);
                }
            }
        } catch (Exception e) {
            // Any other exception from the lookup gives null, so callers must handle both null and
            // CouldNotCreateException.
            return null;
        }
    }

    /**
     * Create an application instance, assuming that the application already exists.
     * 
     * @return The director created.
     */
    public Director createApplicationInstance(String name, Session session, String instanceName) throws NotAvailableException, CouldNotCreateException, NotFoundException {
        Director d = null;
        checkAvailability();
        Application app = findApplication(name);
        if (app == null) {
            Object[] o = { new ZalneNexArg("APPLICATION"), name };
            throw new NotFoundException(-121, o);
        }
        d = app.createApplicationInstance(session, instanceName);
        return d;
    }

    /** Returns an array of Applications. */
    public Application[] getApplications() {
        Application[] applist = null;
        synchronized (applications) {
            // Building the array while holding the lock gives callers a stable snapshot they can
            // iterate without locking.
            applist = new Application[applications.size()];
            applist = (Application[]) applications.values().toArray(applist);
        }
        return applist;
    }

    /**
     * Check that Application Manager is running.
     * 
     */
    private void checkAvailability() throws NotAvailableException {
        // State 2 is the only state in which this manager serves requests. Stopped and suspended
        // states both report it as not available.
        if (serviceState != 2) {
            Object[] o = { "Application Manager" };
            throw new NotAvailableException(-124, o);
        }
    }

    /**
     * lookupTerm
     * 
     * @param term
     *            java.lang.String
     * @return java.lang.String
     */
    public String lookupTerm(String term) {
        if (term == null || termMap == null) {
            return null;
        }
        // An unknown term falls back to the "*" entry. The term is passed as argument {0} of the
        // pattern, so a "*" value of "{0}s" turns "Cube" into "Cubes". If there is no map, no
        // entry and no fallback, the result is null.
        String defTerm = termMap.get(term);
        if (defTerm == null) {
            defTerm = termMap.get("*");
        }
        if (defTerm == null) {
            return null;
        }
        return MessageFormat.format(defTerm, term);
    }

    /**
     * Get the list of property descriptors.
     */
    public PropertyDescriptor[] getApplicationPropertyDescriptors() {
        return getApplicationPropertyDescriptors(0);
    }

    /**
     * Get the list of property descriptors.
     */
    protected PropertyDescriptor[] getApplicationPropertyDescriptors(int countToReserve) {
        // The first countToReserve slots are left null for the caller to fill, and the custom
        // descriptors follow them. With 2 reserved and 3 custom descriptors, the array has length
        // 5, and the customs sit at indices 2 to 4.
        PropertyDescriptor[] allCustomPropDesc = new PropertyDescriptor[countToReserve + customProps.length];
        for (int i = 0; i < customProps.length; i++) {
            allCustomPropDesc[countToReserve++] = customProps[i];
        }
        return allCustomPropDesc;
    }

    /**
     * Gets the default overides map.
     * 
     * @return PropertyMap will never return null, but can return 0 entries.
     */
    public PropertyMap getCustomPropertyDefaultMap() {
        // The map is built lazily from the descriptors' defaults and cached. Descriptors with a
        // null default are left out. setCustomPropertyDescriptors clears the cache.
        if (defaultMap == null) {
            defaultMap = new PropertyMap();
            if (customProps != null) {
                for (int i = 0; i < customProps.length; i++) {
                    String defval = customProps[i].getDefaultValue();
                    if (defval != null) {
                        defaultMap.put(customProps[i].getName(), defval);
                    }
                }
            }
        }
        return defaultMap;
    }

    /**
     * Gets the Custom Property Descriptors.
     */
    public CustomPropertyDescriptor[] getCustomPropertyDescriptors() {
        return customProps;
    }

    /**
     * Sets the Custom Property Descriptors and saves them.
     */
    public void setCustomPropertyDescriptors(CustomPropertyDescriptor[] descs) {
        this.customProps = descs;
        // The cached defaults are dropped so the next call rebuilds them from the new descriptors.
        defaultMap = null;
        try {
            //save new PropDesc.
            saveCustomProperties(true);
        } catch (RepositoryException ex) {
            new Message(5, getPrimaryName(), ex).send();
        }
    }

    /**
     * Get the simple name of the module.
     * 
     */
    public String getPrimaryName() {
        return "Application Manager";
    }

    /**
     * @see #getPrimaryName()
     */
    public String getAlternateName() {
        return getPrimaryName();
    }

    /**
     * Get the localized description of the module.
     * 
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("APPLICATIONMANAGERDESC");
    }

    /**
     * Get the version of the module.
     * 
     */
    public VersionInfo getVersion() {
        return vi;
    }

    /**
     * Get a status report about the module.
     * 
     * @return the description and the service state
     */
    public String[] getSummary() {
        String[] sum = new String[2];
        sum[0] = getDescription();

        sum[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });
        return sum;
    }

    /**
     * Ask the module for its state.
     * 
     * @return int the service state
     */
    public int getState() {
        return serviceState;
    }

    /**
     * Start the service.
     * 
     */
    public void startService() {
        // Starting while running or suspended does nothing. A suspended service is brought back
        // only by resumeService.
        if (serviceState == 2 || serviceState == 3) {
            // Already running or suspended
            return;
        }
        status.initialized();
        
        long time = System.currentTimeMillis();

        // need explicit sync because of the load.
        synchronized (applications) {
            // load and the listener registration both run under the map lock, so cluster messages
            // cannot change the map while it is being filled.
            load();
            ClusterManager.getManager().addListener(this, new Class[] { ApplicationMessage.class, AppMgrMessage.class });
            started = new Date();
            String elapsed = HTMLUtils.getTimeDifference(time);
            new Message(4, getPrimaryName(), 178, new Object[] { elapsed }).send();
            // The state becomes running before the adapter setup, so a failure in
            // setUpForApplications is logged but does not stop the service.
            serviceState = 2;
            try {
                Server.getServer().getWASAdapter().setUpForApplications(); 
            } catch (Exception e) {
                new Message(5, getFullName(), e).send();
            } 
        }
        status.started();
    }

    /**
     * Ask the module to stop. At this point, the service should stop all services and be ready to be shut down or call startService.
     * 
     */
    public void stopService() {
        synchronized (applications) {

            // Stopping an already stopped service does nothing. Stopping a suspended one goes
            // ahead.
            if ((serviceState == 1) || (serviceState == 0))
                return;

            // loop through each application and request a shutdown.
            Application[] apps = getApplications();
            for (int i = 0; i < apps.length; i++) {
                apps[i].shutdown();
                // Each app is shut down before its entry is removed. The loop runs over a
                // snapshot, so removing entries is safe during iteration.
                applications.remove(apps[i].getPrimaryName().toLowerCase());
            }

            ClusterManager.getManager().removeListener(this);
            started = null;
            serviceState = 1;
            ClusterManager.getManager().removeListener(this);
            new Message(4, getPrimaryName(), 101).send();
            status.stopped();
        }
    }

    /**
     * Ask the module to suspend, as in preserve state.
     * 
     */
    public void suspendService() {
        synchronized (applications) {
            if (serviceState != 2)
                return;

            // loop through each application and suspend it.
            Application[] apps = getApplications();
            for (int i = 0; i < apps.length; i++) {
                // Apps are suspended one by one under the lock, and the state changes only after
                // all of them are suspended.
                apps[i].setSuspended(true);
            }
            serviceState = 3;
            new Message(4, getPrimaryName(), 102).send();
        }
        status.suspended();
    }

    /**
     * Ask the module to recover from a suspended state.
     * 
     */
    public void resumeService() {
        synchronized (applications) {
            if (serviceState != 3)
                return;
            
            // loop through each application and request processing of requests.
            Application[] apps = getApplications();
            for (int i = 0; i < apps.length; i++) {
                apps[i].setSuspended(false);
            }
            serviceState = 2;
            new Message(4, getPrimaryName(), 103).send();
        }
        status.resumed();
    }

    /**
     * Initiate a check of the module. Nothing is checked for this service.
     * 
     */
    public void validateService() {
    }

    /**
     * Returns the topic name under which this object can be addressed.
     */
    public String getTopicName() {
        return "Service";
    }

    /**
     * Returns the full name of this object.
     */
    public String getFullName() {
        return getTopicName() + " " + getPrimaryName();
    }

    /**
     * Returns the state, start time, version and number of applications of this service.
     * 
     */
    public Statistics getStatistics() {
        Statistics stats = new Statistics();
        stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] { new Integer(serviceState) }));
        if (started != null) {
            stats.put("STATRUNNINGSINCE", started);
        }
        stats.put("STATVERSION", vi.toString());
        // The count is read without the lock, so it may be out of date by the time it is reported.
        stats.put("STATSNUMBEROFAPPS", applications.size());
        return stats;
    }

    /**
     * Returns a list of child topics of this package.
     * 
     */
    public String[] getTopics() {
        return TOPICS;
    }

    /**
     * Returns a list of object elements under this topic. Each element returned must be associated with a topic.
     * 
     */
    public Object[] getTopicElements(String topic) throws NotFoundException {
        // Topic names are compared without regard to case. Any other topic throws
        // NotFoundException -114.
        if (topic.equalsIgnoreCase(TOPICS[1])) { // "Theme"
            RenderManager renderManager = RenderManager.getRenderManager();
            return renderManager.getThemes();
        } else if (topic.equalsIgnoreCase(TOPICS[0])) { // "Application"
            // This array is built without the map lock.
            return applications.values().toArray();
        } else {
            throw new NotFoundException(-114);
        }
    }

    /**
     * Returns a terse string that represents the passed object.
     * 
     */
    public String topicToString(String topic, Object elem) throws NotFoundException {
        if (topic.equalsIgnoreCase(TOPICS[0])) { // "Application"
            return elem.toString();
        } else {
            throw new NotFoundException(-114);
        }
    }

    /**
     * Performs the "verb" passed in. For the Theme topic, verb 3 reloads the themes. Otherwise verb 1 stops the service and verb 2 creates
     * the application named by the next token.
     * 
     */
    public Object commandVerb(int verb, Object[] varargs, CommandTokenizer t) throws NotSupportedException, CommandException, Exception {
        // check to see if we're doing theme related commands
        Object arg = varargs[varargs.length - 1];
        // The last argument selects the theme commands. For themes, only verb 3 is supported.
        if (arg instanceof String && "Theme".equalsIgnoreCase((String) arg)) {
            // Process the load verb
            switch (verb) {
            case 3:
                RenderManager renderManager = RenderManager.getRenderManager();
                renderManager.loadThemes();
                return Messages.getDefaultMessage(136);
            default:
                throw new NotSupportedException();
            }
        } else {
            // Process stop and create (other commands simply return)
            if (verb == 1) {
                ServiceManager.getServiceManager().stopService(this);
            } else if (verb == 2) {
                // If the name token cannot be read, the empty string is what gets reported. The
                // token is used as both the J2EE name and the module name.
                String app = "";
                try {
                    app = t.nextToken();
                    createApplication(app, app);
                } catch (AlreadyExistsException ex) {
                    throw new CommandException(-422, new Object[] { app });
                } catch (Exception ex) {
                    // Every failure except a duplicate name is reported as an invalid argument,
                    // and the original cause is discarded.
                    throw new InvalidCommandArgumentException(-421);
                }
            }
        }
        return null;

    }
    
    public String toString() {
        return getPrimaryName() + ": " + getDescription();
    }

    //Property Related methods
    
    public PropertyDescriptor[] getPropertyDescriptors() {
        // ApplicationManager currently has no property setters or getters
        return null;
    }

    public String getObjectProperty(String propName) {
        return null;
    }

    public void setObjectProperty(String propertyName, String value) {
    }

    public PropertyMap getObjectProperties() {
        // ApplicationManager currently has no property setters or getters
        return null;
    }

    public PropertyMap getObjectProperties(String section) {
        return null;
    }

    /**
     * Returns the list of Blox that must be configured with Peers before 
     * they can be used to render data.
     **/
    PropertyMap getBloxToPeerMappingTable() {
        return bloxToPeerLookUpTable;
    }

    /**
     * Writes the custom property descriptors to the repository and optionally broadcasts the change.
     */
    private void saveCustomProperties(boolean broadcast) throws RepositoryException {
        // The repository path is built as "applications" + "AppPropDesc" + "/properties".
        // loadCustomPropertyDescriptors reads the same path, so the two must stay in step.
        String root = new StringBuffer("applications").append(PROPDESC_FILENAME).toString();
        String path = new StringBuffer(root).append("/").append("properties").toString();
        PropertyMap props = CustomPropertyDescriptor.convertArrayToMap(customProps);
        RepositoryManager.getRepositoryManager().getWriteJNDIRequest(path, props).dispatchRequest();
        if (broadcast ) {
            ClusterManager.getManager().broadcastMessage(new AppMgrMessage(PROPDESC_FILENAME));
        }
    }

    /**
     * The descriptors are saved without broadcasting. Saving happens only when there is no cluster
     * manager or when saving on shutdown is enabled.
     */
    public void save() throws RepositoryException {
        //Don't save cpds from this VM if we are in an remote cluster and this is not a shutdown operation
        if (ClusterManager.getManager() == null || ClusterManager.saveOnShutdown()) {
            //save the properties without broadcasting
            saveCustomProperties(false);
        } 
    }

    /**
     * Load the custom property descriptors for applications.
     */
    private void loadCustomPropertyDescriptors() {
        try {
            String root = new StringBuffer("applications").append(PROPDESC_FILENAME).toString();
            String path = new StringBuffer(root).append("/").append("properties").toString();
            ReadPropertyMapJNDIRequest rr = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(path);
            PropertyMap custom = (PropertyMap) rr.dispatchRequest();
            // If the read fails, the descriptors already in memory are kept.
            customProps = CustomPropertyDescriptor.convertMapToArray(getPrimaryName(), custom, getClass());
            defaultMap = null;
        }catch (RepositoryException ex) {
            //keep the current descriptors
        }
    }
    
    public void load() {
        //load customProps
        loadCustomPropertyDescriptors();

        IWASAdapter adapter = Server.getServer().getWASAdapter();
        // The adapter cache is cleared before any app is loaded, so the web descriptors are read
        // fresh.
        adapter.clearCache();
        //load message translations
        try {
            String root = new StringBuffer("applications").append(TERMINOLOGY_FILENAME).toString();
            String path = new StringBuffer(root).append("/").append("properties").toString();
            ReadPropertyMapJNDIRequest rr = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(path);
            // If the terminology cannot be read, termMap keeps its earlier value, which may be
            // null. lookupTerm then returns null.
            termMap = (PropertyMap) rr.dispatchRequest();
        }catch (RepositoryException ex) {
            //ignore the error message;
        }
        try {
            // Get the list of apps registered under applications
            ListJNDIRequest rqst = new ListJNDIRequest("applications");
            String[] appslist = (String[]) rqst.dispatchRequest();
            
            // The portal check must be done before loadApplication runs, because loadApplication
            // uses it to skip an app.
            isPortal = Server.getServer().isIBMWebSpherePortal();

           synchronized (applications){
            for (int i = 0; i < appslist.length; i++) {
                // Each app is loaded on its own. One failure is logged and does not stop the rest.
                loadApplication(appslist[i], adapter);
            }
           } // end sync
        } catch (RepositoryException e) {
            new Message(2, getPrimaryName(), e).send();
        }
    }

    /**
     * Clears the adapter cache and loads the applications not yet known.
     */
    public void refreshAppsList() {
        try {
            String[] appslist = (String[]) new ListJNDIRequest("applications").dispatchRequest();
            IWASAdapter adapter = Server.getServer().getWASAdapter();
            adapter.clearCache();
            synchronized(applications) {
                for (int i = 0; i < appslist.length; i++) {
                    //assumes: if the app already exists, it is not a new app
                    if (applications.get(appslist[i].toLowerCase()) == null) {
                        loadApplication(appslist[i], adapter); // finally load the app
                    }
                }
            }
        }catch (RepositoryException e) {
            new Message(6, getPrimaryName(), e).send();
        }
    }

    /**
     * 
     * @param msg -- cluster message
     */
    private void loadApplicationAfterClusterMessage(ApplicationMessage msg) throws WASAdapterException {
        Application app = null;
        // The key comes from the message's original key, lower-cased to match how the map stores
        // names.
        String key = msg.mOriginalKey.toLowerCase();
        synchronized(applications) {
            app = (Application)applications.get(key);
            if (app == null) {
                app = new Application(msg.j2eeAppName, msg.moduleName);
                //Sync the properties from the webserver 
                if (Server.getServer().getWASAdapter().getWebDescriptor(msg.j2eeAppName, msg.moduleName) != null) {
                    app.loadFromWebApplicationServer();
                }
            }
            if (msg.mNewProperties != null) {
                try {
                    app.setProperties(msg.mNewProperties);
                } catch (InvalidPropertyException ex) {
                    new Message(6, "ApplicationManager", ex).send();
                    // When the new properties are invalid, the message is logged and dropped. The
                    // app is then neither stored nor loaded.
                    return;
                }
            }
            //save in WebApplicationServer - the property map could be updated 
            if ("true".equalsIgnoreCase(System.getProperty("zalnenex.admin.appserver.multiMachine")) && Server.getServer().isWeblogic()) {
                app.saveInWebApplicationServer(true, true);
            }
            applications.put(key, app);
        }
        // The load runs after the lock is released, so a slow load does not block other map users.
        app.load();
    }
    
    private void loadApplication(String appName, IWASAdapter adapter) {
        try {
            String appKey = new StringBuffer("applications/").append(appName).append("/").append("properties").toString();
            ReadPropertyMapJNDIRequest request = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(appKey);
            PropertyMap props = (PropertyMap) request.dispatchRequest();
            // A missing enterpriseapp property is treated as an empty J2EE name.
            String j2eeName = props.getProperty("enterpriseapp", "");
            String name = props.getProperty("name");
            
            //special case check for Portal
            if (isPortal && j2eeName.startsWith("ApplicationStudio") && name.equals("FastForward")) {
                return;
            }
            
            // Check to see if the web app is installed in the web server
            WebDescriptor webDescriptor = adapter.getWebDescriptor(j2eeName, name);
            // Repository entries without a web descriptor in the server are skipped silently.
            if (webDescriptor != null) {
                Application app = new Application(j2eeName, name);
                app.load();
                BloxAppUpdater.updateRequiredABXFiles(app.getDocBase());
                
                //remove the old ZalneNex taglibs
                webDescriptor.removeOldABXTaglibs();

                //after the taglibs are replaced the file must be sync'd
                webDescriptor.save();
                
                // This method does not lock the map itself. Both of its callers hold the lock.
                applications.put(app.getPrimaryName().toLowerCase(), app);
            }
        } catch (Exception e) {
            new Message(6, getPrimaryName(), -401, new Object[] { appName }, e).send();
        }
    }

    public void clusterMessageReceived(AbstractClusterMessage acm, boolean local) {
        // Messages sent by this node are ignored, since the change has already been applied
        // locally.
        if (local)
            return;
        if (acm instanceof ApplicationMessage) {
            handleAppMessage((ApplicationMessage)acm);
        } else {
            // Every message that is not an ApplicationMessage is cast to AppMgrMessage. These are
            // the only two classes registered in startService.
            handleAppMgrMessage((AppMgrMessage)acm);
        }
    }

    /**
     * Reloads the custom property descriptors when another node changed them.
     * 
     * @param acm
     */
    private void handleAppMgrMessage(AppMgrMessage acm) {
        String fileName = acm.mOriginalKey;
        // Only a change to the property descriptor file triggers a reload. Other file names are
        // ignored.
        if (fileName.equalsIgnoreCase(PROPDESC_FILENAME)) {
            loadCustomPropertyDescriptors();
        }
    }
    
    /**
     * Applies a delete (1), rename (3) or reload (4) request from another node.
     * 
     * @param acm
     */
    private void handleAppMessage(ApplicationMessage acm) {
        Application app = null;
        
        switch (acm.mRequestType) {
            case 1:
                synchronized (applications) {
                    app = (Application) applications.get(acm.mOriginalKey.toLowerCase());
                    if (app != null) {
                        try {
                            // The delete runs under the map lock. A failure is logged and the
                            // app's entry is left as it is.
                            app.delete(true, true);
                        } catch (Exception ex) {
                            new Message(0, "Application Manager", ex).send();
                        }
                        break;
                    }
                }
                break;
            case 3: 
                synchronized (applications) {
                    // The old entry is removed before the renamed app is loaded. If loading fails,
                    // no entry is left under either name.
                    applications.remove(acm.mOriginalKey.toLowerCase());
                    app = new Application(acm.j2eeAppName, acm.mNewKey);
                    try {
                        app.load();
                        applications.put(app.getPrimaryName().toLowerCase(), app);
                    } catch (WASAdapterException e) {
                        new Message(6, "Application Manager", -420, new Object[]{acm.mOriginalKey, e}).send();
                    }
                    break;
                }
            case 4://force a reload --
                try {
                    // The reload handles its own locking and loads the app after releasing the
                    // lock.
                    loadApplicationAfterClusterMessage(acm);
                } catch (WASAdapterException e) {
                    new Message(6,  "Application Manager", -420, new Object[]{acm.mOriginalKey, e}).send();
                }
                break;
            default:
                new Message(7,  "Application Manager", "Internal error: Bad request type = " + acm.mRequestType).send();
                break;
        }
    }

    public String[] getListOfAllApplications(boolean returnPrimaryName) {
        String apps[] = null;
        try {
            apps = (String[])new ListJNDIRequest("applications").dispatchRequest();
            if (returnPrimaryName) {
                for (int i = 0; i < apps.length; i++) {
                    Application app = null;
                    try {
                        // An app that is not in the map, or a stopped service, leaves the
                        // repository name in place of the primary name.
                        app = getApplication(apps[i]);
                        apps[i] = app.getPrimaryName();
                    } catch (Exception ex) {/* continue */}
                }
            }
        } catch (RepositoryException ex) {
            new Message(6, getFullName(), ex).send();
        }
        // If the repository list fails, this returns null.
        return apps;
    }

    
    public void addStatusListener(StatusListener sl) {
        status.addStatusListener(sl);
    }

    public StatusListener[] getStatusListeners() {
        return status.getStatusListeners();
    }

    public void removeStatusListener(StatusListener sl) {
        status.removeStatusListener(sl);
    }

}
