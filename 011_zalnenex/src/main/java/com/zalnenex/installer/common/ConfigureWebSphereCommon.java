/*
 * Locates and checks an application server installation for the installer panel. It finds the
 * install directory in the Windows registry, lists startup scripts in its bin directory, copies
 * panel values into installer variables and validates the chosen directory. It also prints the
 * summaries. populateVariables writes $WAS_HOME$ and related variables, and validate reads them
 * back, checks the start file and product version, then records product, version and default
 * profile. validate also saves the UI mode and ICU4J option in static fields that isIcu4JInstall
 * reads, so it must run first; the version, profile-home and config-directory helpers read the
 * variables these steps leave behind.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.FindInFile;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.installer.websphere.DetectDefaultWebSphereProfile;
import com.zalnenex.installer.websphere.DetectWebSphereProductInfo;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.util.nativelib.win32.Registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The constructor is private, so the panel instance comes only from getInstance, while the static
 * helpers are called with no instance at all.
 */
public class ConfigureWebSphereCommon extends ZalnenexCommonPanel {

    public static final String  WS5_START_FILE_WIN      = "setupCmdLine.bat";
    public static final String  WS5_START_FILE_UNIX     = "setupCmdLine.sh";
    public static final String  WEBSPHERE_PORTAL_SERVER = "WebSphere_Portal";
    /**
     * Holds the value of $ABXICU4J$ captured by validate; it stays null until validate accepts a
     * directory.
     */
    private static String       abxIcu4J                = null;
    /**
     * Holds the value of $INSTALLER_UI$, captured by validate at the same moment as the ICU4J
     * option.
     */
    private static String       installer_ui           = null;
    private static ZalnenexCommonPanel singleton                    = null;

    // Constants for use in installer variables.
    public static final String IA_VARIABLE_WEBSPHERE_PRODUCT         = "$WEBSPHERE_PRODUCT$";
    public static final String IA_VARIABLE_WEBSPHERE_PROFILE         = "$WEBSPHERE_PROFILE$";
    public static final String IA_VARIABLE_WEBSPHERE_DEFAULT_PROFILE = "$WEBSPHERE_DEFAULT_PROFILE$";
    public static final String IA_VARIABLE_WEBSPHERE_CELL            = "$WEBSPHERE_CELL$";
    public static final String IA_VARIABLE_WEBSPHERE_NODE            = "$WEBSPHERE_NODE$";
    public static final String IA_VARIABLE_WEBSPHERE_SERVER          = "$WEBSPHERE_SERVER$";
    public static final String IA_VARIABLE_JMX_PORT                  = "$WEBSPHERE_JMX_PORT$";
    public static final String IA_VARIABLE_JMX_USER                  = "$WEBSPHERE_JMX_USER$";
    public static final String IA_VARIABLE_JMX_PASSWORD              = "$WEBSPHERE_JMX_PASSWORD$";
    public static final String IA_VARIABLE_PORTAL_PATH               = "$WEBSPHERE_PORTAL_PATH$";
    public static final String IA_VARIABLE_MANUAL_DEPLOYMENT         = "$WEBSPHERE_MANUAL_DEPLOYMENT$";
    public static final String WEBSPHERE_MAJOR_VERSION               = "5";
    public static final String WEBSPHERE_MINOR_VERSION               = "1";
    /**
     * getWebSphereInstallDir compares against these integer forms: a registry version below 5.1 is
     * skipped, while 5.1, 5.2 or 6.0 are considered.
     */
    public static final int    WEBSPHERE_MAJOR_VERSION_INT           = 5;
    public static final int    WEBSPHERE_MINOR_VERSION_INT           = 1;

    /**
     * These are name prefixes, not exact names: a file in lib/ext is marked when its name starts
     * with any entry, so "poi-" matches every poi- jar and "db2" matches any file whose name
     * begins with db2.
     */
    private static String[] filesToDelete = { "cubing.jar", "db2", "aasreporting.jar", "aasserver.jar", "ncpro.jar", "xercesImpl.jar",
            "rpmadapter.jar", "avalon.jar", "xalan.jar", "aasreputil.jar", "bforeport.jar", "xml-apis.jar", "pdfserver.jar", "poi-",
            "icu4j", "ldap.jar" };

