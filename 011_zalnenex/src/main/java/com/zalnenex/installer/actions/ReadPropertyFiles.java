/*
 * Collects settings left by an earlier installation under $AAS_HOME$ and hands them to the
 * installer. install records aasHome and checks that the repository directory exists. It then
 * merges these sources into the alphaProps field: the found instance values, the instance's
 * Server.properties (plus server.copy), the repository Version.properties and
 * system/Zalnenex.properties. The merged Hashtable is stored as $OLD_PROPERTY_MAP$ and passed to
 * each selected common panel to fill its variables. The private helpers build their paths from
 * aasHome, so they only give meaningful results after install has set it; isAAS40OrLater later
 * reads the stored map back.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.Version;
import com.zalnenex.installer.util.fileutils.ZalnenexJARVersion;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads the property files of a previous installation, stores them in
 * $OLD_PROPERTY_MAP$ and populates the variables of the selected panels.
 */
public class ReadPropertyFiles extends ZalnenexAction {

    //property map to create IAVariables from:
    private static final String INSTALL_DIR = "InstallDir";
    private static final String INSTANCE_NAME = "InstanceName";
    private static final String INSTANCE_DIR = "InstallDirectory";
    private static final String  REPOSITORY_ROOT = "RepositoryRoot";
    public final static String ZALNENEX_PROP = "$AAS_HOME$$/$system$/$Zalnenex.properties";


    /**
     * Set from $AAS_HOME$ at the start of install; every file lookup in this class resolves
     * against it.
     */
    protected String aasHome;
    /**
     * Created fresh on each install call and filled by readPreviousInstallPropertyFiles; the same
     * object is stored as $OLD_PROPERTY_MAP$ and given to the panels.
     */
    private Hashtable alphaProps;

    public String getUninstallStatusMessage() {
        return getResource("ReadPropertyFiles.Title");
    }//getUninstallStatusMessage

    public String getInstallStatusMessage() {
        return getResource("ReadPropertyFiles.Title");
    }//getInstallStatusMessage

    public void install(InstallerProxy ip) throws InstallException {
        getLog().printLogFileSubject(getResource("ReadPropertyFiles.Title"));
        aasHome = ip.substitute("$AAS_HOME$");
        alphaProps = new Hashtable();
        File repository = getRepositoryRoot();
        // Without an existing repository directory the action stops here, so $OLD_PROPERTY_MAP$ is
        // not set and no panel variables are populated.
        if (repository == null) {
            System.out.println("Repository cannot be found.");
            return;
        }//if

        readPreviousInstallPropertyFiles(ip, repository);
        // Runs after the map is complete, so the panels see the merged values including the
        // WasServer rename.
        setIAVariables(ip);

    }//install

    /**
     * Seeds the map with the repository path, aasHome and the found instance name and directory;
     * the property files merged below can still overwrite these four keys.
     */
    private void readPreviousInstallPropertyFiles(VariableAccess substituter, File repository) {
        alphaProps.put(REPOSITORY_ROOT, repository.getAbsolutePath());
        alphaProps.put(INSTALL_DIR, aasHome);

        String instanceName = substituter.substitute("$FOUND_INSTANCE_NAME$");
        alphaProps.put(INSTANCE_NAME, instanceName);

        String instanceDir = substituter.substitute("$FOUND_INSTANCE_DIR$");
        alphaProps.put(INSTANCE_DIR, instanceDir);

        Hashtable aasProp;
        // The server jar's version is used only to choose the encoding Server.properties is read
        // with.
        File aasServerJar = new File(aasHome, "lib/aasserver.jar");
        Version ver = null;
        String pathToUnzipVersionProperties = substituter.substitute("$INSTALLER_TEMP_DIR$");
        try {
            ZalnenexJARVersion abxver = new ZalnenexJARVersion(aasServerJar, pathToUnzipVersionProperties);
            ver = abxver.getVersion();
        }//try
        catch (Exception e) {
          Log.getLog().printStackTrace(e);
        }//catch
        Version ver40 = new Version("8.3");
        // ver stays null when the jar version cannot be read; the catch above only logs, and a
        // missing or unreadable aasserver.jar is then treated as not greater than 8.3.
        boolean v40OrGreater = ver != null && ver.isGreaterThan(ver40);  // 8.3 < ver;
        aasProp = null;
        // Example: a jar version above 8.3 reads Server.properties as UTF-8, while 8.3 or lower
        // uses the JVM's file.encoding.
        if (!v40OrGreater) {
            aasProp = getServerProperties(new File(instanceDir), System.getProperty("file.encoding"));
        } else {
            aasProp = getServerProperties(new File(instanceDir), "UTF-8");
        }
        // Order matters: later putAll calls overwrite earlier keys, so Zalnenex.properties wins
        // over Version.properties, which wins over the server properties and the found instance
        // values.
        alphaProps.putAll(aasProp);

        // getVersion locates the repository root again on its own instead of using the repository
        // argument.
        Hashtable repositoryProp = getVersion();
        alphaProps.putAll(repositoryProp);

        Hashtable alphaAdvancedProp = getZalnenexProperties();
        alphaProps.putAll(alphaAdvancedProp);

        String requestPort = (String) alphaProps.get("RequestPort");
        alphaProps.put("RequestPort", requestPort);
        // WasServer may be absent after the merge; then nothing is replaced.
        if ("Stand Alone".equals(alphaProps.get("WasServer"))) {
            // Example: a previous WasServer value of "Stand Alone" reaches the panels as "Tomcat";
            // any other value passes through unchanged.
            alphaProps.put("WasServer", "Tomcat");
        }//if
        // isAAS40OrLater reads this variable back and takes its Version entry.
        IAVariableStore.setVariable(substituter, "$OLD_PROPERTY_MAP$", alphaProps);
    }//readPreviousInstallPropertyFiles()


