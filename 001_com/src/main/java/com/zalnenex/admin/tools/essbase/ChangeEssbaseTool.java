package com.zalnenex.admin.tools.essbase;

import com.zalnenex.admin.tools.AdminToolBean;
import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.data.essbase.NativeAPI;
import com.zalnenex.util.FileUtils;
import com.zalnenex.util.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The Change Essbase tool allows end-users to configure Blox with new Essbase Library
 * locations (which simply involves substituting Blox's Essbase 
 * native code for the supplied Essbase version and then updating Blox's 
 * own startup scripts to work with the new Essbase client directory).
 */
public class ChangeEssbaseTool implements AdminToolBean {
	// Supported Essbase versions
	// TODO we should also expose arrays of these constants
	public static final int ESS_71 = 71;
	public static final int ESS_90 = 90;
	
	// Names of possible supported platform directories under bin/
	private static final String WIN = "nt";
	private static final String AIX = "aix";
	private static final String REDHAT = "redhat";
	private static final String SOLARIS = "solaris";
	
	// This is the .bat/.sh script under bin
	private static final String ESS_SETUP_SCRIPT = "essbasesetup";
	
	// These are the .bat and .sh script names under bin/
	protected static final String WIN_SCRIPT_NAME = ESS_SETUP_SCRIPT + ".bat";
	protected static final String UNIX_SCRIPT_NAME = ESS_SETUP_SCRIPT + ".sh";
	
	// These are the native bridge libraries we copy into the Essbase client dir
	protected static final String WIN_BRIDGE_NAME = "EssbaseNative.dll";	
	protected static final String UNIX_BRIDGE_NAME = "libEssbaseNative.so";	
	
	/**
	 * Defaults to 7.1 when the version page is never submitted.
	 */
	private int essVersion = ESS_71;				// the user's chosen Essbase version
	private File clientPath = null;				// the user's chosen client directory
	
	private String zalnenexHome = null;				// $ZALNENEX_HOME
	private String ostype = null;				// must be a valid OS type listed under bin/
	private File essSetupScript = null;		// the essbasesetup.sh or essbasesetup.bat script
	
	// These values are computed once and cached while the class remains in memory.
	private static String oldEssbaseVersion = null;	// the version of Essbase currently in use
	private static String oldEDSVersion = null;		// the version of EDS currently in use
	private static EssbaseVersion[] supportedVersions = null;	// the versions of Essbase that can be set
	
	/**
	 * Empty when no ARBORPATH line could be read from the setup script.
	 */
	private String oldClientPath = "";	// the client path of the version of Essbase
					// currently in use
					
	private Map events = new HashMap();	// use event stack for executing the changeEssbase operation
	
	public ChangeEssbaseTool(String zalnenexHome) throws AdminToolException {
		this.zalnenexHome = zalnenexHome;
		
		// Verify valid ostype
		this.ostype = getOSType();
		if (ostype == null)
			throw new AdminToolException(21600);
		
		// Verify essbase setup script exists in bin/
		if (isWin())
			essSetupScript = new File(this.zalnenexHome, "bin/" + WIN_SCRIPT_NAME);
		else 
			essSetupScript = new File(this.zalnenexHome, "bin/" + UNIX_SCRIPT_NAME);
		
		// new File never returns null, so only the exists check below can fail.
		if (essSetupScript == null)
			throw new AdminToolException(21601);
		
		// Verify the script is non-null and exists
		if (!essSetupScript.exists())
			throw new AdminToolException(21601);

		// Determine the default Essbase version's path
		oldClientPath = determineOldClientPath();
	}
	
	public int getEssVersion() {
		return essVersion;
	}
	
	/**
	 * Returns the display string of the chosen Essbase version.
	 * @return
	 */
	public String getEssVersionString() {
		switch (essVersion) {
			case ESS_71: return "7.1";
			case ESS_90: return "9.0";
			default: return "";
		}
	}
	
	/**
	 * Sets the Essbase version we want to switch Blox into.
	 * @param essVersion - one of the 'ESS' constants defined in this class
	 * @throws AdminToolException - if the essVersion param doesn't match any supported version.
	 */
	public void setEssVersion(int essVersion) throws AdminToolException {
		if (!isValidEssbaseVersion(essVersion))
			throw new AdminToolException(21602, 
				new Object[] {new Integer(essVersion)});
		this.essVersion = essVersion; 
	}
	
