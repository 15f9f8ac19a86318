package com.zalnenex.admin.tools.migration.tomcat;

import com.zalnenex.admin.tools.AdminToolBean;
import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.adapter.WebModule;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.BloxAppUpdater;
import com.zalnenex.util.FileUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This bean supports Tomcat Application Migration tool. It provides methods
 * to:
 *
 * <ul>
 *	<li>Identify applications in a directory which have a deployment descriptor,
 *      but are not known to the application server</li>
 *  <li>Copy specified applications to the current server configuration's
 *      default applications directory</li>
 *  <li>Update the default WEB-INF/web.abx file with the correct TLD
 *      locations</li>
 *  <li>Create a Deployment Descriptor for the application</li>
 *  <li>Deploy the application</li>
 * </ul>
 *
 * @see         TomcatAppMigrationWizard
 */
public class TomcatAppMigrationTool implements AdminToolBean {

    // The version of the servlet spec we'll create in the DD.
    protected static final String TARGET_SERVLET_SPEC = "2.4";

    /**
     * The base pathname of the directory containing the applications to
     * migrate.
     */
    private String applicationsBase = null;

    /**
     * Set to true when applicationsBase has been updated. Used to detect
     * changes to the value of applicationsBase (so we can rebuild the
     * applications list when that value changes).
     */
    private boolean baseChanged = true;

    /**
     * An array of applications that are not currently configured in the
     * application server.
     */
    private String[] undeployedApps;

    /**
     * The subset of the undeployedApps array containing the applications
     * to migrate.
     */
    private String[] appsToImport;

    /**
     * A map containing the results of the migration process. The keys are
     * application names, the values objects of type String (for success
     * or a failed import) or AdminToolException (for failure).
     */
    private Map events;

    /**
     *  Constructs a TomcatAppMigrationTool bean.
     */
    public TomcatAppMigrationTool() {
        applicationsBase = null;
        baseChanged = true;
        events = new HashMap();
    }

    /**
     * Gets the base directory. This is the path to the directory containing
     * the subdirectories for each application to migrate.
     * @return String the application base directory.
     */
    public String getApplicationsBase() {
        return applicationsBase;
    }

    /**
     * Sets the base directory. This is the path to the directory containing
     * the subdirectories for each application to migrate.
     * @param base the application base directory.
     */
    public void setApplicationsBase(String base) {
        applicationsBase = base;
        baseChanged = true;
    }

    /**
     * Gets the names of the applications that are not known to the
     * application server. It is the list of applications that may be
     * migrated.
     */
    public String[] getUndeployedApps() {
        // The scan runs again only after setApplicationsBase() or on first use. Otherwise the
        // cached array is returned unchanged.
        if (undeployedApps == null || baseChanged == true) {
            // applicationsBase must name an existing directory. listFiles() returns null
            // otherwise, and the loop below would then throw.
            File base = new File(applicationsBase);
            File contents[] = base.listFiles();
            List appList = new ArrayList();
            for (int i = 0; i < contents.length; i++) {
                // Only subdirectories that contain WEB-INF/web.xml count as applications.
                File webXmlFile = new File(contents[i], "WEB-INF/web.xml");
                if (webXmlFile.exists()) {
                    String appName = contents[i].getName();
                    appList.add(appName);
                }
            }
            try {
                IWASAdapter adapter = Server.getServer().getWASAdapter();
                List tempUndeployed = new ArrayList();
                for (Iterator iter = appList.iterator(); iter.hasNext();) {
                    String name = (String) iter.next();
                    // An app counts as undeployed when the server has no descriptor for it under
                    // the empty J2EE app name.
                    if (adapter.getWebDescriptor("", name) == null) {
                        tempUndeployed.add(name);
                    }
                }
                // Re-create the undeployed applications array.
                undeployedApps = (String[])
                    tempUndeployed.toArray(new String[tempUndeployed.size()]);
            }
            catch (WASAdapterException wae) {
                // When the server cannot be queried, this returns null rather than a partial list,
                // and callers treat null as "no apps".
                undeployedApps = null;
            }

            // This is cleared even after a failure, so a null result stays cached until the base
            // is set again.
            baseChanged = false;
        }
        return undeployedApps;
    }

    /**
     * Gets the selected applications that are to be migrated.
     */
    public String[] getAppsToImport() {
        return appsToImport;
    }

    /**
     * Sets the names of the applications that are to be migrated.
     * @param appNames The name of the  applications.
     */
    public void setAppsToImport(String[] appNames) {
        appsToImport = appNames;
    }

    /**
	 * After the execution of the <code>execute()</code> method, this
     * property contains a map with an entry listing the resulting
     * status for each application to be migrated. If the execution
     * was successful for an application, the value is "Success".
     * Otherwise it contains the AdminToolException, or a String with
     * the error message if the application could not be imported.
	 */
    public Map getExecuteEvents() {
        return events;
    }