    /**
     * Only panels whose isSelected returns true get populateVariables with alphaProps; the rest
     * are skipped. It reads the field, so it depends on an earlier install call having filled it.
     */
    public void setIAVariables(VariableAccess substituter) {
        ZalnenexCommonPanel common[] = ZalnenexCommonPanel.getCommonPanels();
        for (int i = 0; i < common.length; i++) {
            if (common[i].isSelected(substituter)) {
                System.out.println("Populating Variables for " + common[i].getName());
                common[i].populateVariables(alphaProps, substituter);
            }//if
        }//for

    }//setIAVariables()

    public void uninstall(UninstallerProxy up) throws InstallException {
        // nothing to do here
    }//uninstall


    /**
     * Returns an empty table when system/Zalnenex.properties is missing, is not a plain file or
     * cannot be read; read errors are only logged. Unlike the server properties, it is parsed
     * without an explicit encoding argument.
     */
    private Hashtable getZalnenexProperties() {
        Hashtable alphaAdvanced = new Hashtable();
        File aasSystemDir = new File(aasHome, "system");
        File zalnenexProps = new File(aasSystemDir, "Zalnenex.properties");
        getLog().println("Looking for: " + zalnenexProps.toString());
        if (zalnenexProps.exists() && zalnenexProps.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(zalnenexProps);
                try {
                    PropertyMap map = new PropertyMap(fis);
                    alphaAdvanced.putAll(map);
                }//try
                finally {
                    // Closing in finally releases the stream even when building the PropertyMap
                    // throws.
                    fis.close();
                }//finally
            }//try
            catch (IOException ex) {
                    getLog().printlnError("Error getting 4x server properties: IOException: " + ex.getLocalizedMessage());
            }//catch

        }//if
        else {
            getLog().println(zalnenexProps.toString() + " did not exist or is not a file");
        }//else
        return (alphaAdvanced);
    }//getZalnenexProperties


    /**
     * Returns the properties read from Server.properties in the instance directory,
     * plus those of server.copy when a repository server URL is set.
     */
    private static Hashtable getServerProperties(File instanceDir, String encoding) {
        // Returned empty when Server.properties is absent or an IOException occurs while reading
        // either file.
        Hashtable aasProps = new Hashtable();
        File serverPropsFile = getServerPropertiesFile(instanceDir);
        File serverCopyFile = get4xServerCopyFile(instanceDir);

        if (serverPropsFile != null) {
            try {
                PropertyMap aasServerProps = new PropertyMap(new FileInputStream(serverPropsFile), encoding);
                // server.copy is merged only when Server.properties has a repository server URL
                // and the copy exists; its entries overwrite matching keys.
                if (aasServerProps.get("repository.java.naming.provider.url.server") != null && serverCopyFile != null) {
                    PropertyMap propMapCopy = new PropertyMap(new FileInputStream(serverCopyFile), encoding);
                    aasServerProps.putAll(propMapCopy);
                }//if
                aasProps = aasServerProps.writeToHashtable();
            }//try
            catch (IOException ex) {
                getLog().printlnError("Error getting 4x server properties: IOException: " + ex.getLocalizedMessage());
            }//catch
        }//if
        return (aasProps);
    }//getServerProperties()

    /**
     * Returns null unless $AAS_HOME$/repository exists and is a directory; only a found root is
     * logged.
     */
    private File getRepositoryRoot() {
        File repositoryRoot = new File(aasHome, "repository");
        if (!repositoryRoot.exists() || !repositoryRoot.isDirectory()) {
            repositoryRoot = null;
        } else {
            getLog().println("Found Repository Root at '" + repositoryRoot.getAbsolutePath() + "'");
        }//else
        return (repositoryRoot);
    }//getRepositoryRoot()


    /**
     * Only existence is checked; a null return makes getServerProperties skip reading entirely.
     */
    private static File getServerPropertiesFile(File instanceDir) {
        File serverProps = new File(instanceDir, "Server.properties");
        if (!serverProps.exists()) {
            getLog().println("til: " + serverProps.getAbsolutePath() + " does not exist");
            serverProps = null;
        } else {
            getLog().println("til: " + serverProps.getAbsolutePath() + " exists");
        }//else
        return (serverProps);
    }//getServerPropertiesFile()

    private static File get4xServerCopyFile(File instanceDir) {
        File alphaCopy = new File(instanceDir, "server.copy");
        if (!alphaCopy.exists()) {
            alphaCopy = null;
        }//if
        return (alphaCopy);
    }//get4xServerCopyFile()

    /**
     * Returns null when there is no repository root or neither spelling of the file exists.
     */
    private File getVersionPropertiesFile() {
        File versionProps = null;
        File repositoryRoot = getRepositoryRoot();
        if (repositoryRoot != null) {
            versionProps = new File(repositoryRoot, "Version.properties");
            if (!versionProps.exists()) {
                versionProps = new File(repositoryRoot, "version.properties"); // fall back to the lower case name
                if (!versionProps.exists()) {
                    versionProps = null;
                }//if
            }//if
        }//if
        return (versionProps);
    }//getVersionPropertiesFile()

    /**
     * Returns an empty table when no version file is found or reading fails, which makes the
     * caller's putAll add nothing; a failing close is logged separately.
     */
    protected Hashtable getVersion() {
        Hashtable aasProps = new Hashtable();
        File versionPropertiesFile = getVersionPropertiesFile();
        if (versionPropertiesFile != null) {  // Version.properties found
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(versionPropertiesFile);
                PropertyMap versionProperties = new PropertyMap(fis);
                aasProps.putAll(versionProperties);
            }//try
            catch (IOException ex) {
              getLog().printlnError("Error getting 4x server properties: IOException: " + ex.getLocalizedMessage());
            }//catch
            finally {
              if (fis != null) {
                try {fis.close();}
                catch (IOException ioe) {getLog().printStackTrace(ioe);}
              }//if
            }//finally
        }//if
        return (aasProps);
    }//getVersion()

    /**
     * Answers true unless the stored map has a Version entry whose leading number is below 4. A
     * missing map, a missing Version, or any exception while parsing all count as 4.0 or later.
     */
    public boolean isAAS40OrLater(VariableAccess substituter) {
        try {
            Hashtable pHashtable = (Hashtable) substituter.getVariable("$OLD_PROPERTY_MAP$");

            if (pHashtable == null) {
                return true;
            }//if
            else {
                String versionString = (String)pHashtable.get("Version");
                if (versionString == null) {
                    return true;
                }//if
                else {
                    // The major number is the text before the first dot: "3.5.1" gives 3 and
                    // false, "8.3" gives 8 and true. A version with no dot or a non-numeric prefix
                    // throws, and the catch turns that into true.
                    int aasVersion = Integer.parseInt(versionString.substring(0, versionString.indexOf(".")));
                    if (aasVersion >= 4) {
                        return true;
                    }//if
                    return false;
                }//else
            }//else
        }//try
        catch (Exception e) {
          getLog().printStackTrace(e);
        }//catch
        return true;
    }//isAAS40OrLater
}//ReadPropertyFiles
