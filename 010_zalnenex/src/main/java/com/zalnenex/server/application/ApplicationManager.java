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
import com.zalnenex.util.FileException;
import com.zalnenex.util.FileUtils;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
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
 * The Application Manager. The Application Manager creates new applications
 * and maintains a list of all applications in the product. The Application
 * Manager runs as part of the service system, therefore can be started,
 * stopped, suspended, and resumed from the command console.
 *
 **/


public class ApplicationManager implements IService, IControl, IPersistentServerObject, ICPDPublisher, IClusterMessageListener {
	/**
	 * {@link com.zalnenex.server.IPersistentServerObject IPersistentServerObject}
	 * property name for the list of applications in the application manager.
	 */
	public final static String	APPLICATIONS_PROP		= "Applications";

	public final static String	PROPERTY_FILENAME		= "AppManager";

	/** {@link com.zalnenex.server.CustomPropertyDescriptor CustomPropertyDescriptor} filename. */
	public final static String	PROPDESC_FILENAME	    = "AppPropDesc";

	/** Filename for localization of application manager {@link com.zalnenex.util.Terminology Terminology}. */
	public final static String	TERMINOLOGY_FILENAME	= "Terminology";
	/** Filename for {@link com.zalnenex.server.peer.BloxPeerFactory BloxPeerFactory} mapping. */
	public final static String	BLOX_PEER_MAPPING_FILENAME	= "BloxPeerMapping";
	/**
	 * WebApp Name inside a Complete App for an ZalneNex Application
	 */
	public final static String	ALPHABLOXAPP			= "ZalneNexApplication";
	public final static String	ALPHABLOXAPPTYPE			= "ZalneNexAppType";

	/**
	 * A mapping of applications.
	 */
	private	HashMap applications = new HashMap();
    private static VersionInfo	versionInfo	= new VersionInfo(1, 0, 0, 0, 0);

	private int	serviceState	= IService.STOPPED;
	private Date	started;

	private	CustomPropertyDescriptor[]	customProps	= new CustomPropertyDescriptor[0];
	private	PropertyMap	defaultMap;
	private PropertyMap	termMap;

