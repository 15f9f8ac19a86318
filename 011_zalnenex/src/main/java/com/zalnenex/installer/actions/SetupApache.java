/*
 * Integrates an Apache web server with Tomcat on install and reverses this on uninstall. install
 * rewrites httpd.conf from a backup, dropping earlier mod_jk.conf and /aas/ proxy lines and
 * appending an Include of mod_jk.conf, then adds an ApacheConfig Listener to server.xml through
 * SetupTomcat. Each setup step that runs writes one UTF string to the uninstall log: the conf
 * directory first, then the server.xml path, or a sentinel text if that step did not finish.
 * uninstall reads them back in that order to restore both files. A setup failure becomes a
 * FatalInstallException.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Backup;
import com.zalnenex.util.TextFormat;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * setupApache prepares Apache Webserver to run with TomCat and Zalnenex.
 * Apache/conf/httpd.conf gets an Include line for mod_jk.conf appended, and an
 * org.apache.jk.config.ApacheConfig Listener is added to server.xml.
 *
 */
public class SetupApache extends ZalnenexAction {

    /**
     * Chosen once at class load from os.name: modules/mod_jk.dll on Windows, libexec/mod_jk.so
     * elsewhere; it becomes the Listener's modJk attribute.
     */
    public static String MOD_JK;
    /**
     * Same text as the sentinel written to the uninstall log when a step does not finish; the
     * uninstall methods compare against that literal.
     */
    private static final String INSTALL_LOG_ERR = "SetupApache: could not integrate";

