package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.common.StandAlone.ChooseWebServerCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Backup;
import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.util.TextFormat;
import com.zalnenex.installer.util.Version;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zalnenex.server.adapter.ServerXmlFile;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The SetupTomcat class provides the functionality to install or uninstall Zalnenex 
 * running under Tomcat. This involves updating the server.xml file and environment
 * scripts and adding the necessary files to the Tomcat directory structure.
 * <p>
 * <b>Zalnenex Properties</b><br>
 * <table cellspacing="0" cellpadding="4">
 * <tr><th>Property</th><th>Description</th><th>Required</th></tr>
 * <tr> <td>$AAS_HOME$</td> <td>Zalnenex directory</td> <td>Yes</td> </tr>
 * <tr> <td>$EXTENDED_DIRECTORY$</td> <td>Boolean flag identifying whether or not the directory is an extended character directory.</td> <td>Yes</td> </tr>
 * <tr> <td>$TOMCAT_ENGINE$</td> <td>Tomcat engine</td> <td>Yes</td> </tr>
 * <tr> <td>$TOMCAT_HOME$</td> <td>Tomcat installation directory</td> <td>Yes</td> </tr>
 * <tr> <td>$TOMCAT_HOST$</td> <td>Tomcat host</td> <td>Yes</td> </tr>
 * <tr> <td>$TOMCAT_SECURITY$</td> <td>Flag indicating whether Zalnenex will under security with Tomcat</td> <td>Yes</td> </tr>
 * </table>
 * <p>
 * <b>Log Input Properties</b><br>
 * <table cellspacing="0" cellpadding="4">
 * <tr><th>Property</th><th>Description</th><th>Required</th></tr>
 * <tr> <td>AAS_HOME</td> <td>Zalnenex directory</td> <td>Yes</td> </tr>
 * <tr> <td>TOMCAT_HOME</td> <td>Tomcat installation directory</td> <td>Yes</td> </tr>
 * <tr> <td>TOMCAT_SECURITY</td> <td>Flag indicating whether Zalnenex will under security with Tomcat</td> <td>Yes</td> </tr>
 * </table>
 * @see ZalnenexAction
 * @see InstallerProxy
 */
public class SetupTomcat extends ZalnenexAction {
    // Misc string constants
    protected static String filePrefix = "file";
    /**
     * This path is relative to AAS_HOME. It lists the files copied into Tomcat so later installs
     * and the uninstaller can remove them.
     */
    protected static String props = "repository/servers/FilesInTomcatLib.properties";
    protected static String commonLib55 = "common/lib";
    protected static String commonLib60 = "lib";
    protected static String serverLib = "server/lib";
    
    protected static String ZALNENEX_SETUP = "(Zalnenex Config)";
    
    protected static String setenvStrWin =
        "call \"$AAS_HOME$\\bin\\aassetup.bat\"";
    protected static String setenvStrUnix = 
        ". \"$AAS_HOME$/bin/aassetup.sh\"";
        
    protected static String ZALNENEX_JAAS_CONF = "zalnenex-jaas.conf";
    /**
     * The "==" form of java.security.auth.login.config makes the JVM use only this file instead of
     * adding it to other login configurations.
     */
    protected static String securityStrWin = 
        "set JAVA_OPTS=%JAVA_OPTS% " +
        "-Djava.security.auth.login.config==" +
        "\"$TOMCAT_HOME$\\conf\\" + ZALNENEX_JAAS_CONF + "\"";
    protected static String securityStrUnix = 
        "JAVA_OPTS=\"${JAVA_OPTS} " +
        "-Djava.security.auth.login.config==" +
        "$TOMCAT_HOME$/conf/" + ZALNENEX_JAAS_CONF +
        "\"; export JAVA_OPTS";
    
    protected static String WORKERS_PROPERTIES_PATH = "conf/jk";
    protected static String WORKERS_PROPERTIES = "workers.properties";
    
    // The file number count
    protected int count = 1;
    
    // record whether server.xml has been backed up and restored
    private static boolean serverXmlBacked = false;
    private static boolean serverXmlRestored = false;
    