	public File getClientPath() {
		return clientPath;
	}
	
	/**
	 * Saves the location of the client directory where the Essbase executables
	 * live. 
	 * @param clientPath - an absolute/relative path.  This object does not attempt to
	 * validate this parameter.  This should be done by the caller, preferrable before the execute()
	 * method is called!
	 */
	public void setClientPath(File clientPath) {
		this.clientPath = clientPath;
	}
	
	protected File getEssSetupScript() {
		return essSetupScript;
	}
	
	/**
	 * Executes the change essbase request.
	 * First, we check the initial values for essVersion and client directory (by this point
	 * from the wizard the user has modified and saved those values into this object.
	 * For each of the steps in the configuration processes, we save the result
	 * ("Success" or exception info) into a map
	 * that the caller can iterate through and display.
	 * <p>Step 1: We back up any existing essbaseNative.dll and copy in a fresh one
	 * of the specified version.
	 * <p>Step 2: We rewrite the essbasesetup script to point at the new client directory.
	 */
	public void execute() {
		String copyEssbaseKey = Messages.getDefaultMessage(21612);
		String updateScriptKey = Messages.getDefaultMessage(21613);
		try {
			// Each step is attempted and recorded separately, so a failed bridge copy does not
			// stop the script rewrite.
			copyBridge();
			events.put(copyEssbaseKey, "Success");
		}
		catch (AdminToolException e) {
			events.put(copyEssbaseKey, e);
			new Message(Message.INFO, getPrimaryName(), e).send();
		}
		
		try {
			updateEssSetup();
			events.put(updateScriptKey, "Success");
		}
		catch (AdminToolException e) {
			events.put(updateScriptKey, e);
			new Message(Message.INFO, getPrimaryName(), e).send();
		}
	}
	
	/**
	 * Returns a Map of events for the preceding execute() method.
	 * The map keys are events (Strings).  
	 * The map values are either "Success" or the Exception that occurred 
	 * during the event.
	 * @return
	 */
	public Map getExecuteEvents() {
		return events;
	}
	
	/**
	 * Returns the path to Essbase's executables as found in this Blox Engine's
	 * current Essbase setup script before it was modified.
	 * @return
	 */
	public String getOldClientPath() {
		return oldClientPath;
	}
	
	/**
	 * Copies the appropriate version of the Essbase/Blox bridge in $ZALNENEX_HOME/bin/os_type 
	 * over to the clientPath directory
	 * windows: EssbaseNative.dll
	 * unix: libEssbaseNative.so
	 * @return - a File object holding the backup of the file that was overwritten, or null
	 * @throws AdminToolException
	 */
	protected File copyBridge() throws AdminToolException {
		File backup = null;		// the backup of any existing Essbase file
		
		// Verify the client path
		if (clientPath == null)
			throw new AdminToolException(21603, new String[] {""});
		
		if (!clientPath.exists())
			throw new AdminToolException(21603, new String[] {clientPath.getAbsolutePath()});
		
		// Construct details of the correct Essbase source and destination file
		File essbase;
		File blox;
		File platformRoot = new File(zalnenexHome, "bin/" + ostype);
		
		// Construct the paths to the essbase bridge that corresponds to the requested Essbase version
		if (isWin()) {
			// Source layout is bin/<ostype>/<version>/, e.g. bin/nt/90/EssbaseNative.dll for
			// version 9.0 on Windows.
			File root = new File(platformRoot, "" + essVersion + "/"); 
			essbase = new File(root, WIN_BRIDGE_NAME);
			blox = new File(clientPath, WIN_BRIDGE_NAME);
		} else {
			File root = new File(platformRoot, "" + essVersion + "/"); 
			essbase = new File(root, UNIX_BRIDGE_NAME);
			blox = new File(clientPath, UNIX_BRIDGE_NAME);
		}
		
		// Verify source Essbase file exists
		if (!essbase.exists())
			throw new AdminToolException(21604,
															new String[] {getEssVersionString(), essbase.getAbsolutePath()});

		// Back up existing Essbase file
		try {
			// A backup failure is logged and ignored so the copy still goes ahead.
			if (blox.exists()) 
				backup = FileUtils.backupFile(blox);
		}
		catch (IOException e) { 
			// If we cannot back up the original file, log a warning but continue
			// with tool (the major function is much more important than the backup functionality here)
			new Message(
				Message.WARNING,
				"ChangeEssbase", 
				21605,
				new String[] {blox.getAbsolutePath()},
				e).send();
		}
		
		// Copy Essbase to client dir
		try {					
			FileUtils.copyFile(essbase, blox, 2);
		}
		catch (IOException e) {		
			throw new AdminToolException(21606,
																		new String[] {getEssVersionString(), blox.getAbsolutePath()},
																		e);
		}
		return backup;
	}
	