    static {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("windows") >= 0) {
            MOD_JK = "modules/mod_jk.dll";
        }
        else {
            MOD_JK = "libexec/mod_jk.so";
        }
    }

    /**
    * Return description for uninstall
    * @return <code>String</code>
    */
    public String getUninstallStatusMessage() {
        return getResource("SetupApache.Title");
    }

    /**
    * Return description for install
    * @return <code>String</code>
    */
    public String getInstallStatusMessage() {
        return getResource("SetupApache.Title");
    }

    /**
    * Install apache for use.
    * @param ip
    * @throws InstallException
    */
    public void install(InstallerProxy ip) throws InstallException {
        getLog().printLogFileSubject(getInstallStatusMessage());
        try {
            // setupListener runs whenever setupHttpdConf returns, including its early returns for
            // a missing httpd.conf or failed backup; only an exception skips it.
            setupHttpdConf(ip);
            setupListener(ip);
        }
        catch (Exception ex) {
            getLog().printlnError("Error in configuring Apache: " + ex.getClass().getName() + ": " + ex.getLocalizedMessage());
            throw new FatalInstallException(ex.getClass().getName() + ": " + ex.getLocalizedMessage());
        }
    }//install()

    public void uninstall(UninstallerProxy up) throws InstallException {
        try {
            // These reads must follow the write order of install: conf directory first, then
            // server.xml path.
            String confFile = up.getLogInput().readUTF();
            String serverXml = up.getLogInput().readUTF();
            uninstallHttpdConf(confFile);
            uninstallListener(serverXml);
        }//try
        catch (Exception ex) {
            getLog().printStackTrace(ex);
            throw new NonfatalInstallException(ex.getClass().getName() + ": " + ex.getLocalizedMessage());
        }//catch
    }//uninstall

    /**
    * Back up httpd.conf, drop earlier mod_jk / aas proxy lines and append an
    * Include of mod_jk.conf. The conf directory is written to the uninstall log.
    */
    protected void setupHttpdConf(InstallerProxy ip) throws FileNotFoundException, IOException {
        // Example: with $WAS_HOME$ as C:\was the line becomes Include
        // "C:/was/conf/auto/mod_jk.conf" after the backslash replacement.
        String include = ip.substitute("Include \"$WAS_HOME$/conf/auto/mod_jk.conf\"");
        include = TextFormat.replace(include, "\\", "/");
        String information = "SetupApache: could not integrate";
        try {
            File webServerHome = new File(ip.substitute("$WEB_SERVER_HOME$"));
            File conf = new File(webServerHome, "conf");
            File httpdConf = new File(conf, "httpd.conf");
            // Returning here leaves the sentinel as the logged value, so uninstall later rejects
            // this entry.
            if (!httpdConf.exists()) {
               getLog().printlnError(LocaleResource.getResource("Log.FileDoesNotExist",
                                                                    httpdConf.toString()));
                
                return;
            }//if
            // The original goes to a backup first; a null backup leaves httpd.conf untouched.
            File httpdConfZalneNexBackup = Backup.backupFile(httpdConf);
            if (httpdConfZalneNexBackup == null) {
                return;
            }//if
            // Reading from the backup and writing over httpd.conf keeps the untouched original for
            // uninstall to restore.
            BufferedReader reader = new BufferedReader(new FileReader(httpdConfZalneNexBackup));
            PrintWriter writer = new PrintWriter(new FileWriter(httpdConf));
            String line = null;
            do {
                line = reader.readLine();
                if(line != null) {
                    if(!aasSetupLine(line)){
                        writer.println(line);
                    }
                }
            }while(line != null);
            // Because the filter drops any line containing mod_jk.conf, a rerun replaces the old
            // Include instead of adding a second one.
            writer.println(include);
            getLog().println(LocaleResource.getResource("Log.AddedTo", include, httpdConf.toString()),
                                                           true);
            writer.flush();
            writer.close();

            // Reached only when the rewrite completes; on any earlier exit the sentinel stays.
            information = conf.toString();
        }//try
        finally {
            // The finally runs on every path, early returns included, so each call leaves exactly
            // one entry for uninstall to read.
            ip.getLogOutput().writeUTF(information);
            getLog().println(LocaleResource.getResource("Log.WriteToUnInstallLog",
                                                                         information), true);
        }//finally
    }

    /**
    * Add listener element to server.xml. Back up file as we go.
    */
    protected void setupListener(InstallerProxy ip) throws IOException {
        String information = "SetupApache: could not integrate";
        try {
            String listenerType = "org.apache.jk.config.ApacheConfig";
            // Pairs of attribute name and value: className, forwardAll=false, noRoot=false and
            // modJk set to MOD_JK.
            String[] properties = { "className", listenerType, "forwardAll",
                                                 "false", "noRoot", "false", "modJk", MOD_JK };
            String[][] existsParams = {{"className", listenerType}}; // don't add again

            // Add Listener element with attributes to server.xml (after.)
            File serverXml = SetupTomcat.addElement(ip, "Listener", properties, false, true, existsParams);

            // A null result leaves the sentinel as the logged value.
            if (serverXml != null) {
                getLog().println(LocaleResource.getResource("Log.AddedTo", "Listener",
                                                                  serverXml.toString()),
                                                               true);
                information = serverXml.getAbsolutePath();
            }//if
        }//try
        finally {
            ip.getLogOutput().writeUTF(information);
            getLog().println(LocaleResource.getResource("Log.WriteToUnInstallLog",
                                                                         information), true);
        }//finally
    }

    protected void uninstallHttpdConf(String confDirString) {
        // The sentinel means install recorded no conf directory; the exception becomes a
        // NonfatalInstallException in uninstall, and the listener restore is then not reached.
        if (confDirString.equals("SetupApache: could not integrate")) {
            throw new IllegalArgumentException(
                "SetupApache: could not integrate uninstallHttpdConf");
        }//if
        File confDir = new File(confDirString);
        String httpdName = "httpd.conf";
        File httpdOld = new File(confDir, httpdName);
        // The restore relies on the backup name used by Backup.backupFile being
        // httpd.conf.ZalnenexBackup.
        File httpdSaved = new File(confDir, httpdName + ".ZalnenexBackup");
        if (httpdOld.exists()) {
            // The current httpd.conf is deleted only when a backup exists to replace it; otherwise
            // it is left in place.
            if (httpdSaved.exists() && !httpdOld.delete()) {
                getLog().println("Could not delete file: " + httpdOld.toString());
            }//if
        }//if
        else {
            getLog().println(httpdOld + " does not exist");
        }//else
        if (httpdSaved.exists()) {
            // renameTo reports failure by returning false rather than throwing, so a failed
            // restore is only logged.
            if (!httpdSaved.renameTo(httpdOld)) {
                getLog().println(
                    "Could not rename " + httpdSaved + " to " + httpdOld);
            }//if
        }//if
        else {
            getLog().println(
                httpdSaved + " does not exist to be renamed to " + httpdOld);
        }
        getLog().println("Uninstalled: " + httpdOld.toString());
    }

    protected void uninstallListener(String serverPath) {
        if (serverPath.equals("SetupApache: could not integrate")) {
            throw new IllegalArgumentException(
                "SetupApache: could not integrate uninstallApacheConfigListener");
        }//if
        File server = new File(serverPath);
        SetupTomcat.restoreServerXml(server);
        getLog().println("Uninstalled: " + server.toString());
    }

    private boolean aasSetupLine(String line) {
        boolean foundIt = false;
        String tempLine = line.toLowerCase(Locale.ENGLISH);
        if (tempLine.indexOf("mod_jk.conf") > -1
            || tempLine.indexOf("proxypass /aas/") > -1
            || tempLine.indexOf("proxypassreverse /aas/") > -1) {
            getLog().println("found mod_jk.conf or aas line: " + tempLine);
            foundIt = true;
        }//if
        return foundIt;
    }
}