    /*
     * This is invoked once all of the applications to import have been
     * selected to initiate all of the following:
     *
     *	Copy the application to the default applications directory
     *  Configure the application in the application server
     *  Install the Zalnenex required components into the application
     *  Update the servlet specification version in the descriptor
     */
    public void execute() throws AdminToolException {
        // There is nothing to migrate unless the selection page has stored a list.
        if (appsToImport == null) {
            return;
        }
        
        Server server = Server.getServer();

        ApplicationManager appMgr = null;
        try {
            appMgr = (ApplicationManager)
            ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
        } 
        catch (NotFoundException e) {
            new Message(
				Message.ERROR, 
				getPrimaryName(), 
				21001, 
				new String[] { getPrimaryName() }, 
				e).send();

			throw new AdminToolException(
				21001, 
				new String[] { getPrimaryName() }, 
				e);
        }
        IWASAdapter wasAdapter = server.getWASAdapter();

        for (int i = 0; i < appsToImport.length; i++) {
            // Get the app name.
            String appName = appsToImport[i];
            // Is the app known to the application server already?
            WebDescriptor dd = null;
            try {
                // If the server cannot be queried, the whole run stops. Apps already processed
                // keep their entries in events.
                dd = wasAdapter.getWebDescriptor("", appName);
            }
            catch (WASAdapterException wae) {
                new Message(
					Message.ERROR, 
					getPrimaryName(), 
					21001, 
					new String[] { getPrimaryName() }, 
					wae).send();
					
				throw new AdminToolException(
					21001, 
					new String[] { getPrimaryName() }, 
					wae);
            }
            // An app that is already deployed is skipped and gets no entry in events.
            if (dd != null) {
                // If so, don't do any work...
                continue;
            }

            // The order matters. Copy first so the doc base exists, then deploy, then fix the TLDs
            // and the servlet spec in the copied tree. The first failure records its exception and
            // moves on to the next app.
            try {
                /*
                 * Copy the app to the default applications directory.
                 */
                File appHome = copyApp(wasAdapter, appName);

                /*
                 * Create a DD and web module for the app, and add
                 * the DD to the server config.
                 */
                dd = new com.zalnenex.server.adapter.WebDescriptor();
                WebModule wm = new WebModule();
                wm.setModuleName(appName);
                wm.setJ2EEAppName("");
                wm.setContextPath("/" + appName);
                wm.setDocBase(appHome);
                dd.setWebModule(wm);

                // Now add the app to the server (and deploy it).
                deploy(appMgr, wasAdapter, dd);
                
                // Make sure web.abx points to the correct TLD location.
                updateTLDs(appName, appHome);

                // Now update the servlet spec to the target version.
                updateServletSpec(dd);
            } 
            catch (AdminToolException ate) {
                events.put(appName, ate);
                continue;
            }
            // deploy() may already have stored an import-failure message. That message must not be
            // overwritten with "Success".
            if (events.get(appName) == null) {
                events.put(appName, "Success");
            }
        }
    }

    /*
     * Make sure that web.abx points to the correct TLD location, using
     * the common utility BloxAppUpdater.
     */
    protected void updateTLDs(String appName, File appHome)
        throws AdminToolException
    {
        try {
            BloxAppUpdater.updateABXTldFiles(appHome);
        }
        catch(IOException ioe) {
            new Message(
				Message.WARNING, 
				getPrimaryName(), 
				21503, 
				new String[] { appName }, 
				ioe).send();
				
			throw new AdminToolException(
				21503, 
				new String[] { appName }, 
				ioe);
        }
    }

    /*
     * Convert the supplied DD to the target servlet spec and save it.
     */
    protected void updateServletSpec(WebDescriptor dd)
        throws AdminToolException
    {
        String appName = null;
        try {
            appName = dd.getModuleName();
            // The descriptor is converted to TARGET_SERVLET_SPEC and then persisted. A failure in
            // either step is reported as error 21502.
            dd.convertToServletSpec(TARGET_SERVLET_SPEC);
            dd.save();
        }
        catch (WASAdapterException wae) {
            new Message(
				Message.WARNING, 
				getPrimaryName(), 
				21502, 
				new String[] { appName }, 
				wae).send();
				
			throw new AdminToolException(
				21502, 
				new String[] { appName }, 
				wae);
        }
    }

    /*
     * Create an entry for the app in the server configuration and then
     * import the application. A failed import is only recorded in the
     * events map and logged.
     */
    protected void deploy(ApplicationManager appMgr,
                          IWASAdapter wasAdapter,
                          WebDescriptor dd)
        throws AdminToolException
    {
        String appName = null;
        try {
            appName = dd.getModuleName();
            // Only a failure to add the descriptor is thrown. An import failure is recorded in
            // events and logged, and execute() then continues with the TLD and spec updates.
            wasAdapter.addWebDescriptor(dd);
            try {
                appMgr.importApplication("", appName);
            }
            catch (Exception e) {
                events.put(appName, Messages.getDefaultMessage(21506, new String[] { appName}));
                new Message(
					   Message.WARNING, 
					   getPrimaryName(), 
					   21506, 
					   new String[] { appName }, 
					   e).send();
            }
        }
        catch (Exception e) {
            new Message(
				Message.WARNING, 
				getPrimaryName(), 
				21501, 
				new String[] { appName }, 
				e).send();
            throw new AdminToolException(
				21501, 
				new String[] { appName }, 
				e);
        }
    }

    /*
     * This method copies the application from the app base directory to
     * the default applications directory. We're essentially using the
     * default applications directory as a staging area.
     */
    protected File copyApp(IWASAdapter wasAdapter, String appName)
        throws AdminToolException
    {
        try {
            File appHome = new File(wasAdapter.getWASDefaultAppsHome(),
                                    appName);
            File origHome = new File(applicationsBase, appName);
            // When the source directory already is the default apps directory, nothing is copied,
            // because the directory would be copied onto itself.
            if (!appHome.equals(origHome)) {
                FileUtils.copyDirectory(origHome, appHome);
            }
            return appHome;
        } catch(Exception e) {
            new Message(
				Message.WARNING, 
				getPrimaryName(), 
				21500, 
				new String[] { appName }, 
				e).send();
				
            throw new AdminToolException(
				21500, 
				new String[] { appName }, 
				e);
        }
    }

    protected String getPrimaryName() {
    	return "Tomcat Migration Utility";
    }
}
