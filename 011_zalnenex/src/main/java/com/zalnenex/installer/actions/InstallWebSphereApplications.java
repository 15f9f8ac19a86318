/*
 * Deploys two EAR files into a WebSphere server through ZalnenexScript on install, and removes
 * them on uninstall. Install first runs ConfigureWebSphereCommon.deleteOldJars on $WAS_HOME$. It
 * then puts the install directory, and the JDBC driver directory when that exists, into server
 * variables and registers shared libraries under those variables. Next it installs or updates
 * ZalnenexPlatform before ApplicationStudio. Install saves the profile home in $PROFILE_PATH$;
 * uninstall reads it to start the wsadmin client before ZalnenexScript.init and the removals. Both
 * directions catch any Exception and only log it, so no InstallException leaves this class.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.CleanUpCollector;
import com.zalnenex.installer.util.ICleanUpTask;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.websphere.ZalnenexScript;
import com.zalnenex.installer.websphere.WSAdminClient;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Installs the Zalnenex platform and studio EARs into WebSphere and registers their shared
 * libraries; uninstall removes both, the libraries and the variables install created.
 */
public class InstallWebSphereApplications extends ZalnenexAction
{
    public static final String ABX_ADDITIONAL_DRIVERS = "ABX_ADDITIONAL_DRIVERS";
    public static final String ABX_INSTALL_DIR = "ABX_INSTALL_DIR";
    public String getUninstallStatusMessage()
    {
        return getResource("InstallWebSphereApplications.InstallStatus");
    }
    
    public String getInstallStatusMessage()
    {
        return getResource("InstallWebSphereApplications.InstallStatus");
    }
    
    public void install(InstallerProxy ip) throws InstallException
    {
        try
        {
            getLog().printLogFileSubject(getResource("InstallWebSphereApplications.InstallStatus"));
            String wasHome = ip.substitute("$WAS_HOME$");
            String abxHome = ip.substitute("$AAS_HOME$");
            // Drops one trailing slash or backslash, e.g. C:\abx\ becomes C:\abx, so the value
            // stored in ABX_INSTALL_DIR joins with /lib and the other child paths without a
            // doubled separator.
            if (abxHome.endsWith("\\") || abxHome.endsWith("/"))
                abxHome = abxHome.substring(0, abxHome.length() - 1);
            ConfigureWebSphereCommon.deleteOldJars(wasHome);
            File sharedLibsFile = new File(abxHome, "bin/InstallLibraries.xml");
            // Shared libraries are uninstalled before the list in InstallLibraries.xml is
            // registered again.
            ZalnenexScript.uninstallSharedLibraries();
            // The variable is set before registering libraries whose path is the literal
            // ${ABX_INSTALL_DIR}/lib, so WebSphere resolves the location through the variable
            // rather than a fixed path.
            ZalnenexScript.setServerVariable(ABX_INSTALL_DIR, abxHome);
            ZalnenexScript.installSharedLibrariesXML(sharedLibsFile, "${" + ABX_INSTALL_DIR + "}/lib");
            File additionalDrivers = new File(ip.substitute("$JDBC_DRIVER_DIR$"));
            // The additional-drivers variable and the abx_additional library exist only when
            // $JDBC_DRIVER_DIR$ names an existing path; uninstall removes the variable either way.
            if (additionalDrivers.exists())
            {
                ZalnenexScript.setServerVariable(ABX_ADDITIONAL_DRIVERS, additionalDrivers.getAbsolutePath());
                ZalnenexScript.installSharedLibraryDirectory("abx_additional", "${" + ABX_ADDITIONAL_DRIVERS + "}");
            }
            ZalnenexScript.setAdmin(ip.substitute("$WEBSPHERE_JMX_USER$"));
            String major = null;
            String was_version = ip.substitute("$WAS_VERSION$");
            // Keeps only the first character of $WAS_VERSION$, e.g. 8.5.5 gives 8; an empty
            // version throws here, lands in the catch and skips both deployments.
            major = was_version.substring(0, 1);
            ZalnenexScript.setWasVersion(major);
            File src = new File(abxHome, "installableApps");
            File platform = new File(src, "ZalnenexPlatform.ear");
            File studio = new File(src, "ApplicationStudio.ear");
            String server = ip.substitute("$WEBSPHERE_SERVER$");            
            installEAR("ZalnenexPlatform", platform);
            Log.getLog().println(LocaleResource.getResource("InstallWebSphereApplications.install.success", "ZalnenexPlatform", server));
            // Only ZalnenexPlatform gets an explicit starting weight (1000), set once it is
            // deployed and before the studio EAR is handled.
            ZalnenexScript.updateApplicationStartingWeight("ZalnenexPlatform", 1000);
            installEAR("ApplicationStudio", studio);
            Log.getLog().println(LocaleResource.getResource("InstallWebSphereApplications.install.success", "ApplicationStudio", server));
            // Saved for uninstall, which reads $PROFILE_PATH$ to initialize the wsadmin client.
            ip.setVariable("$PROFILE_PATH$", ConfigureWebSphereCommon.getProfileHome(ip));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.getLog().printlnError(LocaleResource.getResource("InstallWebSphereApplications.install.failure"));
            Log.getLog().printlnError(e.getMessage());
        }
    }
    /**
     * A missing or non-file EAR is skipped without a log entry; otherwise an application already
     * installed under that name is updated from the file, else the file is installed fresh.
     */
    private void installEAR(String ear, File f) throws Exception
    {
        if (!f.exists() || !f.isFile())
            return;
        if (ZalnenexScript.isApplicationInstalled(ear))
            ZalnenexScript.updateApplication(ear, f.getAbsolutePath());
        else
            ZalnenexScript.installApplication(f.getAbsolutePath());

    }
    