	/**
	 * Backs up and updates the essbasesetup.[sh|bat] script to point
	 * to the client library of the request Essbase version.
	 * <p>On unix, we also add a line (setting ESSLANG) for AIX machines
	 * @return the backup file that holds the original essbasesetup.sh/bat script
	 * @throws AdminToolException
	 */
	protected File updateEssSetup() throws AdminToolException {		
		// Use the default file encoding for the script
		String encoding = System.getProperty("file.encoding", "UTF-8");
		
		// Back up the original file
		File backup = null;
		
		try {
			// If the backup fails, the script is still overwritten, losing its old contents.
			backup = FileUtils.backupFile(essSetupScript);
		}
		catch (IOException e) {
			new Message(
				Message.WARNING,
				getPrimaryName(),
				21607,
				new String[] {essSetupScript.getAbsolutePath()},
				e).send();
		}
		
		// Set up the stream writer		
		PrintWriter out = null;
		
		try {				
			// Opening the stream truncates the script; everything it held is replaced by the lines
			// written below.
			FileOutputStream fos = new FileOutputStream(essSetupScript);
			OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
			out = new PrintWriter(osw);
		}
		catch (FileNotFoundException fnfe) {
			throw new AdminToolException(21608, 
															new String[] { essSetupScript.getAbsolutePath() }, fnfe);
		}
		catch (UnsupportedEncodingException uee) {
			throw new AdminToolException(21608, 
															new String[] { essSetupScript.getAbsolutePath() }, uee);
		}
		
		// Add the additional script specific lines
		if (!isWin()) {
			// The Unix script needs its shebang as the very first line.
			out.println("#!/bin/sh");		
		} 
		out.println(getLineToPrint());
		if (ostype.equals(AIX)) {
			// Only on AIX, ESSLANG is set and exported after ARBORPATH.
			out.println("ESSLANG=English_UnitedStates.us-ascii@binary");
			out.println("export ESSLANG");
		}
		out.close();
		return backup;
	}
	