    /**
     * The install method is called during installation to
     * perform the required installation actions. The following
     * actions are taken to install Zalnenex:
     * <p>
     * <ul>
     * <li>Writes required LogInput and LogOutput values to the installer proxy</li>
     * <li>Delete old installed files (used for upgrades)</li>
     * <li>Copy required Zalnenex libraries</li>
     * <li>Write new installed files property set</li>
     * <li>Setup the environment based on the found qualities</li>
     * <li>Setup security, if required</li>
     * </ul>
     * <p>
     * @param installerProxy The proxy that can access the installation
     * variables as well as log input and output.
     * @exception InstallException Thrown to indicate errors in the install
     * process
     */
    public void install(InstallerProxy installerProxy) throws InstallException {
        File AAS_HOME = new File(installerProxy.substitute("$AAS_HOME$"));
        File TOMCAT_HOME = new File(installerProxy.substitute("$TOMCAT_HOME$"));
        String extendedDirectory = installerProxy.substitute("$EXTENDED_DIRECTORY$");
        String TOMCAT_ENGINE = installerProxy.substitute("$TOMCAT_ENGINE$");
        String TOMCAT_HOST = installerProxy.substitute("$TOMCAT_HOST$");
        boolean tomcatSecurity = Boolean.valueOf(installerProxy.substitute("$TOMCAT_SECURITY$")).booleanValue();
        String webServer = installerProxy.substitute("$WEB_SERVER$");
        boolean useWebServer = !ChooseWebServerCommon.NONE.equals(webServer);
        
    	Version WAS_VERSION = new Version(installerProxy.substitute("$WAS_VERSION$"));
    	
    	File commonLib = null;
    	File serverLib = null;
        // A major version of 6 selects the single "lib" directory layout for both targets. Any
        // other value uses common/lib and server/lib.
        if (WAS_VERSION.getMajor() == 6) {
        	commonLib = new File(TOMCAT_HOME, commonLib60);
        	serverLib = new File(TOMCAT_HOME, commonLib60);
        } else {
        	commonLib = new File(TOMCAT_HOME, commonLib55);
        	serverLib = new File(TOMCAT_HOME, SetupTomcat.serverLib);
        }
        
        File LIB = null;
        
        PropertyMap filesInLib = new PropertyMap();
        
        try {
        	// These four values must stay in this order, because uninstall(UninstallerProxy) reads
        	// them back with readUTF in the same sequence. They are written before any file is
        	// touched, so the uninstaller has them even when a later step throws.
        	writeUTF(installerProxy, AAS_HOME, TOMCAT_HOME, tomcatSecurity, useWebServer);
            // Files listed by a previous install are deleted before copying. The properties file
            // is then rewritten from filesInLib, so it lists only this install's files.
            deleteOldFiles(AAS_HOME);
        	copyZalnenexFiles(AAS_HOME, commonLib, serverLib, filesInLib);
        	copyJDBCFiles(installerProxy, LIB, commonLib, filesInLib);
            writePropertiesFile(AAS_HOME, filesInLib);
            setupEnvironment(AAS_HOME, TOMCAT_HOME, extendedDirectory, tomcatSecurity);
            if (useWebServer) copyWorkersPropertiesFile(AAS_HOME, TOMCAT_HOME);
            if (tomcatSecurity) installSecurity(installerProxy, TOMCAT_HOME, TOMCAT_ENGINE, TOMCAT_HOST);
        } catch (Exception e) {
        	getLog().printStackTrace(e);
        	// Any failure is logged and rethrown as an InstallException whose message holds the
        	// original class name and message.
        	throw new SetupTomcatException(this, e);
        }
    }
    