  /**
   * Creates the instance on the first call and hands back that same object on every later call.
   */
  public static ZalnenexCommonPanel getInstance() {
    if (singleton == null) {
      singleton = new ConfigureWebSphereCommon();
    }
    return singleton;
  }

    /**
     * Constructor - private
     */

    private ConfigureWebSphereCommon() {
    // nothing
    }

    /*
     * Deletes unused jars from an older installation
     * 
     * @param WasHome
     * @throws FatalInstallException
     */
    public static void deleteOldJars(String WasHome) throws FatalInstallException {

        // Every file examined or removed below lives in <WasHome>/lib/ext.
        File wasExt = new File(new File(WasHome, "lib"), "ext");
        Properties prop = new Properties();

        try {
            File abxJars = new File(wasExt, "abx_jars.properties");
            // With no properties list, the directory is treated as an older layout only when
            // aasserver.jar is present; when neither file exists nothing is touched.
            if (!abxJars.exists()) {
                File testJar = new File(wasExt, "aasserver.jar");
                if (testJar.exists()) {
                    getLog().println(getResource("Log.DeletingOldJars"), true);
                    File[] files = wasExt.listFiles();
                    for (int i = 0; i < files.length; ++i) {
                        // Directories are skipped, so only plain files are matched against the
                        // prefixes.
                        if (files[i].isFile() == true) {
                            for (int j = 0; j < filesToDelete.length; ++j) {
                                if (files[i].getName().startsWith(filesToDelete[j])) {
                                    getLog().println(files[i].getName(), true);
                                    try {
                                        // Files are only marked for deletion when the JVM exits,
                                        // so they stay in place for the rest of the install.
                                        files[i].deleteOnExit();
                                    } catch (Exception de) {
                                        getLog().printStackTrace(de);
                                    }
                                }
                            }
                        }
                    }
                    getLog().println(getResource("Log.FinishDeletingOldABXJars"), true);
                }
            } else {
                getLog().println(getResource("Log.FoundABXJars"), true);

                // Each key of the properties file is taken as a file name under lib/ext; the
                // values are ignored.
                FileInputStream fis = new FileInputStream(abxJars);
                prop.load(fis);
                fis.close();

                getLog().println(getResource("Log.DeletingOldJars"), true);

                Enumeration enumeration = prop.keys();

                while (enumeration.hasMoreElements()) {
                    String element = (String) enumeration.nextElement();
                    File f = new File(wasExt, element);
                    try {
                        f.deleteOnExit();
                    } catch (Exception de) {
                    }
                }
                getLog().println(getResource("Log.FinishDeletingOldABXJars"), true);

                // The list file is removed at once, while the jars it names are removed only at
                // exit.
                abxJars.delete();
            }

        } catch (Exception e) {
            // Any failure, such as an unreadable properties file, becomes a fatal install error
            // whose message ends with the exception class name and its message.
            String errorMsg = LocaleResource.getResource("ConfigureWebSphere.Error.DeleteJarFiles") + e.getClass().getName() + ": "
                    + e.getLocalizedMessage();
            getLog().printStackTrace(e);
            throw new FatalInstallException(errorMsg);
        }
    }