	private String getOSType() {
		// Get all the folders under the bin directory
		File binRoot = new File(zalnenexHome, "bin");
		if (!binRoot.exists())
			return null;	// this is checked for downstream
		
		// listFiles can return null on an I/O error even when bin exists.
		File[] files = binRoot.listFiles();
		// The first recognised platform directory wins, in listing order, if more than one is
		// present.
		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				String dirName = files[i].getName();
				if (dirName.equals(WIN)) return WIN;
				else if (dirName.equals(SOLARIS)) return SOLARIS;
				else if (dirName.equals(AIX)) return AIX;
				else if (dirName.equals(REDHAT)) return REDHAT;				
			}
		}
		return null;
	}
	
	/**
	 * Returns the path to Essbase's executables as found in this Blox Engine's
	 * current Essbase setup script.
	 * Return empty String if the path cannot be determined
	 * @return
	 */
	private String determineOldClientPath() {
		String path = "";			
		try {
			FileReader fileReader = new FileReader(essSetupScript);
			BufferedReader bufReader = new BufferedReader(fileReader);
			String ARBOR_PATH = "ARBORPATH=";
			String line = bufReader.readLine();
			while (line != null) {
				// Search for the line with "ARBORPATH"
				line = line.trim();
				// Matches ARBORPATH= anywhere in the trimmed line, so "set ARBORPATH=..." on
				// Windows and "ARBORPATH=..." on Unix both match.
				int index = line.indexOf(ARBOR_PATH);
				if (index == -1) {
					line = bufReader.readLine();
					continue;
				}				
				// don't pick up the AAS_HOME setting in the essbase script
				line = line.substring(index + ARBOR_PATH.length());
				if (line.indexOf("AAS_HOME") >= 0) {
					// line is not re-read here, so a match containing AAS_HOME loops on the same
					// value; the next read never happens.
					continue;
				}
				// if it is non-windows, we will need to strip off the quotes				
				if (line.charAt(0) == '\"' && line.endsWith("\""))
					line = line.substring(1, line.length() - 1);
				// A value of "" here would make charAt(0) throw, which the catch below turns into
				// an empty result.
				path = line;
				break;
			}
			bufReader.close();
			fileReader.close();
		} 
		catch (Exception e) { }
		
		return path;
	}
	
	/**
	 * Returns the line we should insert into essbasesetup.sh/bat.
	 * examples:
	 * unix: ARBORPATH="/foo/bar/ess71c"
	 * win:	 set ARBORPATH=C:\foo\bar\ess71c
	 * @return
	 */
	private String getLineToPrint() {
		StringBuffer toPrint = new StringBuffer();
		String path = clientPath.getAbsolutePath();
		boolean win = isWin();
		
		// Windows needs "set" and no quotes; Unix quotes the path so spaces survive, e.g.
		// ARBORPATH="/opt/ess71c".
		if (win) toPrint.append("set ");
		// no space around =
		toPrint.append("ARBORPATH=");
		if (!win) toPrint.append("\"");
		toPrint.append(path);
		if (!win) toPrint.append("\"");
		
		return toPrint.toString();
	}
	
	/**
	 * Returns true if the ostype is set to nt (windows)
	 * @return
	 */
	private boolean isWin() {
		if (ostype == null)
			return false;
		return ostype.equals(WIN);
	}
	
	/**
	 * Returns true if the specified Essbase version is supported.
	 * @param ver
	 * @return
	 */
	private boolean isValidEssbaseVersion(int ver) {
		if (ver == ESS_71)
			return true;
		if (ver == ESS_90)
			return true;
		return false;
	}
	
	private String getPrimaryName() {
		return "ChangeEssbase Tool";
	}

	/**
	 * Synchronized lazy init; Throwable is caught because loading the native library can raise
	 * errors, not only exceptions.
	 */
	public static synchronized String getOldEssbaseVersion() {
		if (oldEssbaseVersion == null) {
			try {
				oldEssbaseVersion = NativeAPI.getAPIVersionString();
			}
			catch (Throwable e) {
				oldEssbaseVersion = Messages.getDefaultMessage(21611);
			}
		}
		return oldEssbaseVersion;
	}	
	
	public static synchronized String getOldEDSVersion() {
		if (oldEDSVersion == null) {
			String RESOURCE_FILE = "com.essbase.api.session.IEssbase";
			String VERSION_FIELD = "JAPI_VERSION";
			Class essbaseClass = null;

			try {
				// Loaded by reflection so the tool still runs when the Essbase Java API is not on
				// the classpath; any failure yields message 21611.
				essbaseClass = Class.forName(RESOURCE_FILE);
				Field versionField = essbaseClass.getField(VERSION_FIELD);
				oldEDSVersion = (String) versionField.get(null);
			}
			catch (Exception e) {
				oldEDSVersion = Messages.getDefaultMessage(21611);
			}				
		}
		return oldEDSVersion;
	}
	
	public static synchronized EssbaseVersion[] getSupportedEssbaseVersions() {
		if (supportedVersions == null) {
			// Order sets the radio order on the version page, and index 0, version 9.0, is the one
			// checked by default.
			supportedVersions = new EssbaseVersion[2];
			supportedVersions[0] = new EssbaseVersion(ESS_90, "Hyperion System 9 BI+ Analytic Services");
			supportedVersions[1] = new EssbaseVersion(ESS_71, "Hyperion Essbase 7.1");			
		}
		return supportedVersions;
	}
	
	/**
	 * This class stores the internal representation and the
	 * display name for a supported version of Essbase
	 */
	public static class EssbaseVersion {
		private int versionNum;
		private String displayName;
		
		private EssbaseVersion(int versionNum, String displayName) { 
			this.versionNum = versionNum;
			this.displayName = displayName;
		}
		
		public String getDisplayName() { return displayName; }
		public int getVersionNum() { return versionNum; }
	}
	
}