	private static final String[] TOPICS = {"Application", "Theme"};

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
        bloxToPeerLookUpTable.put("com.zalnenex.blox.StatusBlox", NO_PEER_REQUIRED);
        bloxToPeerLookUpTable.put("com.zalnenex.blox.repository.peer.RepositoryPeer", "com.zalnenex.internal.repository.peer.RepositoryPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.data.peer.DataPeer", "com.zalnenex.internal.data.peer.DataPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.ContainerBlox", "com.zalnenex.internal.container.peer.ContainerPeer");
        bloxToPeerLookUpTable.put("com.zalnenex.blox.MemberFilterBlox", "com.zalnenex.internal.memberfilter.peer.MemberFilterPeer");        
    }

	/**
	 * build the WAS appropriate DocBase File referencing the given application name
	 */
	private static File buildDocBase(String applicationName) throws WASAdapterException {
        IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
		return new File(wasAdapter.getWASDefaultAppsHome(), applicationName);
	}

	/**
	 * Create a new application and add it to the list of applications.
	 */
	public Application createApplication(String appBaseName, String contextPath) throws WASAdapterException, RepositoryException, CouldNotCreateException, AlreadyExistsException {
        Application application = new Application(appBaseName, contextPath);
        createApplication(application);
        return application;
    }
    
	public void createApplication(Application application) throws WASAdapterException, RepositoryException, CouldNotCreateException, AlreadyExistsException {
		IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
        String appName = application.getJ2EEAppName();
        String contextPath = application.getModuleName();

        // Defaults are filled only when unset: the context path becomes "/" plus the module name
        // and the document base sits under the server's default apps home.
        if (application.getContextPath() == null){
            application.setContextPath("/" + contextPath);
        }
        if (application.getDocBase() == null){
            application.setDocBase(buildDocBase(contextPath));
        }
                
		// Validation runs after the defaults are filled but before anything is written, so a
		// duplicate or invalid name leaves the repository and the adapter untouched.
		checkIfAppCanBeCreated(appName, contextPath);


		WebDescriptor	webDescriptor;

		webDescriptor = wasAdapter.createWebDescriptor(application.getJ2EEAppName(), application.getModuleName(), application.getContextPath(), application.getDocBase());
		//update the application object with the data from the WebDescriptor
		application.setJ2EEAppName(webDescriptor.getJ2EEAppName());
		application.setModuleName(webDescriptor.getModuleName());
		application.setContextPath(webDescriptor.getContextPath());
		application.setDocBase(webDescriptor.getDocBase());
		application.setURI(webDescriptor.getURI());

		// save the application's properties in the repository
		application.saveOnlyInRepository();
		application.saveProperties(webDescriptor);

	    application.setNew(true);

		// The descriptor is added to the adapter only after both saves succeed, so a repository
		// failure leaves no deployed descriptor behind.
		wasAdapter.addWebDescriptor(webDescriptor);

		// register it with the application manager
		synchronized (applications) {
			// Registration in the map comes last; an application that failed part way is never
			// visible through getApplication.
			applications.put(application.getPrimaryName().toLowerCase(), application);
		}

	}



	/**
	 * Rename the application with given oldName to a new supplied newName.
	 * This method will work only if the two names are the same if case is ignored.
	 */
	private Application renameApplicationWithSameNameDifferentCase(String oldName, String newName) 
		throws WASAdapterException, NotAvailableException, CouldNotCreateException, NotFoundException {

		checkAvailability();

        Application application = getApplication(oldName);

		IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
		WebDescriptor	webDescriptor = wasAdapter.getWebDescriptor(application.getJ2EEAppName(), application.getModuleName());
		if (webDescriptor == null) {
			String[] msgInp = {oldName};
			throw new WASAdapterException(20026, msgInp); //MSG_CANT_FIND_WEB_DESCRIPTOR_FOR
		}

		File newDocBase = new File(webDescriptor.getDocBase().getParent(), newName);

		// Passing null for the J2EE app name keeps the existing enterprise application; only the
		// module name, context path and document base change.
		webDescriptor = wasAdapter.updateWebDescriptor(webDescriptor, null, newName, '/' + newName, newDocBase);
		application.setModuleName(webDescriptor.getModuleName());
		application.setContextPath(webDescriptor.getContextPath());
		application.setDocBase(webDescriptor.getDocBase());
        // Exceptions while saving are swallowed, so on failure the map keeps the old key while the
        // descriptor already uses the new name.
        try{
            application.saveOnlyInRepository();
            // update the application manager's list of apps
            synchronized (applications) {
                // Remove and put happen under one lock so readers never see the app missing
                // between them.
                applications.remove(oldName.toLowerCase());
                applications.put(application.getPrimaryName().toLowerCase(), application);
            }
	    }catch (Exception e) {}
		return application;
	}

    private Application renameApplicationOnlyInRepository(String oldName, String newName)
    		throws WASAdapterException, NotAvailableException, 
	    		CouldNotCreateException, NotFoundException
    {
        Application app = getApplication(oldName);
		if (oldName.equals(newName)) {
			return app; //there is nothing to do
		}
        String origJ2eeAppName = app.getJ2EEAppName();
        String newJ2eeAppName = origJ2eeAppName;
        
        String newModuleName = origJ2eeAppName;
        
        if (newJ2eeAppName.length() >  0) {
            // The new name is expected to begin with the J2EE app name plus a one-character
            // separator, e.g. app "Ent" and new name "Ent/Sales" give module "Sales"; a shorter
            // new name makes substring throw.
            newModuleName = newName.substring(newJ2eeAppName.length()+1);
        }
        // When the J2EE app name equals the module name, the app is a simple app whose enterprise
        // name tracks the module, so both take the new module name and the primary name is rebuilt
        // from them.
        if (newJ2eeAppName.equals(app.getModuleName())) {
            newJ2eeAppName = newModuleName;
            newName = BaseAdapter.getAASName(newJ2eeAppName, newModuleName);
        }
        
        
        try {
			// the following will remove the cached version of the app 
			// (the one cached with the old name) from the AAS. 
			Object[] instances = app.getTopicElements("instance");
			// Live instances are destroyed before the rename request so no Director keeps working
			// against the cached app under the old name.
			for (int i=0; i<instances.length; i++) {
				((Director)instances[i]).destroy();
			}
            
            RenameSimpleAppRequest renameReq = new RenameSimpleAppRequest(
                    newJ2eeAppName, oldName, newName, newModuleName);
            renameReq.dispatchRequest();
                        
		} catch (Exception e) {
			Object[] msgInputs = {newName};
			throw new CouldNotCreateException(-414, msgInputs, e); 

		}
        // Removal uses the primary name from before the setters below change it, and the put uses
        // the name after them, so the order of these four lines must be kept.
        synchronized (applications) {
            applications.remove(app.getPrimaryName().toLowerCase());
            app.setJ2EEAppName(newJ2eeAppName);
            app.setModuleName(newModuleName);
            applications.put(app.getPrimaryName().toLowerCase(), app);
        }

        return app;
    }
	/**
	 * Rename the application with given oldName to a new supplied newName.
	 */
	public Application renameApplication(String oldName, String newName)
		throws WASAdapterException, UpdateException, 
			NotAvailableException, CouldNotCreateException, 
			NotFoundException, AlreadyExistsException, RepositoryException {

        // Only Tomcat renames by copying directories and re-registering the descriptor; every
        // other server renames only the repository entry and the in-memory map.
        if (!Server.getServer().isTomcat()) return renameApplicationOnlyInRepository(oldName, newName);
        
        Application app = getApplication(oldName);
		if (oldName.equals(newName)) {
			return app; //there is nothing to do
		}

		// Names differing only in case map to the same lower-cased key and the same directory on
		// case-insensitive file systems, so copying and deleting the old directory could destroy
		// the new one; that case updates the descriptor in place instead.
		if (oldName.equalsIgnoreCase(newName)) {
			//make a special case when the names differ only with case.
			return renameApplicationWithSameNameDifferentCase(oldName, newName);
		}
        
        // Always true here, so the old document base is deleted whenever the import succeeds.
        boolean copyResources = true;
        File oldAppDocBase = null;

		// can we create a new application with that new name?
        checkIfAppCanBeCreated(app.getJ2EEAppName(), newName);

		// get the web descriptor for the old application
		IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
		WebDescriptor	webDescriptor = wasAdapter.getWebDescriptor(app.getJ2EEAppName(), app.getModuleName());
		// todo: need to undeploy the application.
		if (webDescriptor == null) {
			String[] msgInp = {oldName};
			throw new WASAdapterException(20026, msgInp); //MSG_CANT_FIND_WEB_DESCRIPTOR_FOR
		}

		checkAvailability();
		
        oldAppDocBase = webDescriptor.getDocBase();
        File newAppDocBase = null;
		
		try {
			// The new document base is a sibling of the old one, named after the new application.
			newAppDocBase = new File(oldAppDocBase.getParent(), newName);
			WebDescriptor	newwebDescriptor = wasAdapter.createWebDescriptor(webDescriptor.getJ2EEAppName(), newName, '/' + newName, newAppDocBase);
			// The copy happens before the new descriptor is added, so the web server never sees a
			// descriptor for an empty directory.
			FileUtils.copyDirectory(oldAppDocBase, newAppDocBase);
		    wasAdapter.addWebDescriptor(newwebDescriptor);
		} catch (IOException e) {
			Object[] msgInputs = {newName};
			throw new CouldNotCreateException(-414, msgInputs, e); 
		}

		try {
			// the following will remove the cached version of the app 
			// (the one cached with the old name) from the AAS. 
			Object[] instances = app.getTopicElements("instance");
			for (int i=0; i<instances.length; i++) {
				((Director)instances[i]).destroy();
			}
            
            RenameSimpleAppRequest renameReq = new RenameSimpleAppRequest(
                    app.getJ2EEAppName(), oldName, newName, newName);

            //Execute the rename request. Once done, the dir under ZalneNexApps is up to date.                
            renameReq.dispatchRequest();
                        
		} catch (Exception e) {
			Object[] msgInputs = {newName};
			throw new CouldNotCreateException(-414, msgInputs, e); 

		}

        try{
            // The old descriptor is deleted before the import, because the import rejects a name
            // already registered in the map and the new name must be free.
            wasAdapter.deleteWebDescriptor(webDescriptor);
        }catch (Exception e){
			Object[] msgInputs = {newName};
			throw new CouldNotCreateException(-414, msgInputs, e); 
        }

        Application ret = null;
		// Finish the rename by register it as an imported application.
		try{
			// Import runs checkIfAppCanBeCreated again, so it fails if another thread registered
			// the new name in the meantime; by then the old descriptor is gone.
			ret = importApplication(app.getJ2EEAppName(), newName);
		}catch (Exception e){
			Object[] msgInputs = {newName};
			throw new CouldNotCreateException(-414, msgInputs, e); 
		}
		
		//now that we actually have a web descriptor for the new dir, we can delete the old application.
        if (copyResources){
		    // The old directory is deleted only after the import succeeded, so any earlier failure
		    // leaves the original files in place.
		    FileUtils.deleteDirectory(oldAppDocBase);
		}
		
		//try to delete the old application from repository, ignore if we can't
		try {
		    // Repository deletion failures are swallowed so a rename still succeeds when the old
		    // application has no repository entry.
		    app.delete();
		} catch (Exception e) {
			//ignore exceptions to support rename if application should not be found in the repository
		}

        return ret;
	}

	/**
	 * Import an ZalneNex application from the complete application. The specified
	 * complete contains two applications, one for the currently
	 * installed Production application, i.e. BloxServer5.1,
	 * and the newly installed one, ZalneNex Application. The second web application
	 * has a {@link com.zalnenex.server.peer.BloxPeerFactory BloxPeerFactory} and {@link com.zalnenex.server.CustomPropertyDescriptor CustomPropertyDescriptor's}
	 * that inform the application manager which peers to instantiate given a Blox object and indicates properties that appear on the
	 * Blox Config Panel.
	 * @param completeAppName Name of WebSphere complete e.g. BloxServer5.1
	 * @param zalnenexAppName Name of WebSphere web application e.g. ZalneNex%20Application
	 */
	public Application importZalnenexApplication(String completeAppName, String zalnenexAppName)
			throws WASAdapterException, RepositoryException, IOException, NotAvailableException, FileException {
        IWASAdapter wasAdapter = Server.getServer().getWASAdapter();

		Application	out = null;
		WebDescriptor	webDescriptor = wasAdapter.getWebDescriptor(completeAppName, zalnenexAppName);
		if (webDescriptor == null) {
			String[] msgInp = {zalnenexAppName};
			throw new WASAdapterException(20026, msgInp); //MSG_CANT_FIND_WEB_DESCRIPTOR_FOR
		}
		File	dir = webDescriptor.getDocBase();
		// A document base that exists but is a plain file is only reported, not rejected; the
		// import goes on.
		if (dir.exists() && !dir.isDirectory()) {
			Exception	e = new WASAdapterException(20038, new String[] {dir.getPath()});
			new Message(Message.ERROR, getPrimaryName(), e).send();
		}

		out = new Application(webDescriptor.getJ2EEAppName(), webDescriptor.getModuleName());
		out.load();
		// Tag library files are refreshed in the application's own document base each time it is
		// imported or loaded.
		BloxAppUpdater.updateABXTldFiles(out.getDocBase());

		// register it with the application manager
		notifyAdd(out.getPrimaryName(), zalnenexAppName, out, completeAppName);

		// save the application's properties in the repository in case this application does not exist.
 		out.saveOnlyInRepository();

		wasAdapter.generateWebServerConfigFiles();
		
		new Message(Message.INFO, getPrimaryName(), -410, new Object[] {zalnenexAppName}).send();

		return out;
	}

	/**
	 * Import an existing web application as an application and register it
	 * with the application manager.
	 */
	public Application importApplication(String completeAppName, String applicationName) throws RepositoryException, WASAdapterException, NotAvailableException, CouldNotCreateException, AlreadyExistsException, FileException {
        checkAvailability();
        checkIfAppCanBeCreated(completeAppName, applicationName);
        
        IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
		Application	out = null;
		WebDescriptor	webDescriptor = wasAdapter.getWebDescriptor(completeAppName, applicationName);
		if (webDescriptor == null) {
			String[] msgInp = {applicationName};
			throw new WASAdapterException(20026, msgInp); //MSG_CANT_FIND_WEB_DESCRIPTOR_FOR
		}
		File	dir = webDescriptor.getDocBase();
		if (dir.exists() && !dir.isDirectory()) {
			Exception	e = new WASAdapterException(20038, new String[] {dir.getPath()});
			new Message(Message.ERROR, getPrimaryName(), e).send();
		}


		try {
			// Any failure copying tag library files aborts the import before the application is
			// registered.
			BloxAppUpdater.copyABXTldFiles(dir);
		} catch (Exception ex) {
			throw new WASAdapterException(ex);
		}

		// Building, saving and registering the application run under the map lock so no concurrent
		// check for this name can pass while the import is in progress.
		synchronized (applications) {
			try {
			    Application app = new Application(completeAppName, applicationName);
			    app.setModuleName(webDescriptor.getModuleName());
			    app.setJ2EEAppName(webDescriptor.getJ2EEAppName());
			    app.setDocBase(webDescriptor.getDocBase());
			    app.setURI(webDescriptor.getURI());
			    
				//make sure the application has a repository entry for this particular application
		        app.saveOnlyInRepository();
                
                app.importApp();
			    
			    //update the ApplicationManager and the wasAdapter with this new state of affairs
			    out = app;
			    // Marked "external" after importApp so the type is not overwritten by the import.
			    out.setApplicationType("external");
	
				notifyAdd(out.getPrimaryName(), applicationName, out, completeAppName);
	
			    wasAdapter.generateWebServerConfigFiles();
	
			    new Message(Message.INFO, getPrimaryName(), -410, new Object[] {applicationName}).send();
			}
			catch (RepositoryException ex) {
				Object[] msgInputs = {applicationName};
				throw new CouldNotCreateException(-414, msgInputs, ex); 
			}
		}

		return out;
	}



    /**
	 * Check if new application can be created with the necessary props
	 * validate if new ApplicationName is valid
     */
	private void checkIfAppCanBeCreated(String appBaseName, String applicationName) throws AlreadyExistsException, CouldNotCreateException {
	    if (applicationName == null) {
	        throw new IllegalArgumentException("Application name cannot be null");
	    }
	    // Validation uses the combined primary name, not the raw application name, so the same
	    // module under different enterprise apps can be distinct entries.
	    String applicationPrimaryName = BaseAdapter.getAASName(appBaseName, applicationName);
	    
		if (! RepositoryManager.isValidAppName(applicationPrimaryName, true))
			throw new CouldNotCreateException(-413);

		//Check for spaces
		for (int i = 0; i < applicationPrimaryName.length(); i++)
			if (Character.isSpaceChar(applicationPrimaryName.charAt(i)))
				throw new CouldNotCreateException(-413);

		// Make sure we don't have an application already defined with the same name.
		// Applications map does NOT take into account case differences.
		synchronized (applications) {
			// Duplicate names are detected case-insensitively because keys are lower-cased.
			if (applications.get(applicationPrimaryName.toLowerCase()) != null) {
				Object[] msgInputs = {new ZalneNexArg("APPLICATION"), applicationPrimaryName};
				throw new AlreadyExistsException(-120, msgInputs);
			}
		}
	}


    /**
	 * Register that a new application has been created and activated within the product
	 */
	void notifyAdd(String primaryName, String applicationName, Application app, String completeAppName) throws NotAvailableException, FileException {
		synchronized (applications) {
		    // The null check sits inside the lock but before any change, so a null name leaves the
		    // map unchanged.
		    if (primaryName == null) {
		        throw new IllegalArgumentException("Application name cannot be null");
		    }
		    applications.put(primaryName.toLowerCase(), app);

		}
	}


	/**
	 * Notify the application and <code>applicationName</code> that it has been removed from the product.
	 * Do not remove the application from the repository. Send a ClustermanMessage to the rest
	 * of the ApplicationManager peers notifying of the deletion.
	 */
	void notifyDelete(String appBaseName, String applicationName, boolean doBrodcast)
		throws NotAvailableException, FileException, WASAdapterException {

		checkAvailability();

		synchronized (applications) {
		    if (applicationName == null) {
		        throw new IllegalArgumentException("Application moduleName cannot be null");
		    }
			// The key is rebuilt from base and module name the same way checkIfAppCanBeCreated
			// builds it, so it matches the entry that was registered.
			applications.remove(BaseAdapter.getAASName(appBaseName, applicationName).toLowerCase());
		}
        
        IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
		// Regenerate the web server configuration without the removed application
		wasAdapter.generateWebServerConfigFiles();

		// Callers handling a delete received from the cluster pass false, so the message is not
		// broadcast back.
		if (doBrodcast)
			ClusterManager.getManager().broadcastMessage(new ApplicationMessage(appBaseName, applicationName, 1, null));
	}


	/**
	 * Return the {@link com.zalnenex.server.application.Application Application} instance associated with the application
	 * with name <code>name</code>.
	 */
	public Application getApplication(String name) throws NotFoundException, NotAvailableException, CouldNotCreateException, WASAdapterException {
		checkAvailability();

		// exact match?
		Application	app;

		synchronized (applications) {
			// Lookup is case-insensitive; a null name throws NullPointerException.
			app = (Application)applications.get(name.toLowerCase());
			if (app == null) {
				Object[] msgInputs = {new ZalneNexArg("APPLICATION"), name};
				throw new NotFoundException(-121, msgInputs); //ERR_NOT_FOUND
			}
		}
		return app;
	}

	public Application getApplicationByContextPath(String contextPath) throws NotAvailableException {
		checkAvailability();
		Application[] apps = getApplications();
		for (int i=0;i<apps.length;i++) {
			// Throws NullPointerException if a registered application has no context path; returns
			// the first match in unspecified map order.
			if (apps[i].getContextPath().equals(contextPath))
				return apps[i];
		}
		return null;
	}


	/**
	 * Find an application that matches the specified name.
	 * @return matching Application. Null if no application was matched.
	 */
	public Application findApplication(String name) throws CouldNotCreateException, NotAvailableException {
		checkAvailability();
		Application	app = null;
		try {
			app = getApplication(name);
		}
		catch (NotFoundException ex) {
		    // On a miss the application is imported from the server by its primary name; holding
		    // the lock keeps two callers from importing the same one twice.
		    synchronized (applications) {
				try {
					// Not registered yet: try to import it from the web application server
                    IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
					WebDescriptor	webDescriptor = wasAdapter.getWebDescriptorByAASName(name);
					app = importZalnenexApplication(webDescriptor.getJ2EEAppName(), webDescriptor.getModuleName());
				}
				catch (Exception ex2) {
				  	throw new CouldNotCreateException(ex);
				}
	    	}
		}
		catch (Exception ex) {}
		return app;
	}

	/**
	 * Create an application instance for application named <code>name</code>.
	 */
	public Director createApplicationInstance(String name, Session session, String id)
			throws NotAvailableException, CouldNotCreateException, NotAuthorizedException, NotFoundException {
		checkAvailability();
		Application app = findApplication(name);
		if (app == null)
			throw new NotFoundException(-121, new Object[] {new ZalneNexArg("APPLICATION"), name}); //ERR_NOT_FOUND
		return app.createApplicationInstance(session, id);
	}


	/**
	 * Return an array of applications
	 */
	public Application[]	getApplications() {
		Application[]	apps;
		synchronized (applications) {
			// The array is built under the lock so callers can iterate a snapshot while the map
			// changes.
			apps = new Application[applications.size()];
			apps = (Application[])applications.values().toArray(apps);
		}
		return apps;
	}


	/**
	 * Check if the application manager is available for any operation and throw a
	 * {@link com.zalnenex.util.NotAvailableException NotAvailableException} if it's not.
	 */
	private void	checkAvailability() throws	NotAvailableException {
		// Only RUNNING allows operations; a SUSPENDED manager is unavailable too.
		if (serviceState != IService.RUNNING) {
			Object[] msgInputs = {"Application Manager"};
			throw new NotAvailableException(-124, msgInputs); //ERR_IS_NOT_AVAILABLE
		}
	}

	/**
	 * Lookup a {@link com.zalnenex.util.Terminology Terminology} term from
	 * the application manager's terminology property map.
	 */
	public String lookupTerm(String term) {
		if ((term == null) || (termMap == null)) return null;
		String	out = termMap.get(term);
		// "*" is the fallback pattern for any term without its own entry; the term is passed as
		// argument {0}, e.g. pattern "{0}s" and term "Cube" give "Cubes".
		if (out == null) out = termMap.get("*");
		return ((out == null) ? null : MessageFormat.format(out, term));
	}

	/**
	 * Get the property descriptors for all the Applications
	 * in this Application Manager. There is no standard
	 * properties.
	 * @see getCustomPropertyDescriptors
	 */
	public PropertyDescriptor[]	getApplicationPropertyDescriptors() {
		return getApplicationPropertyDescriptors(0);
	}

	/**
	 * Get the property descriptors for any Applications
	 * in this Application Manager.
	 *
	 * @param preset The index to start at.
	 */
	protected PropertyDescriptor[] getApplicationPropertyDescriptors(int preset) {
		// The first preset slots are left null for a subclass to fill; custom descriptors follow,
		// e.g. preset 2 with 3 customs gives length 5 with customs at 2 to 4.
		PropertyDescriptor[]	out = new PropertyDescriptor[preset + customProps.length];
		for (int i = 0; i < customProps.length;) {
			out[preset++] = customProps[i++];
		}
		return out;
	}

	/**
	 * Get the list of {@link com.zalnenex.server.CustomPropertyDescriptor CustomPropertyDescriptors}
	 * associated with this Applications Manager. When populating an
	 * {@link Application} these implementations by the application,
	 * the default map should be used to provide the default values.
	 *
	 * @see getCustomPropertyDefaultMap
	 */
	public CustomPropertyDescriptor[]	getCustomPropertyDescriptors() {
		return customProps;
	}

	/**
	 * Get the application properties filled with the default values
	 * as defined in the individual {@link com.zalnenex.server.CustomPropertyDescriptor CustomPropertyDescriptors}
	 *
	 * @see getCustomPropertyDescriptors
	 */
	public PropertyMap	getCustomPropertyDefaultMap() {
		// Built lazily and cached; setCustomPropertyDescriptors clears it so the next call
		// rebuilds from the new descriptors.
		if (defaultMap == null) {
			defaultMap = new PropertyMap();
			if (customProps != null) {
				for (int i = 0; i < customProps.length; i++) {
					String	defValue = customProps[i].getDefaultValue();
					// Descriptors without a default value are left out of the map instead of being
					// stored as null.
					if (defValue != null) defaultMap.put(customProps[i].getName(), defValue);
				}
			}
		}
		return defaultMap;
	}

	/**
	 * Add custom {@link com.zalnenex.server.CustomPropertyDescriptor CustomPropertyDescriptor} that may be
	 * used by applications.
	 */
	public void setCustomPropertyDescriptors(CustomPropertyDescriptor[] newProps) {
		customProps = newProps;
		defaultMap = null;
		try {
			// Saving also broadcasts to the cluster so other nodes reload their descriptors;
			// repository failures are swallowed, leaving the change only in memory.
			saveCustomProperties(true);
		} catch (RepositoryException ex) {}
	}

	/**
	 * Return the primary name of the application manager.
	 * todo: eventually drive this from the service manager.
	 */
	public String getPrimaryName() {
		return "Application Manager";
	}

	/**
	 * Return the alternate name of the application manager which is for the
	 * application manager it is the same as the primary name
	 */
	public String getAlternateName() {
		return getPrimaryName();
	}

	/**
	 * Returns the Application Manager service description
	 */
	public String getDescription() {
		return ZalneNex.getDefaultString("APPLICATIONMANAGERDESC");
	}


    /**
	 * Return the Application Manager version information
	 */
	public VersionInfo	getVersion() {
		return versionInfo;
	}

	/**
	 * Return a multi lined summary string.
	 */
	public String[]	getSummary() {
		String[]	out = new String[2];
		out[0] = getDescription();
		out[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] {(new Integer(serviceState))});
		return out;
	}

    /**
	 * Return the running state of the application manager.
	 */
	public int getState() {
		return serviceState;
	}

	/**
	 * Start the application manager.
	 * Load the applications and register for cluster messages.
	 */
	public void	startService() {
		// Calling start on a started or suspended manager does nothing; only stopped or disabled
		// managers load.
		if (serviceState == IService.RUNNING || serviceState == IService.SUSPENDED) {
			return;
		}

		long ts = System.currentTimeMillis();

		synchronized (applications) {

			// Applications are loaded under the lock, before cluster listening starts, so incoming
			// messages find the map already filled.
			load();

			ClusterManager.getManager().addListener(this, new Class[] {ApplicationMessage.class, AppMgrMessage.class});
			started = new Date();

			try {
				String elapsed = HTMLUtils.getTimeDifference(ts);
				new Message(Message.SYSTEM, getPrimaryName(), 178, new Object[] {elapsed}).send();
	    	} catch (Throwable e) {}

			// The state becomes started before setUpForApplications, and an adapter failure is
			// only reported, so the manager counts as started even if that set-up fails.
			serviceState = IService.RUNNING;

			try {
				Server.getServer().getWASAdapter().setUpForApplications();
			}
			catch (Exception ex) {
			    new Message(Message.WARNING, getFullName(), ex).send();
			}

		}

	}

	/**
	 * Stop application manager. Shut down all of the applications and clear the
	 * applications map.
	 */
	public void	stopService() {
		synchronized (applications) {
			if ((serviceState == IService.STOPPED) || (serviceState == IService.INIT)) {
				return;
			}
			Application[]	apps = getApplications();
			// Each application is shut down before its entry is removed; the snapshot array avoids
			// changing the map while iterating its values.
			for (int i = 0; i < apps.length;) {
				apps[i++].shutdown();
                applications.remove(apps[i-1].getPrimaryName().toLowerCase());
            }

			ClusterManager.getManager().removeListener(this);
			started = null;
			serviceState = IService.STOPPED;
			// The listener is removed twice; the second call repeats the one above.
			ClusterManager.getManager().removeListener(this);
			new Message(Message.SYSTEM, getPrimaryName(), 101).send();
		}
	}

	/**
	 * Suspend the application manager and all {@link Application Applications}
	 * without shutting them down.
	 */
	public void	suspendService() {
		synchronized (applications) {
			if (serviceState != IService.RUNNING) {
				return;
			}

			Application[]	apps = getApplications();
			for (int i = 0; i < apps.length;) {
				apps[i++].setSuspended(true);
			}

			serviceState = IService.SUSPENDED;
			new Message(Message.SYSTEM, getPrimaryName(), 102).send();
		}
	}

	/**
	 * Resume the running of the suspended
	 * {@link com.zalnenex.server.application.Application Applications}.
	 */
	public void	resumeService() {
		synchronized (applications) {
			if (serviceState != IService.SUSPENDED) {
				return;
			}

			Application[]	apps = getApplications();
			for (int i = 0; i < apps.length;) {
				apps[i++].setSuspended(false);
			}

			serviceState = IService.RUNNING;
			new Message(Message.SYSTEM, getPrimaryName(), 103).send();
		}
	}

	public void	validateService() {
		// todo: make sure that the service environment is okay?
	}

	/**
	 * Return the topic associated with the application manager.
	 */
	public String	getTopicName() {
		return "Service";
	}

	/**
	 * Return the full name of the application manager.
	 */
	public String getFullName() {
		return getTopicName() + " " + getPrimaryName();
	}

	/**
	 * Returns a Statistics instance with the application manager statistics
	 * such as state, running since, version, and number of applications.
	 */
	public Statistics getStatistics() {

		// initialize statistics object
		Statistics stats = new Statistics();
		stats.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[] {new Integer(serviceState)}));
		if (started != null) stats.put("STATRUNNINGSINCE", started);
		stats.put("STATVERSION", versionInfo.toString());
		// Read without the lock, so the count may be slightly stale.
		stats.put("STATSNUMBEROFAPPS", applications.size());
		return stats;
	}

	/**
	 * Return a list of topics supported by the application manager.
	 */
	public String[]	getTopics() {
		return TOPICS;
	}

	/**
	 * Return a list of topic elements for app manager.
	 */
	public Object[]	getTopicElements(String topic) throws NotFoundException {
		if (topic.equalsIgnoreCase(TOPICS[1])) {
			return RenderManager.getRenderManager().getThemes();
		}
		if (topic.equalsIgnoreCase(TOPICS[0])) {
			// Returns a snapshot of the values taken without the lock.
			return applications.values().toArray();
		}
		throw new NotFoundException(-114); //ERR_TOPIC_NOT_FOUND
	}

	/**
	 * Pass in a topic element for app manager, return a string that describes the element.
	 */
	public String topicToString(String topic, Object topicElement) throws NotFoundException {
		if (topic.equalsIgnoreCase(TOPICS[0])) {
			return topicElement.toString();
		}
		throw new NotFoundException(-114); //ERR_TOPIC_NOT_FOUND
	}

	/**
	 * Process a command for the application manager.
	 * Verbs: 1 = shutdown, 2 = add application, 3 = reload themes.
	 */
	public Object	commandVerb(int verbId, Object[] topicElements, CommandTokenizer command) 
		throws	NotSupportedException, CommandException, Exception {

		// handle theme reloading
		Object	topicElement = topicElements[topicElements.length - 1];
		if ((topicElement instanceof String) && TOPICS[1].equalsIgnoreCase((String)topicElement))
		{
			if (verbId == IControl.COMMAND_VERB_LOAD) {
				RenderManager.getRenderManager().loadThemes();
				return Messages.getDefaultMessage(136);
			}
			throw new NotSupportedException();
		}

		if (verbId == IControl.COMMAND_VERB_KILL) ServiceManager.getServiceManager().stopService(this);
		else if (verbId == IControl.COMMAND_VERB_CREATE) {
		    String	name = "";
		    try {
			    name = command.nextToken();
				// The same token is used as both base name and context path.
				createApplication(name, name);
			}
			catch (AlreadyExistsException ex) {
				throw new CommandException(-422, new Object[] {name}); //ERROR_ALREADY_EXISTS
			}
		    catch (Exception ex) {
				throw new InvalidCommandArgumentException(-421); //ERROR_BAD_ARG
			}
		}
		return null;
	}

	/**
	 * Return the application manager primary name and description.
	 */
	public String	toString() {
		return (getPrimaryName() + ": " + getDescription());
	}

	/**
	 * Return the application manager {@link java.beans.PropertyDescriptor PropertyDescriptors}.
	 */
	public PropertyDescriptor[]	getPropertyDescriptors() {
		return null;
	}

	/**
	 * Return the object property specified by <code>propName</code> from the
	 * application manager properties.
	 */
	public String	getObjectProperty(String propName) {
		return null;
	}

	/**
	 * Set object property specified by <code>name</code> with the value <code>value</code>
	 */
	public void	setObjectProperty(String name, String value) {
	}

	/**
	 * Return the object properties.
	 */
	public PropertyMap	getObjectProperties() {
		return null;
	}

	/**
	 * Return the application properties specified by the <code>index</code>.
	 * This property map is specified in the application manager properties.
	 */
	public PropertyMap	getObjectProperties(String index) {
		return null;
	}


	/**
	 * Get the mapping that tells the application manager which
	 * peer classes to instantiate given a blox class name.
	 */
	PropertyMap getBloxToPeerMappingTable() {
		return bloxToPeerLookUpTable;
	}

	/**
	 * Save custom properties / property descriptor to repository.
	 */
	private void saveCustomProperties(boolean broadcastChange) throws RepositoryException {
		// The same repository key is used for writing here and reading in
		// loadCustomPropertyDescriptors; both must change together.
		String key = "applications" + PROPDESC_FILENAME + "/properties";
		PropertyMap propMap = CustomPropertyDescriptor.convertArrayToMap(customProps);
	    RepositoryManager.getRepositoryManager().getWriteJNDIRequest(key, propMap).dispatchRequest();
		if (broadcastChange) ClusterManager.getManager().broadcastMessage(new AppMgrMessage(PROPDESC_FILENAME));
	}

	/**
	 * Save properties to repository.
	 */
	public void save() throws RepositoryException {
		// When a cluster manager exists and it is set not to save on shutdown, nothing is written.
		if (ClusterManager.getManager() != null && !ClusterManager.saveOnShutdown())
			return;

		saveCustomProperties(false);
	}

	/**
	 * Load {@link com.zalnenex.server.CustomPropertyDescriptor CustomPropertyDescriptors} from repository
	 */
	private void loadCustomPropertyDescriptors() {
		try {
			ReadPropertyMapJNDIRequest readPropMapJNDI = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest("applications" + PROPDESC_FILENAME + "/properties");
			PropertyMap map = (PropertyMap)readPropMapJNDI.dispatchRequest();
			// A repository failure leaves the previous descriptors in place.
			customProps = CustomPropertyDescriptor.convertMapToArray(getPrimaryName(), map, getClass());
			defaultMap = null;
		}
		catch (RepositoryException ex) {
		}
	}


	/**
	 * Load the application manager properties taken out of the repository
	 */

	public void	load() {

		loadCustomPropertyDescriptors();

        IWASAdapter wasAdapter = null;
        try{
            // If the adapter cannot be obtained it stays null, and every getWebDescriptor call
            // below fails and is reported per key.
            wasAdapter = Server.getServer().getWASAdapter();
        }catch (Exception e){}
		try {
			termMap = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest("applications" + TERMINOLOGY_FILENAME + "/properties").dispatchRequest();
		}
		catch (RepositoryException ex) {}

		loadApplications(wasAdapter, false);
	}

	/**
	 * Clears the adapter cache and loads the applications not yet known.
	 */
	public void refreshAppsList() {
		IWASAdapter wasAdapter = Server.getServer().getWASAdapter();
		wasAdapter.clearCache();
		loadApplications(wasAdapter, true);
	}

	/**
	 * Reads in the zalnenex applications of the repository; onlyNew leaves out those already known.
	 */
	private void loadApplications(IWASAdapter wasAdapter, boolean onlyNew) {
		// read in zalnenex application properties from the repository
		try {
			String	propKey;
			String enterpriseApp, name;
			//todo: need to modify the JNDI routines to take the category into acount?
			String[]	keys = (String[]) new ListJNDIRequest("applications").dispatchRequest();
            boolean isIBM = Server.getServer().isIBMWebSpherePortal();
            
			synchronized (applications) {
				for (int i = 0; i < keys.length; i++) {
					try {
						if (onlyNew && applications.get(keys[i].toLowerCase()) != null) {
							continue;
						}
						propKey = "applications/" + keys[i] + "/properties";
						PropertyMap	map = (PropertyMap)RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(propKey).dispatchRequest();
						// A missing enterprise app defaults to "", which never matches the skip
						// check below.
						enterpriseApp = map.getProperty("enterpriseapp", "");
						name = map.getProperty("name");

                        //skip FF
                        if (isIBM && enterpriseApp.startsWith("ApplicationStudio") && name.equals("FastForward")) {
                            continue;
                        }
						WebDescriptor wd = wasAdapter.getWebDescriptor(enterpriseApp, name);
						// Repository entries without a deployed descriptor are skipped silently
						// instead of being registered.
						if (wd != null) {
							Application application = new Application(enterpriseApp, name);

							application.load();
							BloxAppUpdater.updateABXTldFiles(application.getDocBase());
							applications.put(application.getPrimaryName().toLowerCase(), application);
						}

					}
					catch (Exception ex) {
						new Message(Message.ERROR, getPrimaryName(), -401, new Object[] {keys[i]}, ex).send();
					}
				}
			}
		}
		catch (RepositoryException ex) {
			new Message(Message.VERBOSE, getPrimaryName(), ex).send();
		}
	}

	private void loadApplicationAfterClusterMessage(ApplicationMessage message) throws RepositoryException, WASAdapterException {
		Application	app;
		// Map keys are always lower-cased primary names, so every lookup, put and remove
		// lower-cases its name; a key stored in another case would never be found or removed.
		String		key = message.mOriginalKey.toLowerCase();

		// The lookup, the create-if-missing and the final put all run under the same lock, so two
		// cluster messages for one key cannot both create an Application and overwrite each
		// other's entry.
		synchronized (applications) {
			// see if we already have that underlying application.
			app = (Application)applications.get(key);
			if (app == null) {

				// an application does not already exist, so create it and save it in the application manager map.
				app = new Application(message.j2eeAppName, message.moduleName);

                // make sure the application we are about to load is really there before continuing.
                if (Server.getServer().getWASAdapter().getWebDescriptor(message.j2eeAppName,message.moduleName) != null) {
    				app.loadFromWebApplicationServer();
                }

			}

			if (message.mNewProperties != null)
				try {
					app.setProperties(message.mNewProperties);
				} catch (InvalidPropertyException ex) {
					new Message(Message.ERROR, "ApplicationManager", ex).send();
					// Returning here leaves the map unchanged for an unknown key, because the put
					// below is skipped when the new properties are rejected.
					return; // todo: may need to cancel the send message request
				}

			boolean useAdmEE = "true".equalsIgnoreCase(System.getProperty("zalnenex.admin.appserver.multiMachine"));

			// save all application properties to the WAS application deployment descriptor
			// when running multi-machine on WebLogic.
			if (Server.getServer().isWeblogic() && (useAdmEE == true)) app.saveInWebApplicationServer(true,true);	

			// save the application in the application manager's map.
			applications.put(key, app);
		}

		// load() runs outside the lock so repository reads do not block other map access; the
		// entry is already visible to other threads before it finishes loading.
		app.load();
	}


	/**
	 * Receive notification of an {@link com.zalnenex.server.cluster.AbstractClusterMessage AbstractClusterMessage}.
	 */
	public void clusterMessageReceived(AbstractClusterMessage message, boolean fromMe) {
		// if we caused the message, get out of here!
		if (fromMe) return;
		// pass all clusterman messages received from foreign cluster to this method.
		if (message instanceof ApplicationMessage) handleAppMessage((ApplicationMessage)message);
		else handleAppMgrMessage((AppMgrMessage)message);
	}

	private void handleAppMgrMessage(AppMgrMessage message) {

		if (message.mOriginalKey.equalsIgnoreCase(PROPDESC_FILENAME))
			loadCustomPropertyDescriptors();
	}


	/**
	 * Handle a ClusterMan message from another product instance.
	 * Request types: 1 = delete, 3 = update, 4 = load.
	 */
	private void handleAppMessage(ApplicationMessage message) {

		switch (message.mRequestType) {
			case 1:
				synchronized (applications) {
					// A delete request only acts on an application this node already holds; an
					// unknown key is silently ignored.
					Application	app = (Application)applications.get(message.mOriginalKey.toLowerCase());
					if (app != null) try { app.delete(true, true); } catch (Exception ex) {new Message(Message.INTERNAL, "Application Manager", ex).send();}
				}
				break;
			case 3:
				synchronized (applications) {
					Application	app = (Application)applications.get(message.mOriginalKey.toLowerCase());
					// The entry is removed under the old key before loading under the new one, so
					// if the load fails the application disappears from the map rather than
					// staying under a stale name.
					applications.remove(message.mOriginalKey.toLowerCase());
					Application	mwApp = new Application(message.j2eeAppName, message.mNewKey);
					try {
						mwApp.load();
						applications.put(mwApp.getPrimaryName().toLowerCase(), mwApp);
					} 
					catch (RepositoryException ex) { new Message(Message.ERROR, "Application Manager", -420, new Object[] {message.mOriginalKey, ex}).send(); }
					catch (WASAdapterException ex) { new Message(Message.ERROR, "Application Manager", -420, new Object[] {message.mOriginalKey, ex}).send(); }
				}
				break;
			case 4:
				try {
					loadApplicationAfterClusterMessage(message);
				} catch (RepositoryException ex) { new Message(Message.ERROR, "Application Manager", -420, new Object[] {message.mOriginalKey, ex}).send();
				} catch (WASAdapterException ex) { new Message(Message.ERROR, "Application Manager", -420, new Object[] {message.mOriginalKey, ex}).send(); }
				break;
			default:
				new Message(Message.FATAL, "Application Manager", "Internal error: Bad request type = " + message.mRequestType).send();
		}
	}

	/**
	 * Get a list of all the applications specified for this bloxserver
	 *
	 * @param resolveNames true if the primary names of the applications are needed
	 * @return String[] Array containing the codenames (or primary names) of the applications
	 */
	public String[] getListOfAllApplications(boolean resolveNames) {
	    String[] out = null;
        try {
            out = (String[]) new ListJNDIRequest("applications").dispatchRequest();
            if (resolveNames) {
                //get the primary names of the application
                for (int i=0; i<out.length; i++) {
                    try {
                        out[i] = getApplication(out[i]).getPrimaryName();
                    } catch (Exception ex) {
                        //ignore exceptions when retrieving the application for the name
                    }
                }
            }
         }         catch (RepositoryException ex) {
             new Message(Message.ERROR, getFullName(), ex).send();
         }
         // Returns null if the repository listing fails.
         return out;
	}
}