    public static boolean isPortal(com.zerog.ia.api.pub.VariableAccess va) {
        // A path that is empty or only whitespace counts as no portal.
        String portalpath = va.substitute(IA_VARIABLE_PORTAL_PATH).trim();
        if (portalpath.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Finds the WebSphere installation path
     * 
     * @return java.lang.String
     */
    public static String getWebSphereInstallDir(com.zerog.ia.api.pub.VariableAccess va) {
        String installLocation = "";
        // Off Windows there is no registry to search, so the empty string is returned at once.
        if (!isWindows())
            return installLocation;
        getLog().println("Looking for  WebSphere installation directory.");

        String[] searchKeys = null;
        String WAS_STANDALONE_KEY = "HKEY_LOCAL_MACHINE\\Software\\IBM\\WebSphere Application Server\\";
        String WAS_EXPRESS_KEY_DASH = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere Application Server - Express\\";
        String WAS_EXPRESS_KEY_COMMA = "HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\WebSphere Application Server, Express\\";

       // Keys are tried in this order, and the first version entry whose directory passes the bin
       // check is returned.
       searchKeys = new String[] { WAS_STANDALONE_KEY, WAS_EXPRESS_KEY_COMMA, WAS_EXPRESS_KEY_DASH };
        for (int ii = 0; ii < searchKeys.length; ii++) {
            String keyString = searchKeys[ii];
	    System.out.println("WebSphereInstallDir: Checking key " + keyString);
		// The try sits inside the key loop, so a failure on one key is logged and the remaining
		// keys are still tried.
		try {
		    SimpleRegistryManager srm = OSUtil.getWindowsRegistryManager();
		    String[] rootKeyName = new String[1];
		    int main = Registry.splitKey(keyString, rootKeyName);
		    // 131097 = KEY_READ
		    int rkey = Registry.openKey(main, rootKeyName[0], 131097);
		    /*
		     * HKLM\\Software\\IBM\\WebSphere Application Server <rkey> __4.0 <key1> __4.1 __5.0
		     */
		    // Enumerate the entries looking for a matching version
		    int cnt = Registry.queryKeySubKeyCnt(rkey);
		    for (int i = 0; i < cnt; i++) {
		        String key = Registry.enumKey(rkey, i);
		        System.out.println("Found version "+key);
		        // Subkey names are read as versions: "5.1.0" gives major 5 and minor 1, and a
		        // missing minor stays 0, so "6" reads as 6.0.
		        StringTokenizer st = new StringTokenizer(key, ".");
		        int major = 0;
		        int minor = 0;
		        try {
		            if (st.hasMoreTokens()) {
		                String s = st.nextToken();
		                major = Integer.parseInt(s);
		            }
		            if (st.hasMoreTokens()) {
		                String s=st.nextToken();
		                minor = Integer.parseInt(s);
		            }
		        } catch (Exception e) {
		        	// A part that is not a number, such as in "5.x", skips only that one entry.
		        	System.out.println("Unable to parse webspere version "+key+" found in windows registry");
		            continue;
		        }
		        // Example: 4.1 fails the major test and 5.0 the minor test, while 5.1 and 6.0 go
		        // on to the location lookup.
		        if (major < WEBSPHERE_MAJOR_VERSION_INT) continue;
		        if (major == WEBSPHERE_MAJOR_VERSION_INT && minor < WEBSPHERE_MINOR_VERSION_INT) continue;
		            // InstallLocation is read from the version subkey, named by appending the
		            // subkey name to the searched key.
		            String location = (String) srm.getRegistryKeyValue(keyString+key, "InstallLocation");
		        if (location == null || location.equals(""))
		            continue;
		            File f = new File(location);
		        // A location counts only if it has a bin directory itself or under AppServer;
		        // otherwise the next version entry is checked.
		        if (new File(f, "bin").exists())
		            return f.getAbsolutePath();
		        f = new File(f, "AppServer");
		        if (new File(f, "bin").exists())
		            return f.getAbsolutePath();
		    }
		} catch (Exception fileExists) {
	            getLog().println(
		            "Cannot find WebSphere Express installation directory: " + fileExists.getClass().getName() + ": "
		                    + fileExists.getLocalizedMessage());
		}
		
    
	}
        // Still empty when no key yields a usable directory.
        return installLocation;
    }

    /**
     * Return a list of start up files in the appropariate ($WAS_HOME$/bin) directory
     * 
     * @param install_dir the WebSphere root directory
     * @param isWindows true if running on a Windows system
     */
    public static Vector getStartFiles(String install_dir, boolean isWindows) {
        File bin_dir = new File(install_dir, "bin");
        Vector start_file_names = new Vector();
        Vector extensions = new Vector();

        getLog().println("looking for start files...");
        // A missing bin directory gives an empty vector rather than an error.
        if (!bin_dir.exists() || !bin_dir.isDirectory()) {
            getLog().println(bin_dir.toString() + " does not exist or is not a directory");
            return start_file_names;
        }

        // On Windows, .cmd files are scanned before .bat, so every .cmd match comes before any
        // .bat match in the result.
        if (isWindows) {
            extensions.add(".cmd");
            extensions.add(".bat");
        } else {
            extensions.add(".sh");
        }

        File[] files = bin_dir.listFiles();
        getLog().println("There are " + files.length + " files in the " + bin_dir.toString() + " directory");
        for (int i = 0; i < extensions.size(); i++) {
            String ext = (String) extensions.elementAt(i);
            for (int j = 0; j < files.length; j++) {
                String fileName = files[j].getName();
                // The extension test ignores case, so START.BAT matches .bat.
                if (fileName.toLowerCase().endsWith(ext)) {
                    File f = files[j];
                    getLog().println("Looking at " + fileName + " to see if it is a startup file");
                    if (isStartupFile(f, isWindows)) {
                        getLog().println("Startup file found: " + f);
                        // Only the bare file name is stored; the bin directory is not part of it.
                        start_file_names.add(f.getName());
                    }
                }
            }
        }
        return start_file_names;
    }

    /**
     * Returns true if the file 1) exists 2) is a file and 3) contains one of the following lines:
     * com.ibm.ejs.sm.server.AdminServer | -Dws.ext.dirs= | com.ibm.ws.bootstrap.WSLauncher |
     * -classpath
     * 
     * @param startup_file a java.io.File referencing a WebSphere start up file (WAS bin directory)
     * @param isWindows true if running on a windows system
     * @return true if the above listed criteria are met
     */
    private static boolean isStartupFile(File startup_file, boolean isWindows) {
        // the strings that need to be in a startup file, the search calls
        // foundLine()
        // which means that all tokens will be found on a single line
        String tokens[] = { "com.ibm.ejs.sm.server.AdminServer", "-Dws.ext.dirs=", "com.ibm.ws.bootstrap.WSLauncher", "-classpath" };

        String line = null;
        boolean found = false;

        // A missing path or a directory gives false without opening anything.
        if (!startup_file.exists() || !startup_file.isFile()) {
            getLog().println("File '" + startup_file.toString() + "' does not exist or is not a file");
            return false;
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(startup_file));

            // On Windows the file is read line by line and the search stops at the first line that
            // FindInFile.foundLine accepts.
            if (isWindows) {
                while ((line = br.readLine()) != null) {
                    if (FindInFile.foundLine(line, tokens)) {
                        found = true;
                        break;
                    }
                }
            } else {
                // On other systems the whole reader is handed to FindInFile.foundAllInFile, and an
                // exception from it counts as not found.
                try {
                    found = FindInFile.foundAllInFile(br, tokens);
                } catch (Exception e) {
                    getLog().printStackTrace(e);
                    found = false;
                }
            }
            br.close();
        } catch (IOException ioe) {
            // A read error is logged and the result stays as it was, false unless a matching line
            // was already seen.
            getLog().printStackTrace(ioe);
        }
        return found;
    }

    /**
     * Take values from common panel (harvested from data model) and store in the passed
     * VariableAccess
     * 
     * @param Hashtable holds values harvested from Data Model by May Panel
     * @param com.zerog.ia.api.pub.VariableAccess va installer variables for use by panel
     */

    public void populateVariables(java.util.Hashtable valuesTable, com.zerog.ia.api.pub.VariableAccess va) {

        // Root directory
        String WAS_HOME = (String) valuesTable.get("WasHome");
        // If WasHome has an AppServer subdirectory, $WAS_HOME$ points there instead: /opt/was
        // becomes /opt/was/AppServer.
        File srv_dir = new File(WAS_HOME, "AppServer");
	if(srv_dir.exists() && srv_dir.isDirectory())
            WAS_HOME = srv_dir.getAbsolutePath();
        IAVariableStore.setVariable(va, "$WAS_HOME$", WAS_HOME);

        // Start file
        String startFile = (String) valuesTable.get("WebSphereStartFile");
        // The start file and version are written only when present, so an absent key leaves that
        // variable untouched.
        if (startFile != null) {
            IAVariableStore.setVariable(va, "$WEBSPHERE_START_FILE$", startFile);
        }

        // Version
        String version = (String) valuesTable.get("WebSphereVersion");
        if (version != null) {
            IAVariableStore.setVariable(va, "$WAS_VERSION$", version);
        }

        // Cluster Install
        String clusterInstall = (String) valuesTable.get("WebSphereClusterInstall");
        // Only the exact string "true" enables manual deployment; null, "TRUE" or "yes" all store
        // "false".
        if (clusterInstall != null && clusterInstall.equals("true")) {
            IAVariableStore.setVariable(va, IA_VARIABLE_MANUAL_DEPLOYMENT, "true");
        } else {
            IAVariableStore.setVariable(va, IA_VARIABLE_MANUAL_DEPLOYMENT, "false");
        }

    }

    /**
     * Check installer variables for validity, store result of validity check
     * 
     * @param com.zerog.ia.api.pub.VariableAccess installer variables for use by panel
     * @throws PanelException if invalid entry for installer variables
     */
    public void validate(com.zerog.ia.api.pub.VariableAccess va) throws PanelException {

        /***********************************************************************
         * Verify that Websphere is installed and and can be enabled for zalnenex
         * 
         */
        // pull out relevant variables
        String WAS_HOME = va.substitute("$WAS_HOME$");
        // These are the variables populateVariables wrote, after any switch to the AppServer
        // subdirectory.
        String WEBSPHERE_START_FILE = va.substitute("$WEBSPHERE_START_FILE$");

        // Create File descriptors to files being checked
        File srv_dir = new File(WAS_HOME, "bin");
        // The start file is resolved as $WAS_HOME$/bin/<start file>, so it must name a file
        // directly inside bin.
        File websphere_start_file = new File(srv_dir, WEBSPHERE_START_FILE);
        getLog().println("looking for file: " + websphere_start_file.toString());

        // Check the locations submitted manually
        // if either file is not valid, throw a panel exception

        if (websphere_start_file.exists() && websphere_start_file.isFile()) {
	    // get version information from the wasversion.xml file
	    DetectWebSphereProductInfo dpi = new DetectWebSphereProductInfo(WAS_HOME);
	    try {
		// Any failure to load version data is reported as an invalid directory, the same message
		// as a missing start file.
		dpi.loadProductInfo();
	    }
	    catch(Exception  e) {
		System.out.println("Could not load version info");
		throw new PanelException(getResource("ConfigureWebSphere.Error.Title"), getResource("ConfigureWebSphere.Error.InvalidDirectory"));
	    }
	    String version = dpi.getVersion_string();
	    // A version below the minimum gives an error naming both the found version and the
	    // minimum.
	    if (!dpi.isVersionOK()) {
	    	throw new PanelException(getResource("ConfigureWebSphere.Error.Title"), LocaleResource.getResource("ConfigureWebSphere.Error.InvalidInstall", version, DetectWebSphereProductInfo.getMinimumVersionString()));
	    }
	    // Version and product are recorded only after both checks pass; printUpgradeSummary later
	    // prints them.
	    IAVariableStore.setVariable(va, "$WAS_VERSION$", version, false);
	    IAVariableStore.setVariable(va, IA_VARIABLE_WEBSPHERE_PRODUCT, dpi.getProduct_name(), false);
	    // The default profile detected under the server root is stored along with them.
	    String profilepath = DetectDefaultWebSphereProfile.detect(WAS_HOME);
	    IAVariableStore.setVariable(va, IA_VARIABLE_WEBSPHERE_DEFAULT_PROFILE,profilepath, false);
	    
            // These values are kept in static fields because isIcu4JInstall reads them later with
            // no access to the variables.
            installer_ui = va.substitute("$INSTALLER_UI$");
            abxIcu4J = va.substitute("$ABXICU4J$");

	    return;
        }
        System.out.println("could not locate start file:" + websphere_start_file.getAbsolutePath());
	// Reached whenever the start file is missing or is not a regular file.
	throw new PanelException(getResource("ConfigureWebSphere.Error.Title"), getResource("ConfigureWebSphere.Error.InvalidDirectory"));
    }
    
    
    public static String getProfileHome(com.zerog.ia.api.pub.VariableAccess va) {
      // Versions not starting with 6 or 7 use the server root as home; for 6.x and 7.x the chosen
      // profile name is looked up in the map stored under ChooseWebSphereServerCommon.PROFILE_MAP.
      if (!isWebSphere6(va) && !isWebSphere7(va)) return va.substitute("$WAS_HOME$");
      String profileName = va.substitute("$WEBSPHERE_PROFILE$");
      HashMap  profileMap = (HashMap) va.getVariable(ChooseWebSphereServerCommon.PROFILE_MAP);
      // Gives null when the profile name is not a key of the map.
      return (String)profileMap.get(profileName);
    }
    
   public static String getAbsoluteConfigDir(com.zerog.ia.api.pub.VariableAccess va) {
       // Example: a profile home of /opt/was/profiles/p1 gives /opt/was/profiles/p1/config.
       File f = new File(getProfileHome(va),"config");
       return f.getAbsolutePath();
   }
    /**
     * Get name of panel
     * 
     * @return String as keyword used for Locale getResource while printing Upgrade Summary lines
     */
    public String getName() {
        // Used as the resource keyword for the summary lines, as the comment above describes.
        return "CONFIGURE_WEBSPHERE";
    }

    /**
     * Print summary output to the given writer
     * 
     * @param PrintWriter for summary output
     * @param com.zerog.ia.api.pub.VariableAccess va - installation variables accessed by panel
     */
    public void printUpgradeSummary(PrintWriter pw, com.zerog.ia.api.pub.VariableAccess va) {

        /********************************************************************
         * Root directory
         */
        printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.WebSphere.RootDir"), va.substitute("$WAS_HOME$"), true);

        // The product name printed here is the one validate stored from the detected product data.
        printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.WebSphere.Product"), va.substitute("$WEBSPHERE_PRODUCT$"), true);

        /********************************************************************
         * Version: Server version
         */
        printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.WebSphere.Version"), va.substitute("$WAS_VERSION$"), true);

        /********************************************************************
         * StartFile: Server Start File
         */
        printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.WebSphere.StartFile"), va
                .substitute("$WEBSPHERE_START_FILE$"), true);

        /********************************************************************
         * ClusterInstall
         */
        printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.WebSphereClusterInstall"), va
                .substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$"), true);

    }

