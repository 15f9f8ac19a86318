package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.InstallLocationCommon;
import com.zalnenex.installer.exception.InvalidPatchInstallationException;
import com.zalnenex.installer.exception.InvalidVersionUpgradeException;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.DocumentationUtil;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.installer.util.PatchInstaller;
import com.zalnenex.installer.util.Version;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Locale;

/**
 * Install action that seeds installer variables before any panel runs: product names, platform
 * defaults, installation type and, on Windows interactive runs, a prior install directory found in
 * the registry.
 */
public class InitialSetup extends ZalnenexAction {
	/**
	 * Order matters: setupInstallationType must run before initializeDefaultVariables, because the
	 * defaults branch on $INSTALLER_TYPE$, and setupProductNames must run before
	 * checkRegistryForPreviousInstalls, which builds a registry key from $SHORT_PRODUCT_NAME$.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		LocaleResource.initialize(ip);
		OSUtil.init(ip);
		
		// Set the installation type
		setupInstallationType();
		
		// This installation is a patch if there is an embedded class
		setIsPatchInstaller(ip);
		
		// Redirect standard output to the progress file, if one is writable
	   	File progressHandler = new File(ip.substitute("$PROGRESS_FILE$"));
	   	// The progress file is only used when it already exists as a writable regular file;
	   	// otherwise standard output is left unchanged.
	   	if (progressHandler.exists() && progressHandler.isFile() && progressHandler.canWrite()) {
	   		FileOutputStream fo = null;
	   		try {
	   		    // Opening the stream truncates the existing progress file; the stream is kept open
	   		    // because System.out now writes to it.
	   		    fo = new FileOutputStream(progressHandler);
		   		System.setOut(new PrintStream(fo));
	   		} catch (FileNotFoundException e) {
	   			e.printStackTrace();
	   		}
	   	}		

		DocumentationUtil.initializeDocumentationDescriptionFile(ip);
		
		//Initializes required variables with default values
		initializeDefaultVariables(ip);
		
		//If this is Windows, remove the old JNI DLLs
		if(isWindows()){
			deleteOldJNIDLLs(ip);
		}

		//Sets the product names based on what the product name is (ie: IBM Zalnenex <version>)
		setupProductNames(ip);
		
		// Sets the appropriate strings in the variables to be used on the action pane and in the
		// Localization_${LOCALE}.properties files to be used as folder names for the Documentation, 
		// Javadoc, and utilities directories.
		setupL10NFolderNames(ip);
		
		// Runs after initializeDefaultVariables so a found webapps directory is recorded in the
		// same variable store.
		tryToFindInternalWebappsDirectory();
		
		// Set also $AAS_HOME$
		IAVariableStore.setVariable(ip, "$AAS_HOME$", installerProxy.substitute("$USER_INSTALL_DIR$"));
		
		// Check Silent Mode and verify we are not upgrading from an unsupported version.
		if ( ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent") ) {
			// A silent run has no panel to check the target, so the previous install is detected
			// and validated here; a disallowed version upgrade aborts with -2, an invalid patch
			// with -3.
			try {
				InstallLocationCommon.detectPreviousInstallation(ip, ip);
				InstallLocationCommon.checkValidUpgrade(ip);
			} 
			catch (InvalidVersionUpgradeException e) {
				e.printStackTrace();
				ip.abortInstallation(-2);
			}
			catch (InvalidPatchInstallationException e) {
				e.printStackTrace();
				ip.abortInstallation(-3);
			}
		}
		
		// When running in silent mode, existing values must be copied to the variable store
		if ( ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent") ) {
			// Copies the current value into the variable store, so the stored value matches the
			// live one.
			IAVariableStore.setVariable(ip, "$INSTALLER_UI$", installerProxy.substitute("$INSTALLER_UI$"));
			// Do not force ICU4J installation in Silent Mode
			if ( installerProxy.substitute("$ABXICU4J$") != null ) {
				IAVariableStore.setVariable(ip, "$ABXICU4J$", installerProxy.substitute("$ABXICU4J$"));
			}
			else {
				// $ABXICU4J$ falls back to YES only when substitute returns null.
				IAVariableStore.setVariable(ip, "$ABXICU4J$", "YES");
			}
		}
		
		// If Windows, check registry for previous install directories
		if (isWindows()) {
			// The registry lookup is skipped in silent mode so a previous install directory cannot
			// override the values a silent run supplied.
			if ( !ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent") ) {
				checkRegistryForPreviousInstalls();
			}
		}

	}

	private void setIsPatchInstaller(InstallerProxy ip) {
		// A patch installer is recognised only by PatchInstaller finding its embedded class; the
		// flag is stored as the string "true" or "false".
		String isPatch = PatchInstaller.getPatchInstallerClass() != null ? "true" : "false";
		getLog().println("InitialSetup: Is this a Patch/FixPack installer? " + isPatch);
		ip.setVariable("$PATCH_INSTALLER$", isPatch);
	}

	/**
	 * Initializes required variables with default values.
	 */
	private void initializeDefaultVariables(VariableAccess vs) {
		// Always default application server as Websphere
		IAVariableStore.setVariable(vs, "$WAS$", "WebSphere");
		// Every default below is stored as a string, including numeric ones such as ports, heap
		// sizes in the units the variable uses, and the extra disk space in bytes.
		IAVariableStore.setVariable(vs, "$AAS_INSTANCE_NAME$", "ZalnenexAnalysis");
		// Default clustering to false
		IAVariableStore.setVariable(vs, "$CLUSTER_ENABLED$", "false");
		IAVariableStore.setVariable(vs, "$CLUSTER_PORT$", "7855");
		IAVariableStore.setVariable(vs, "$CLUSTER_SUBNET_MASK$", "255.255.255.0");
		IAVariableStore.setVariable(vs, "$SERVER_LOG_FILENAME$", "Server.log");
		IAVariableStore.setVariable(vs, "$ENABLE_SERVER_LOG$", "true");
		IAVariableStore.setVariable(vs, "$DEFAULT_MESSAGE_LEVEL$", "INFO");
		IAVariableStore.setVariable(vs, "$SAVE_ON_EXIT$", "true");
		
		IAVariableStore.setVariable(vs, "$DEVELOPER_DISK_SPACE_ADDITIONAL$", "110000000");
		IAVariableStore.setVariable(vs, "$LOG_FILENAME$", "zalnenex_install_log.html");
		IAVariableStore.setVariable(vs, "$JRE_HEAP_INITIAL$", "256");
		IAVariableStore.setVariable(vs, "$JRE_HEAP_MAX$", "512");
		IAVariableStore.setVariable(vs, "$REQUEST_PORT$", "80");
		
		// Exactly one platform branch applies; on a platform none of them matches, only the common
		// defaults above are set.
		if (OSUtil.isWindows()) {
			IAVariableStore.setVariable(vs, "$APACHE_MOD_DIR$", "modules");
			// DWE installs derive WebSphere, Java and metadb locations from $DWE_INSTALL_DIR$, so
			// that variable must already hold the DWE root.
			if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "c:\\Program Files\\IBM\\ISWarehouse\\Zalnenex");	
				IAVariableStore.setVariable(vs, "$WAS_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"\\AppServer");
				IAVariableStore.setVariable(vs, "$JAVA_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"\\AppServer\\java");	
				IAVariableStore.setVariable(vs, "$METADB_FILE$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"\\Config\\metadb.properties");	

			} else {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "c:\\Program Files\\IBM\\Zalnenex");	
			}
			IAVariableStore.setVariable(vs, "$TELNET_CONSOLE_PORT$", "23");
			IAVariableStore.setVariable(vs, "$IIS_WEB_SERVER$", "Default Web Site");
			IAVariableStore.setVariable(vs, "$IIS_EXECUTABLE_DIR$", "Scripts");
			IAVariableStore.setVariable(vs, "$WEBSPHERE_START_FILE$", "setupCmdLine.bat");
			IAVariableStore.setVariable(vs, "$WIN_JAVA_CODEPAGE$", "1252");
			IAVariableStore.setVariable(vs, "$WIN_DOS_CODEPAGE$", "437");
		} else if (OSUtil.isAIX()) {
			IAVariableStore.setVariable(vs, "$APACHE_MOD_DIR$", "libexec");
			if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/IBM/ISWarehouse/Zalnenex");
				IAVariableStore.setVariable(vs, "$WAS_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer");	
				IAVariableStore.setVariable(vs, "$JAVA_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer/java");	
				IAVariableStore.setVariable(vs, "$METADB_FILE$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/Config/metadb.properties");	

			} else { //Standalone
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/usr/Zalnenex");	
			}
			IAVariableStore.setVariable(vs, "$TELNET_CONSOLE_PORT$", "20023");
			IAVariableStore.setVariable(vs, "$LIBPATH_VAR$", "LIBPATH");
			IAVariableStore.setVariable(vs, "$WEBSPHERE_START_FILE$", "setupCmdLine.sh");
		} else if (OSUtil.isSolaris()) {
			IAVariableStore.setVariable(vs, "$APACHE_MOD_DIR$", "libexec");
			if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/IBM/ISWarehouse/Zalnenex");	
				IAVariableStore.setVariable(vs, "$WAS_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer");	
				IAVariableStore.setVariable(vs, "$JAVA_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer/java");	
				IAVariableStore.setVariable(vs, "$METADB_FILE$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/Config/metadb.properties");	

			} else {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/Zalnenex");		
			}
			IAVariableStore.setVariable(vs, "$TELNET_CONSOLE_PORT$", "20023");
			IAVariableStore.setVariable(vs, "$LIBPATH_VAR$", "LD_LIBRARY_PATH");
			IAVariableStore.setVariable(vs, "$WEBSPHERE_START_FILE$", "setupCmdLine.sh");
		} else if (OSUtil.isLinux()) {
			IAVariableStore.setVariable(vs, "$APACHE_MOD_DIR$", "libexec");
			if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/IBM/ISWarehouse/Zalnenex");	
				IAVariableStore.setVariable(vs, "$WAS_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer");	
				IAVariableStore.setVariable(vs, "$JAVA_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer/java");	
				IAVariableStore.setVariable(vs, "$METADB_FILE$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/Config/metadb.properties");	

			} else {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/Zalnenex");		
			}
			IAVariableStore.setVariable(vs, "$TELNET_CONSOLE_PORT$", "20023");
			IAVariableStore.setVariable(vs, "$LIBPATH_VAR$", "LD_LIBRARY_PATH");
			IAVariableStore.setVariable(vs, "$WEBSPHERE_START_FILE$", "setupCmdLine.sh");
		} else if (OSUtil.isHPUX()) {
			IAVariableStore.setVariable(vs, "$APACHE_MOD_DIR$", "libexec");
			if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/IBM/ISWarehouse/Zalnenex");	
				IAVariableStore.setVariable(vs, "$WAS_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer");	
				IAVariableStore.setVariable(vs, "$JAVA_HOME$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/appServer/java");	
				IAVariableStore.setVariable(vs, "$METADB_FILE$", installerProxy.substitute("$DWE_INSTALL_DIR$")+"/Config/metadb.properties");	

			} else {
				IAVariableStore.setVariable(vs, "$USER_INSTALL_DIR$", "/opt/Zalnenex");		
			}
			IAVariableStore.setVariable(vs, "$TELNET_CONSOLE_PORT$", "20023");
			IAVariableStore.setVariable(vs, "$LIBPATH_VAR$", "LD_LIBRARY_PATH");
			IAVariableStore.setVariable(vs, "$WEBSPHERE_START_FILE$", "setupCmdLine.sh");
		}
		
	}

	/**
	 * Sets the appropriate strings in the variables to be used on the action pane and in the
	 * Localization_${LOCALE}.properties files to be used as folder names for the Documentation, 
	 * Javadoc, and utilities directories.
	 * 
	 * @param ip
	 */
	protected void setupL10NFolderNames(InstallerProxy ip) {
		IAVariableStore.setVariable(ip, "$L10N_DOCUMENTATION$", getResource("Documentation.Documentation"));
		IAVariableStore.setVariable(ip, "$L10N_JAVADOC$", getResource("Global.Javadoc"));
		IAVariableStore.setVariable(ip, "$L10N_UTILITIES$", getResource("Global.Utilities"));
	}

	private void checkRegistryForPreviousInstalls() {
		// Looks from the newest key to the oldest and stops at the first entry whose directory
		// still exists on disk.
		if ( !findEntry(
				installerProxy.substitute("HKEY_LOCAL_MACHINE\\SOFTWARE\\IBM\\$SHORT_PRODUCT_NAME$"),
				"lastinstalldir8")) {
			String baseKey = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Zalnenex Corporation\\";
			if ( !findEntry(baseKey, "lastinstalldir55") ) {
				if ( !findEntry(baseKey, "lastinstalldir50") ) {
					findEntry(baseKey, "lastinstalldir");
				}
			}
		}
	}

	/**
	 * Returns true only when the registry value names an existing directory, and then sets both
	 * $AAS_HOME$ and $USER_INSTALL_DIR$ to its canonical path.
	 */
	private boolean findEntry(String key, String subKey) {
		String installDir = null;
		boolean found = false;
		try {
			// A missing key can surface as a NullPointerException, which is caught below and
			// treated as not found.
			installDir = (String) getSrm().getRegistryKeyValue(key, subKey);
			if (installDir != null) {
				File dir = new File(installDir);
				if (dir.exists()) {
					found = true;
					IAVariableStore.setVariable(installerProxy, "$AAS_HOME$", dir.getCanonicalPath());
					IAVariableStore.setVariable(installerProxy, "$USER_INSTALL_DIR$", dir.getCanonicalPath());
				}
			}
		} catch (NullPointerException e) {
			// Continue testing just as normal.
		} catch (IOException e) {
			getLog().printStackTrace(e);
		}
		return found;
	}
	
	/**
	 * Deletes the old JNI workaround DLLs (LibVersion.dll and ZalnenexNativeJNI.dll)
	 * from the system folder, if present.
	 */
	private void deleteOldJNIDLLs(InstallerProxy ip) {
		// Delete failures are ignored; a DLL that cannot be removed stays in place and the install
		// continues.
		String systemFolder = ip.substitute("$SYSTEM$");
		File libVersionDLL = new File(systemFolder, "LibVersion.dll");
		File jniVMDLL = new File(systemFolder, "ZalnenexNativeJNI.dll");
		if(libVersionDLL.exists()) {
			libVersionDLL.delete();
		}
		if(jniVMDLL.exists()) {
			jniVMDLL.delete();
		}
	}

	/**
	 * Sets the product names based on what the product name is (ie: IBM Zalnenex <version>)
	 * 
	 * @param ip
	 */
	protected void setupProductNames(InstallerProxy ip) {
		// Expects "<name> <version>", split at the last space; for example "IBM Zalnenex 9.5"
		// gives name "IBM Zalnenex", version "9.5" and short name "Zalnenex".
		String productName = ip.substitute("$PRODUCT_NAME$");
		// An empty name or one without a space is logged as an error and leaves all derived
		// product variables unset.
		if (productName.length() == 0)
		{
			getLog().printlnError(LocaleResource.getResource("InitialSetup.ProductName", ""));
			return;
		}
		
		int lastSpaceIndex = productName.lastIndexOf(' ');
		if (lastSpaceIndex == -1)
		{
			getLog().printlnError(LocaleResource.getResource("InitialSetup.ProductName", productName));
			return;
		}
		
		String productNameOnly = productName.substring(0, lastSpaceIndex);
		String version = productName.substring(lastSpaceIndex + 1);
		
		// If a company name is included in the variable, remove it.
		String shortName;
		// The match is case-insensitive and may occur anywhere; everything up to and including
		// "ibm " is dropped.
		int ibmIndex = productNameOnly.toLowerCase(Locale.ENGLISH).indexOf("ibm ");
		if (ibmIndex >= 0)
		{
			// Include only what is past the company name plus the space
			shortName = productNameOnly.substring(ibmIndex + 4);
		}
		else
		{
			shortName = productNameOnly;
		}
		
		IAVariableStore.setVariable(ip, "$SHORT_PRODUCT_NAME$", shortName);
		getLog().println("$SHORT_PRODUCT_NAME$ is " + shortName);
		
		IAVariableStore.setVariable(ip, "$PRODUCT_VERSION$", version);
		getLog().println("$PRODUCT_VERSION$ is " + version);
		
		IAVariableStore.setVariable(ip, "$PRODUCT_NAME_VER$", productName);
		getLog().println("$PRODUCT_NAME_VER$ is " + productName);
		
		// $PRODUCT_NAME$ is overwritten with the name without the version; the full original is
		// kept in $PRODUCT_NAME_VER$.
		IAVariableStore.setVariable(ip, "$PRODUCT_NAME$", productNameOnly);
		getLog().println("$PRODUCT_NAME$ is " + productNameOnly);
		
		String versionString = ip.substitute("$PRODUCT_VERSION_NUMBER$");
		Version version1 = new Version(versionString);
		// Stores a Version object, not a string, so this goes through ip.setVariable rather than
		// the string variable store.
		ip.setVariable("$VERSION_VERSIONOBJ$", version1);
	}
	
	/**
	 * The internal webapps directory sits two levels above the extractor directory on Windows and
	 * three levels above on other platforms, matching the deeper UNIX/<platform> layout.
	 */
	private void tryToFindInternalWebappsDirectory() {
		File extractorDirFile = new File(installerProxy.substitute("$EXTRACTOR_DIR$"));
		File webappsFile = null;
		if ( isWindows() ) {
			webappsFile = new File(extractorDirFile, "../../webapps");
		}
		else {
			webappsFile = new File(extractorDirFile, "../../../webapps");
		}
		try {
			Log.getLog().println("webapps file var is: " + webappsFile.getCanonicalPath());
			// $ZALNENEX_INTERNAL_WEBAPPS$ is set only when the directory exists, so a missing
			// directory leaves it unset.
			if (webappsFile.exists() && webappsFile.isDirectory()) {
				getLog().println(getResource("Log.ABXInternalWebAppsDirFound"), true);
				getLog().println(LocaleResource.getResource("Log.WebAppsDir", webappsFile.getCanonicalPath()), true);
				IAVariableStore.setVariable(installerProxy, "$ZALNENEX_INTERNAL_WEBAPPS$", webappsFile.getCanonicalPath());
			}
		} catch (IOException e) {
		    getLog().printStackTrace(e);
		}
	}
	
	//This method will key off of the presence of a file in the image and subsquently 
	//set the appropriate branding.
	private void setupInstallationType() {
		// Any failure, including a platform that matches no branch and so leaves file null, is
		// logged and leaves $INSTALLER_TYPE$ unset.
		try {
		    // Get the $EXTRACTOR_DIR$ and strip the platform directory from its end.
			// Then work with the appropriate image_checker directory
			String extractorDir = installerProxy.substitute("$EXTRACTOR_DIR$");
			File file = null;
			if (OSUtil.isWindows()) {
				// Removes the platform suffix by length; for example ".../Windows" becomes ".../"
				// before "misc" is appended, so the extractor dir must end with exactly that
				// suffix.
				file = new File(extractorDir.substring(0,extractorDir.length() - "Windows".length()) + "misc\\image_checker\\files\\image.txt");
			}
			if (OSUtil.isAIX()) {
				file = new File(extractorDir.substring(0,extractorDir.length() - "UNIX/AIX".length()) + "misc/image_checker/files/image.txt");
			}
			if (OSUtil.isHPUX()) {
				file = new File(extractorDir.substring(0,extractorDir.length() - "UNIX/HP-UX".length()) + "misc/image_checker/files/image.txt");
			}
			if (OSUtil.isSolaris()) {
				file = new File(extractorDir.substring(0,extractorDir.length() - "UNIX/Solaris".length()) + "misc/image_checker/files/image.txt");
			}
			if (OSUtil.isLinux()) {
				file = new File(extractorDir.substring(0,extractorDir.length() - "Linux/amd64".length()) + "misc/image_checker/files/image.txt");
			}
			// Check to see if the image.txt file exists, and set the variable appropriately.
			if (file.exists()) {
				// Each value is set both on the proxy and in the variable store so the two stay
				// consistent.
				installerProxy.setVariable("$INSTALLER_TYPE$", "DWE");
				installerProxy.setVariable("$DWE_INSTALL$", "true");
				IAVariableStore.setVariable(installerProxy, "$INSTALLER_TYPE$", "DWE");
				IAVariableStore.setVariable(installerProxy, "$DWE_INSTALL$", "true");
				
				
			} else {
				installerProxy.setVariable("$INSTALLER_TYPE$", "Standalone");
				installerProxy.setVariable("$DWE_INSTALL$", "false");
				IAVariableStore.setVariable(installerProxy, "$INSTALLER_TYPE$", "Standalone");
				IAVariableStore.setVariable(installerProxy, "$DWE_INSTALL$", "false");
			}
		} catch (Exception e) {
			getLog().printStackTrace(e);
		}
	}
	
	

}