    /**
     * Does nothing when the application is absent, so uninstall still proceeds after a partial
     * install.
     */
    private void uninstallEAR(String ear) throws Exception
    {
        if (ZalnenexScript.isApplicationInstalled(ear))
            ZalnenexScript.uninstallApplication(ear);
    }
    
    public void uninstall(UninstallerProxy up) throws InstallException
    {
        try
        {
            String profile = up.substitute("$PROFILE_PATH$");
            String abxHome = up.substitute("$AAS_HOME$");
            File abxHomeFile = new File(abxHome);
            File dataDir = new File(abxHomeFile, "UninstallerData");
            // The wsadmin client must be initialized before ZalnenexScript.init, as the comment
            // below notes.
            WSAdminClient.initialize(profile, true);
            // Closing and saving the wsadmin session is queued through CleanUpCollector rather
            // than done here; PerformCleanup's uninstall runs the queued tasks through
            // performUninstallTasks.
            CleanUpCollector.addUninstall(new ICleanUpTask()
            {
                public void go(IAProxy ip) throws Exception
                {
                    WSAdminClient.getWSAdminClient().closeAndSave();
                }});
            String cell = up.substitute("$WEBSPHERE_CELL$");
            String node = up.substitute("$WEBSPHERE_NODE$");
            String server = up.substitute("$WEBSPHERE_SERVER$");
            // assumes the wsadmin client has already been initialized
            ZalnenexScript.init(dataDir.getAbsolutePath());
            ZalnenexScript.setCell(cell);
            ZalnenexScript.setNode(node);
            ZalnenexScript.setServer(server);
            // Applications are removed first, then the shared libraries, then the node and server
            // variables.
            uninstallEAR("ZalnenexPlatform");
            uninstallEAR("ApplicationStudio");
            ZalnenexScript.uninstallSharedLibraries();
            // Each application has a node variable of the form WS_EAR_<name>, such as
            // WS_EAR_ZalnenexPlatform.
            String variable = "WS_EAR_" + "ZalnenexPlatform";
            ZalnenexScript.removeNodeVariable(variable);
            variable = "WS_EAR_" + "ApplicationStudio";
            ZalnenexScript.removeNodeVariable(variable);
            ZalnenexScript.removeServerVariable(ABX_INSTALL_DIR);
            ZalnenexScript.removeServerVariable(ABX_ADDITIONAL_DRIVERS);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