    /**
     * Print pre-install summary output; same as the upgrade summary
     * 
     * @param PrintWriter for summary output
     * @param com.zerog.ia.api.pub.VariableAccess va - installation variables accessed by panel
     */
    public void printPreInstallSummary(PrintWriter pw, com.zerog.ia.api.pub.VariableAccess va) {
        // Pre-install and upgrade summaries print the same five lines.
        printUpgradeSummary(pw, va);
    }

    /**
     * @param com.zerog.ia.api.pub.VariableAccess installer variables for use by panel
     * @return boolean true if user chose WebSphere (not Other)
     */
    public boolean isSelected(com.zerog.ia.api.pub.VariableAccess va) {
        // pull variables from data model
        String server = va.substitute("$WAS$");
        // The test is case-sensitive and matches anywhere in $WAS$, so any value containing
        // WebSphere selects this panel.
        if (server.indexOf("WebSphere") == -1)
            return false;
        return true;
    }

    public static boolean isWebSphere6(com.zerog.ia.api.pub.VariableAccess va) {
        String version = va.substitute("$WAS_VERSION$");
        return version.startsWith("6");
    }

    public static boolean isWebSphere7(com.zerog.ia.api.pub.VariableAccess va) {
        String version = va.substitute("$WAS_VERSION$");
        return version.startsWith("7");
    }

    public static boolean isIcu4JInstall() {
        // True when $ABXICU4J$ was yes in any case or the UI mode is anything but silent, so only
        // a silent run without yes gives false; validate must have run first to fill both fields.
        if (abxIcu4J.equalsIgnoreCase("YES") || !installer_ui.equalsIgnoreCase("SILENT"))
            return true;
        else
            return false;
    }
}