    /**
     * Called by the Uninstaller to clean up the Tomcat installation.
     * <p>
     * In the Tomcat install, i.e. #install(installerProxy), the Zalnenex server files are added
     * to a Tomcat lib directory. This method identifies all of the files that have been added
     * and deletes them.
     */
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    	try {
    		// The reads mirror the writes in writeUTF: AAS_HOME, TOMCAT_HOME, then the security
    		// and web server flags as "true"/"false" strings. Reordering either side shifts every
    		// value.
    		String AAS_HOME = uninstallerProxy.getLogInput().readUTF();
    		String TOMCAT_HOME = uninstallerProxy.getLogInput().readUTF();
    		String tomcatSecurity = uninstallerProxy.getLogInput().readUTF();
    		String useWebServer = uninstallerProxy.getLogInput().readUTF();
            uninstall(new File(AAS_HOME), new File(TOMCAT_HOME), "true".equals(tomcatSecurity), "true".equals(useWebServer));
    	} catch (IOException ioe) {
    		ioe.printStackTrace();
    		// IO errors while reading the log are reported as non-fatal, so the uninstaller can
    		// continue.
    		throw new NonfatalInstallException(ioe.getClass().getName() + ": " + ioe.getLocalizedMessage());
    	}
    }
    
    /**
     * makes a backup copy of the the server.xml file, to be restored during uninstall.
     * thead safe
     * @param server.xml File, must not be null
     * @return true if the backup was successful, or has already been performed 
     */
    public static synchronized boolean backupServerXml(final File serverXml) {
        // The flag is static, so server.xml is backed up at most once per JVM. Later edits
        // therefore cannot overwrite the backup with an already modified file. A failed backup
        // leaves the flag false so a later call can try again.
        if (!serverXmlBacked) {
            final File backup = Backup.backupFile(serverXml);
            if (backup==null) {
                getLog().printlnError(LocaleResource.getResource("SetupTomcat.CannotBackup", serverXml.getAbsolutePath()));
                return false;
            }
            serverXmlBacked=true;
        }
        return true;
    }
    
    /**
     * restores server.xml for uninstall.
     * thread safe
     * @param server.xml File, must not be null
     * @return true if the revert was successful, or has already been performed 
     */
    public static synchronized boolean restoreServerXml(final File serverXml) {
        // Restores at most once per JVM. A second revert could otherwise act on an already
        // restored file.
        if (!serverXmlRestored) {
            final boolean isReverted = Backup.revertFile(serverXml);
            if (!isReverted) {
                getLog().printlnError(LocaleResource.getResource("SetupTomcat.CannotRestore", serverXml.getAbsolutePath()));
                return false;
            }
            serverXmlRestored=true;
        }
        return true;
    }
    
    /**
     * add an element and its attributes to the server.xml of Tomcat.
     * if a matching element is found, it will be commented out.
     * if the server.xml is not backed up, it will be backed up.
     * 
     * @param proxy Installer proxy
     * @param elementName name of element to be removed, i.e. Valve
     * @param attributes sets the attribute name=value pairs for the created Element
     * @param isHost if false, add the Host similar to Realm; if true, add the Host under the Host with TOMCAT_HOST name.
     * @param remove if true, the element found will be delete and replaced by the one to be added; if false, the element will be left there and the new one will be added to the conf file
     * @param removeMarkers to mark an element to be removed: each element is array of attribute name=value pairs, the element is to be removed if one of each element in removeMarkers contains in the element to be removed.  
     * @return File server.xml, null if failed to create a backup file
     * @throws IOException if server.xml cannot be parsed
     */
    static public File addElement(InstallerProxy proxy, String elementName, String[] attributes, boolean isHost, boolean remove, String[][] removeMarkers) throws IOException {
    	File TOMCAT_HOME = new File(installerProxy.substitute("$TOMCAT_HOME$"));
    	File conf = new File(TOMCAT_HOME, "conf");
    	File serverXml = new File(conf, "server.xml");

        // A null return tells the caller nothing was changed. server.xml is never edited without a
        // backup existing first.
        if (!backupServerXml(serverXml)) return null; // backup server.xml before modification
        
        final String tomcatEngine = proxy.substitute("$TOMCAT_ENGINE$");
        final String tomcatHost = isHost ? proxy.substitute("$TOMCAT_HOST$"): null; // only Host is under Host name
    	
    	ServerXmlFile sxFile = ServerXmlFile.newInstance(serverXml);

    	if (remove) {
    		// remove existing element
    		int count = 0;
    		ServerXmlFile.Selection selection= sxFile.selectFirstNode(tomcatEngine, tomcatHost, elementName);
            
    		// the flag carries over from one found element to the next
    		boolean toBeRemoved = true;
    		// After an element is commented out, the next selectFirstNode call no longer returns
    		// it, so the loop moves on. If a found element is kept, the same first node comes back
    		// every pass, and only the count limit below ends the loop.
    		while (!selection.isEmpty()) {
    			
                // special logic to mark element to remove is not null
                if (removeMarkers != null && selection.getChild() != null) {
                	toBeRemoved = false; // mark as false first
    				// Each removeMarkers entry is a flat array of attribute name/value pairs, so
    				// its length must be even. An element is removed if any one entry matches all
    				// of its pairs, for example
    				// {{"className","X"},{"appName","A","className","Y"}}.
    				for (int j=0; j<removeMarkers.length && !toBeRemoved; j++) {
    					String[] toBeRemoved_j = removeMarkers[j];
    					toBeRemoved = true;
    					for(int i=0; i<toBeRemoved_j.length; i+=2) {
    						String attributeValue = ServerXmlFile.getAttribute(selection.getChild(),toBeRemoved_j[i]); 
    						// A null expected value matches only when the attribute is absent. A
    						// non-null expected value must equal the attribute exactly.
    						if ((attributeValue == null || !attributeValue.equals(toBeRemoved_j[i+1])) &&
    								!(attributeValue == null && toBeRemoved_j[i+1] == null)) {
    							// if there is a removeMarker contains toBeRemoved_j but different attribute value, make it not to be removed.
    							toBeRemoved = false;
    							break;
    						}
    					}
                	}    					
                }

                // give up after 100 found elements
                if (++count > 100) break;
                
                if (toBeRemoved) sxFile.commentOutElement(selection);
                selection = sxFile.selectFirstNode(tomcatEngine, tomcatHost, elementName);
        	}
    	}
    	
    	Element zalnenexEl = sxFile.createElement(elementName, attributes);
    	
    	// Selecting with a null element name returns the first node under the engine/host.
    	// Inserting before it puts the new element ahead of the existing children.
    	ServerXmlFile.Selection selection= sxFile.selectFirstNode(tomcatEngine, tomcatHost, null);
    	selection.insertBefore(zalnenexEl);
    	
    	sxFile.save();
    	return serverXml;
    }
    
    /**
     * The environment script must be modified so that it calls the Zalnenex
     * setup script and, when security is used, sets the JAAS login configuration.
     * <p>
     * @param AAS_HOME The Zalnenex Server installation directory.
     * @param TOMCAT_HOME The complete path name to the Tomcat installation.
     */
    protected void setupEnvironment(File AAS_HOME, File TOMCAT_HOME, String extendedDirectory, boolean tomcatSecurity) {
    	// Only a case-insensitive "true" counts. Null or empty values mean not extended.
    	final boolean extended =
    		extendedDirectory != null &&
    		extendedDirectory.length() != 0 &&
    		extendedDirectory.equalsIgnoreCase("true");
    	
    	final File setenv = new File(TOMCAT_HOME, "bin/setenv" + OSUtil.getBatchScriptExtension());
        
        final String[] SETENV_STRINGS = generateEnvStrings(AAS_HOME,TOMCAT_HOME);
        
        // Index 2 holds the JAAS security line. Nulling it keeps that line out of both the created
        // script and the lines appended by replaceOrAddLines.
        if (!tomcatSecurity) SETENV_STRINGS[2] = null; // no security added
        
        boolean[] foundMatch;
    	
        try {            	
        	// Setup required environment variables
                	
        	// Warn user if the machine is on Windows and the directory has extended characters
        	if (extended && OSUtil.isWindows()) {
        		final String charset = System.getProperty("file.encoding");
        		final String msg = installerProxy.substitute(LocaleResource.getResource("SetupTomcat.ExtendedCharacters", charset));
        		getLog().printlnWarning(msg);
            }

        	// see if setenv exists.  If it does, append or replace lines.  If it doesn't, create it.
        	if (setenv.exists()) {
        		String[] lines = FileUtils.readFile(setenv, false);
        		foundMatch = new boolean[SETENV_STRINGS.length];
        		// is file already set up?
        		for (int i=0; i<SETENV_STRINGS.length; i++)
            		for (int j=0; j<lines.length; j++) {
            			final String l = lines[j].trim();
            			// A null entry is never counted as found. The flag is overwritten for each
            			// line until a line starting with that entry stops the scan.
            			foundMatch[i] = (SETENV_STRINGS[i]!=null && l.startsWith(SETENV_STRINGS[i]));
            			if (foundMatch[i]) break;
            		}
        		
        		// if all found, return
        		int i;
        		// The file is left untouched only when every entry was found.
        		for (i = 0; i<foundMatch.length && foundMatch[i]; i++) {};
        		if (i == foundMatch.length) {
        			getLog().println("SetupTomcat: no modifications needed for file " + setenv.getAbsolutePath());
                    return;
        		}
        		
        		getLog().println("SetupTomcat: manipulating file: " + setenv.getAbsolutePath());
        		Backup.backupFile(setenv);
        		// The markers are matched by index to SETENV_STRINGS: the comment line, the
        		// aassetup call and the JAAS line. Every existing line containing a marker is
        		// dropped, and the new lines are appended at the end.
        		final String[] edittedLines =
        			replaceOrAddLines(lines, SETENV_STRINGS, new String[] {ZALNENEX_SETUP, "aassetup", ZALNENEX_JAAS_CONF});
        		FileUtils.createFileFromString(setenv, edittedLines, false);
        	} else {
        		getLog().println("SetupTomcat: creating file: " + setenv.getAbsolutePath());
        		FileUtils.createFileFromString(setenv, compactStringArray(SETENV_STRINGS), false);
        	}
        } catch (Exception e) {
        	getLog().printStackTrace(e);
        }
    }
    
    /**
     * The security file, server.xml, must be modified so that it allows
     * Zalnenex to use the Tomcat server to authenticate users. This
     * method comments out the existing realms and adds a new one.
     * On uninstallation the backed up server.xml is restored.
     * <p>
     * @param installerProxy The <code>InstallerProxy</code> that manages
     * all of the user and system variables.
     * @param TOMCAT_HOME The complete path name to the Tomcat installation.
     * @param tomcatEngine The Tomcat engine that Zalnenex runs on.
     * @param tomcatHost The Tomcat host that the engine runs on.
     */
    protected void installSecurity(InstallerProxy installerProxy, File TOMCAT_HOME, String tomcatEngine, String tomcatHost) throws IOException {
    	// comment out current realm
    	File conf = new File(TOMCAT_HOME, "conf");
    	File serverXml = new File(conf, "server.xml");
    	File zalnenexJaasConf = new File(conf, ZALNENEX_JAAS_CONF);
    	
    	// add realm for Zalnenex
    	
    	try {
            // The result is not checked, so server.xml is edited even if the backup failed.
            backupServerXml(serverXml); // backup server.xml before modification
            
            final ServerXmlFile sxFile = ServerXmlFile.newInstance(serverXml);
            
        	// Every existing Realm under the engine/host is commented out until none is selected,
        	// leaving the Zalnenex JAAS realm as the only one.
        	ServerXmlFile.Selection selection= sxFile.selectFirstNode(tomcatEngine, tomcatHost, "Realm");
        	while (!selection.isEmpty()) {
        		sxFile.commentOutElement(selection);
                selection = sxFile.selectFirstNode(tomcatEngine, tomcatHost, "Realm");
        	}

        	Element zalnenexEl = sxFile.createElement("Realm",
        	    	new String[] {"appName", "Zalnenex",
        	            "className", "org.apache.catalina.realm.JAASRealm",
        	            "userClassNames", "com.zalnenex.security.jaas.UserPrincipal",
        	            "roleClassNames", "com.zalnenex.security.jaas.RolePrincipal"
        	    	}
        	    );
        	
        	selection = sxFile.selectFirstNode(tomcatEngine, tomcatHost, null);
        	selection.insertBefore(zalnenexEl);
        	
        	// save the file
        	sxFile.save();
        	
        	// write file
        	FileUtils.createFileFromString(zalnenexJaasConf, new String[] {
            "/** Login Configuration for Zalnenex Repository JAAS login module **/",
    		"",
    		"Zalnenex {",
    		"com.zalnenex.security.jaas.ZalnenexLoginModule required debug=false;",
    		"};" }, false);
        	
        	// need to tell the Tomcat service where this file is
        	setupSecurityOnTomcatService(TOMCAT_HOME, zalnenexJaasConf);
    	}
    	catch (RuntimeException e) {
    	    getLog().printlnError("Error setting up Tomcat security: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
    	    // The error is logged and then rethrown so install wraps it in SetupTomcatException.
    	    throw e;
    	}
    }

    protected void copyWorkersPropertiesFile(File AAS_HOME, File TOMCAT_HOME) {
        File workersPropertiesFile = new File(TOMCAT_HOME, WORKERS_PROPERTIES_PATH + "/" + WORKERS_PROPERTIES);
        
        // backup existing file
        if (workersPropertiesFile.exists()) {
            final File backup = Backup.backupFile(workersPropertiesFile);
            if (backup == null) {
                getLog().printlnError(LocaleResource.getResource("SetupTomcat.CannotBackup", workersPropertiesFile.getAbsolutePath()));
                return;
            }
        }

        try {
            // Move the workers.properties file from AAS_HOME/bin into the Tomcat directory
            File tmpWorkersProperties = new File(AAS_HOME, "bin/" + WORKERS_PROPERTIES);
            getLog().println("SetupTomcat: Copying file: " + tmpWorkersProperties.getCanonicalPath() + " to: " + workersPropertiesFile.getCanonicalPath());
            FileUtils.copyFile(tmpWorkersProperties, workersPropertiesFile, 2);
            getLog().println("SetupTomcat: Deleting file: " + tmpWorkersProperties.getCanonicalPath());
            // The source is deleted after copying, so the file is moved out of AAS_HOME/bin.
            tmpWorkersProperties.delete(); 
        } catch (IOException e) {
            getLog().printStackTrace(e);
        }
    }

    
    /**
     * Special purpose routine to replace or add lines to the given lines array
     * according to the matching string array. After replacing, the removed lines
     * are dropped. This routine removes all lines containing the markers
     * and then it attaches the matchingLines to the end.
     * <p>
     * The primary usage of this would be to handle the setenv.bat or sh file
     * changes that have to occur during Tomcat setup.
     * <p>
     * @param lines The original array of lines
     * @param matchingLines The new line strings to replace or add.
     * @param matchingMarkers Markers identifying the existing lines to be replaced.
     * @return A new array of lines with the edits included and the removed lines dropped.   
     */
    private String[] replaceOrAddLines(String[] lines, String[] matchingLines, String[] matchingMarkers) {
        // remove lines matching matchingLines
        for (int i=0; i<matchingLines.length; i++)
            if (matchingLines[i] != null) {
                for (int j=0; j<lines.length; j++)
                    if (lines[j] != null) {
                        final String l=lines[j].trim();
                        if (l.indexOf(matchingMarkers[i]) != -1) lines[j] = null;
                    }
            }
        
        // remove empty lines
        final ArrayList list = new ArrayList(10);
        for (int j=0; j<lines.length; j++) {
            if (lines[j] != null) list.add(lines[j]);
        }
        
        // add lines
        for (int i=0; i<matchingLines.length; i++)
            if (matchingLines[i] != null) {
                list.add(matchingLines[i]);
            }
        
        return (String[]) list.toArray(new String[list.size()]);
    }
        
    /**
     * Delete the lines that match those in the righthandside array of strings.
     * Only lines with the exact contents to the righthandside are deleted.
     * <p>
     * This method is used for removing the environmental entries <code>SETENV_STRINGS</code>
     * for uninstalls.
     * <p>
     * @param left The file contents which must be edited.
     * @param right The lines to be removed from <code>left</code>.
     * @return A new array representing the lines that can be printed to file.
     */
    private String[] deleteLines(String[] left, String[] right) {
        // remove lines matching right
        for (int j=0; j<left.length; j++)
            for (int k=0; k<right.length; k++) {
                if (left[j] != null) {
                    boolean isSet = false;
                    if (OSUtil.isWindows()) {
                        // Lines must match exactly, including surrounding whitespace. On Windows
                        // the comparison ignores case.
                        isSet = left[j].equalsIgnoreCase(right[k]);
                    } else {
                        isSet = left[j].equals(right[k]);
                    }
                    if (isSet) left[j] = null;
                }
            }
        
        // remove empty lines
        final ArrayList list = new ArrayList(10);
        for (int j=0; j<left.length; j++) {
            if (left[j] != null) list.add(left[j]);
        }
        
        return (String[]) list.toArray(new String[list.size()]);
    }
    
    /**
     * The delete old files method removes files that have been placed in Tomcat
     * during previous Zalnenex installs. If the properties file does not exist, this
     * method does nothing. It allows the uninstallation of one Zalnenex install
     * when there are multiple installations in Tomcat.
     * <p>
     * @param AAS_HOME The Zalnenex installation directory.
     * @exception IOException Thrown if there is an error reading from a file. If a file
     * exists and is slated for deletion, then this is thrown if it cannot be deleted.
     */
    protected void deleteOldFiles(File AAS_HOME) throws IOException {
        
        // Handle older installs to ensure proper uninstallation.
        Map filesToBeDeleted = null;
        try {
            // A missing or unreadable properties file means there is nothing to delete. A listed
            // file that exists but cannot be deleted aborts with an IOException.
            filesToBeDeleted = getInstalledFiles(AAS_HOME);
        } catch (IOException ie) {
            getLog().println("SetupTomcat: No old installed files file; nothing to delete");
            return;
        }
        
        Iterator files = filesToBeDeleted.values().iterator();
        while (files.hasNext()) {
            String filePath = (String) files.next();
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException(LocaleResource.getResource("SetupTomcat.CannotDelete", filePath));
                }
            }
        }
    }
    
    /**
     * The remove environment method is used to clean up environment settings
     * that Zalnenex added during the install process. If the <code>TOMCAT_HOME</code>
     * directory or the setenv script is not there it does nothing.
     * This allows for the uninstallation of one Zalnenex Server when multiple
     * installations are included.
     * <p>
     * @param AAS_HOME The Zalnenex installation directory.
     * @param TOMCAT_HOME The Tomcat installation directory.
     * @exception IOException Thrown if the environment file exists but is not writable.
     */
    protected void removeEnvironment(File AAS_HOME, File TOMCAT_HOME) throws IOException {
        
        if (!TOMCAT_HOME.exists()) return;
        
        // Handle the remove of setenv
        final File setenv = new File(TOMCAT_HOME, "bin/setenv" + OSUtil.getBatchScriptExtension());
        if (!setenv.exists()) return;
        
        final String[] SETENV_STRINGS = generateEnvStrings(AAS_HOME,TOMCAT_HOME);
        
        String[] lines = FileUtils.readFile(setenv, false);
        lines = deleteLines(lines, SETENV_STRINGS);
        
        // If nothing remains after removing the Zalnenex lines, the script is deleted rather than
        // left empty.
        if (lines.length > 0)
            FileUtils.createFileFromString(setenv, lines, false);
        else
            setenv.delete();
    }
    
    /**
     * This method copies all Zalnenex and required libraries to the Tomcat
     * directory. Once they are copied they are added to the installed file
     * list for uninstallation.
     * <p>
     * @param AAS_HOME The Zalnenex installation directory.
     * @param commonLib The complete path name to the Tomcat common lib directory.
     * @param filesInLib Map of files/directory to path
     */
    protected void copyZalnenexFiles(File AAS_HOME, File commonLib, File serverLib, Map filesInLib) {
        // Copy Zalnenex library files
        File[] libs = new File(AAS_HOME, "lib").listFiles();
        File file;
        for (int i=0; i<libs.length; i++) {
            file = libs[i];
            // aasextensions.jar goes to the server lib directory, and every other library goes to
            // the common lib directory.
            if (file.getName().indexOf("aasextensions.jar") != -1) {
            	copy(serverLib, file, filesInLib);
            	continue;
            }
            copy(commonLib, file, filesInLib);
        }
    }

    /**
     * Copies required JDBC libraries to the Tomcat lib directory for
     * use by Zalnenex.
     * <p>
     * @param installerProxy The <code>InstallerProxy</code> that manages
     * all of the system variables.
     * @param LIB The <code>File</code> representing the Zalnenex lib directory.
     * @param commonLib the Tomcat common lib directory.
     * @param filesInLib Map of files/directory to path
     */
    protected void copyJDBCFiles(InstallerProxy installerProxy, File LIB, File commonLib, Map filesInLib) {
    	// Copy the JDBC files to the servers lib directory
    	Iterator files = JDBCDriversCommon.jdbcFileIterator(installerProxy);
        while (files.hasNext()) {
            File file = (File) files.next();
            copy(commonLib, file, filesInLib);
        }
    }

    /**
     * Copies the <code>file</code> into the <code>directory</code>, and
     * adds it to the set of installed files.
     * <p>
     * @param directory The <code>File</code> representing the directory to
     * which the file is copied.
     * @param file The file to be copied to the directory.
     * @param filesInLib Map of files/directory to path
     */
    protected void copy(File directory, File file, Map filesInLib) {
        String name = file.getName();
        File newFile = new File(directory, name);
        try {
                getLog().println("SetupTomcat: Copying file: " + file.getCanonicalPath() + " to: " + newFile.getCanonicalPath());
            FileUtils.copyFile(file, newFile, 2);
            // Keys are "file1", "file2", and so on. They come from the instance counter, which
            // starts at 1 and keeps counting across Zalnenex and JDBC copies, so keys never
            // repeat. A failed copy adds no key.
            filesInLib.put((filePrefix + count++), newFile.getCanonicalPath());
        } catch (IOException exception) { getLog().printStackTrace(exception); }
    }
    
    /**
     * Writes a properties file in the repository/servers directory of AAS_HOME
     * that lists all of the files installed in Tomcat. It is used during
     * uninstallation.
     * <p>
     * @param AAS_HOME The Zalnenex installation directory.
     * @param filesInLib list of lib files from server
     */
    protected void writePropertiesFile(File AAS_HOME, PropertyMap filesInLib) {
        // Write out the properties file used during uninstallation.
        File propertiesFile = new File(AAS_HOME, props);
        try {
                getLog().println("SetupTomcat: Write the list of installed files to: " + propertiesFile.getCanonicalPath());
            // The UTF-8 encoding here must match the one getInstalledFiles reads with.
            filesInLib.writeToStream(new FileOutputStream(propertiesFile), "UTF-8");
        } catch (IOException exception) { getLog().printStackTrace(exception); }
    }
    
    /**
     * Writes the Zalnenex home and tomcat home directories to the
     * install log for use by the uninstaller.
     * <p>
     * @param aasHome The Zalnenex installation directory.
     * @param tomcatHome The Tomcat installation directory.
     * @param tomcatSecurity The status if Tomcat security was installed.
     * @param useWebServer The status if we are using a web server connector.
     */
    protected void writeUTF(InstallerProxy installerProxy, File aasHome, File tomcatHome, boolean tomcatSecurity, boolean useWebServer) {
        try {
        	installerProxy.getLogOutput().writeUTF(aasHome.getCanonicalPath());
        	installerProxy.getLogOutput().writeUTF(tomcatHome.getCanonicalPath());
        	String tomcatSecurityText = tomcatSecurity ? "true" : "false";
        	String useWebServerText = useWebServer ? "true" : "false";
        	installerProxy.getLogOutput().writeUTF(tomcatSecurityText);
        	installerProxy.getLogOutput().writeUTF(useWebServerText);
        } catch (IOException exception) { getLog().printStackTrace(exception); }
    }
    
    /**
     * Returns the map of installed files, read from the properties file
     * written during installation.
     * <p>
     * @param AAS_HOME The Zalnenex installation directory.
     * @return The <code>Map</code> that represents the set of files installed
     * when Zalnenex was installed in Tomcat.
     */
    protected Map getInstalledFiles(File AAS_HOME) throws IOException {
    	File propertiesFile = new File(AAS_HOME, props);
    	PropertyMap filesInLib = new PropertyMap();
    	final FileInputStream in = new FileInputStream(propertiesFile);
    	try {
    		filesInLib.readFromStream(in, "UTF-8");
    	} finally {
    		in.close();
    	}
    	return filesInLib;
    }
    
    /**
     * Uninstalling Tomcat security requires two steps: restoring the server.xml
     * and deleting the zalnenex-jaas.conf file. This method does both, if
     * server.xml contains the Zalnenex realm.
     * <p>
     * @param TOMCAT_HOME The Tomcat installation directory.
     */
    protected void uninstallSecurity(File TOMCAT_HOME) {
        
        if (!TOMCAT_HOME.exists()) return;
        
        File conf = new File(TOMCAT_HOME, "conf");
        File serverXml = new File(conf, "server.xml");
        
        // bypass the file delete and server.xml restore if server.xml has unchanged
        try {
            boolean hasChanges=true;
            final String[] lines = FileUtils.readFile(serverXml, false);
            int i = 0;
            while (i < lines.length) {
                final String l=lines[i];
                // The realm written by installSecurity names this principal class. Finding it is
                // taken as proof that Zalnenex changed server.xml.
                if (l.indexOf("com.zalnenex.security.jaas.UserPrincipal")!=-1) break;
                i++;
            }
            hasChanges = (i < lines.length);
            if (hasChanges) {
                // delete the zalnenex-jaas.conf file
                final File jaasConf=new File(conf, ZALNENEX_JAAS_CONF);
                if (jaasConf.exists())
                    jaasConf.delete();
                
                // restore server.xml
                restoreServerXml(serverXml);
            }
        }
        catch (IOException e) {
            // ignore
        }
    
    }
    
    // nothing will be done if file/backup does not exist
    protected void uninstallWorkersProperties(File TOMCAT_HOME) {
        
        final File workersPropertiesFile = new File(TOMCAT_HOME,WORKERS_PROPERTIES_PATH + "/" + WORKERS_PROPERTIES);
        
        // Reverts only when a backup exists. Otherwise the file is deleted, since install copied
        // it in with nothing to back up.
        final File backup = new File(workersPropertiesFile.getParentFile(),workersPropertiesFile.getName() + ".ZalnenexBackup");
        if (backup.exists())
            Backup.revertFile(workersPropertiesFile);
        else if (workersPropertiesFile.exists())
            workersPropertiesFile.delete();
    }
    
    private void setupSecurityOnTomcatService(File TOMCAT_HOME, File zalnenexJaasConf) {
        if (OSUtil.isWindows()) {
            final String tomcatHome = TOMCAT_HOME.getAbsolutePath();
            final String jaasConf = zalnenexJaasConf.getAbsolutePath();
            final String cmd[] = new String[4];

            // On Windows the installed service does not read setenv. The Procrun "//US//" command
            // updates the service, and "++JvmOptions" appends the JAAS option.
            cmd[0] = tomcatHome + "\\bin\\Tomcat5.exe";
            cmd[1] = "//US//Tomcat5";
            cmd[2] = "++JvmOptions";
            cmd[3] = "\"-Djava.security.auth.login.config==" + jaasConf + "\"";

            String executeLine = cmd[0] + " " + cmd[1] + " " + cmd[2] + " " + cmd[3];
        
            int returnCode = 0;
                    
            try {
                // wait for process to finish.  Use the ASynchLogger to make sure
                // we don't get blocked by the buffers becoming full

                Runtime runtime = Runtime.getRuntime();
                        
                getLog().println("Executing " + executeLine);
                final Process p = runtime.exec(cmd);

                // Use asynchronous logging to make sure that we don't get blocked by an
                // over-full command buffer.
                //
                final AsynchLogger error = new AsynchLogger(this, p.getErrorStream(), getLog(), "ERR");
                final AsynchLogger out = new AsynchLogger(this, p.getInputStream(), getLog(), "OUT");
                error.start();
                out.start();

                try {
                    // Neither the return code nor an interrupt stops the install. Both are only
                    // logged.
                    returnCode = p.waitFor();    
                    getLog().println("The following command returned '" + returnCode + "': " + executeLine);
                } catch (InterruptedException interupterexception) {
                    // log and continue
                    getLog().println("Interrupted while waiting for the following command to end: " + executeLine);
                }
            } catch (Exception e) {
                // log and continue
                getLog().println("Error updating Tomcat service configuration: "
                +  e.getClass().getName() + ": " + e.getLocalizedMessage());
            } 
        }
    }
    
    /**
     * Returns the same array when it has no nulls. Otherwise it returns a new array with non-null
     * entries in their original order.
     */
    private String[] compactStringArray(final String[] s) {
        int count = 0;
        String [] ss = s;
        for (int i=0; i<s.length; i++) {
            if (s[i]!=null) count++;
        }
        if (count<s.length) {
            ss = new String[count];
            count = 0;
            for (int i=0; i<s.length; i++)
                if (s[i]!=null) ss[count++] = s[i];
        }
        return ss;
    }
    
    protected String[] generateEnvStrings(File AAS_HOME, File TOMCAT_HOME) {
        final String[] strings = new String[3];
        if (OSUtil.isWindows()) {
            // The comment line must contain ZALNENEX_SETUP, because replaceOrAddLines uses that
            // text as its marker to find and replace this line.
            strings[0] = "rem  " + ZALNENEX_SETUP + "  Required for Zalnenex setup.  Do not remove or modify these two lines!";
            strings[1] = TextFormat.replace(setenvStrWin, "$AAS_HOME$", AAS_HOME.getAbsolutePath());
            strings[2] = TextFormat.replace(securityStrWin, "$TOMCAT_HOME$", TOMCAT_HOME.getAbsolutePath());
        } else {
            strings[0] = "#  " + ZALNENEX_SETUP + "  Required for Zalnenex setup.  Do not remove or modify these two lines!";
            strings[1] = TextFormat.replace(setenvStrUnix, "$AAS_HOME$", AAS_HOME.getAbsolutePath());
            strings[2] = TextFormat.replace(securityStrUnix, "$TOMCAT_HOME$", TOMCAT_HOME.getAbsolutePath());
        }
        
        return strings;
    }
    
    protected void uninstall(final File AAS_HOME, final File TOMCAT_HOME, boolean tomcatSecurity, boolean useWebServer) throws IOException {
        // deleteOldFiles reads the properties file, so that file is deleted only at the end.
        deleteOldFiles(AAS_HOME);
        removeEnvironment(AAS_HOME, TOMCAT_HOME);
        if (tomcatSecurity) uninstallSecurity(TOMCAT_HOME);
        if (useWebServer) uninstallWorkersProperties(TOMCAT_HOME);
        
        // delete FilesInTomcatLib.properties
        new File(AAS_HOME,props).delete();
    }
    
    private static class AsynchLogger extends Thread {
        private InputStream is;
        private Log log;
        private String name;
        private final SetupTomcat tomcat;
        
        AsynchLogger(final SetupTomcat tomcat, InputStream is, Log log, String name) {
            this.tomcat = tomcat;
            this.is = is;
            this.log = log;
            this.name = name;
        }
        
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null)
                    log.println(name + ": " + line);    
                
            } catch (IOException ioe) {
                ioe.printStackTrace();  
            }
        }
    }
    
    public static class SetupTomcatException extends InstallException {
        private final SetupTomcat tomcat;
        
        SetupTomcatException(SetupTomcat tomcat, Exception e) {
            super(e.getClass().getName() + ": " + e.getLocalizedMessage());
            this.tomcat = tomcat;
        }
    }
}
