package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.FindInFile;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.util.XmlFile;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigureWebLogicCommon extends ZalnenexCommonPanel {

	public static final String WL7FINDLINES[] = { 
		"SERVER_NAME=",
		"WLS_USER=",
		"startWLS"
	};
	
	public static final String WL8FINDLINES[] = { 
		"SERVER_NAME=",
		"JAVA_VENDOR=",
		"weblogic.Server"
	};
	
	public static final String WLSVCFINDLINES[] = {
		"-install",
		"-svcname",
		"-javahome",
		"beasvc",
		"-cmdline",
		"!NodeManager"
	};
	
	public static final String DONOTFINDINSTARTFILE = "beasvc";
	
	private static ZalnenexCommonPanel singleton;

	public static ZalnenexCommonPanel getInstance() {
		if (singleton == null)
			singleton = new ConfigureWebLogicCommon();
		return singleton;
	}

	private ConfigureWebLogicCommon() {
	}

	// Returns the last existing WebLogic install dir listed in the BEA home's registry.xml, or null
	public static String foundWebLogicServer(String beaHome, boolean isWebLogic7) {
		String installDir = null;
		String paths[] = { "BEA WebLogic Platform 7.0" };
		String paths2[] = { "InstallDir=\"" };
		File root = new File(beaHome);
		File registry = new File(beaHome, "registry.xml");
		if (root.exists() && root.isDirectory() && registry.exists()
				&& registry.isFile()) {

			if (isWebLogic7) {
				paths[0] = "BEA WebLogic Platform 7.0";
			} else {
				paths[0] = "Weblogic Server";
			}

			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(registry));
				String line;
				boolean isWL = false;
				while ((line = br.readLine()) != null) {

					// The Install Dir is only taken after a line naming the wanted product has
					// been seen. Once that flag is set it stays set, so every later InstallDir
					// line is a candidate. The last one that points to an existing directory wins.
					if (!isWL && FindInFile.foundLine(line, paths)) {
						isWL = true;
					}
					if (isWL && FindInFile.foundLine(line, paths2)) {
						int installDirStartIndex = line.indexOf(paths2[0]) + paths2[0].length();

						String subLine = line.substring(installDirStartIndex);

						// This expects the closing quote on the same line. If it isn't there,
						// indexOf returns -1, substring throws, and the catch logs the error and
						// returns whatever was found before.
						String installDirPointedTo = subLine.substring(0, subLine.indexOf("\""));
						File installDirFile = new File(installDirPointedTo);

						if (installDirFile.exists() && installDirFile.isDirectory())									
							installDir = installDirPointedTo;

					}

				}
				br.close();
			} catch (Exception e) {
				getLog().printlnError(e.getClass().getName() + ") Error finding Weblogic Server: " + e.getLocalizedMessage());
			}

		}
		return installDir;
	}

	public static void setUserProjectsDir(VariableAccess vars, String wasHomeDir) {
		if (vars == null || wasHomeDir == null)
			return;

		try {
			// Climbs three levels from the WebLogic lib dir, for example
			// <bea>/weblogic81/server/lib up to <bea>, and looks for user_projects there. If there
			// are fewer than three parents, a NullPointerException lands in the empty catch and
			// nothing is set.
			File userProjDir = (new File(wasHomeDir)).getParentFile()
					.getParentFile().getParentFile();
			File wlUserProjDir = new File(userProjDir, "user_projects");
			if (wlUserProjDir.exists() && wlUserProjDir.isDirectory()) {
				IAVariableStore.setVariable(vars, "$WAS_DOMAIN_HOME$",
						wlUserProjDir);
			}

		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Looks up WAS_HOME in the registry and stores it, if found
	 */
	public static void setWASHome(VariableAccess vars, SimpleRegistryManager srm, boolean isWindows, boolean isWebLogic7) {
		String wasHome = getWASHome(srm, isWindows, isWebLogic7);
		if (wasHome != null) {
			IAVariableStore.setVariable(vars, "$WAS_HOME$", wasHome);
		}
	
	}	
	
	public static String getWASHome(SimpleRegistryManager srm, boolean isWindows, boolean isWebLogic7) {
		// The registry only exists on Windows, so other platforms always get null.
		if (!isWindows) {
			return null;
		}
		try {
			// BEAHOMELIST is a ";"-separated list of BEA home dirs. The first home with a matching
			// install wins, and "server/lib" under it is returned.
			String beahomelist = (String) srm.getRegistryKeyValue("HKEY_LOCAL_MACHINE\\Software\\BEA Systems\\", "BEAHOMELIST");
			if (beahomelist != null && !beahomelist.equals("")) {
				StringTokenizer st = new StringTokenizer(beahomelist, ";");
				while (st.hasMoreTokens()) {
					String installDir = foundWebLogicServer(st.nextToken(), isWebLogic7);
					if (installDir != null)	{
						return (new File(installDir, "server/lib")).getAbsolutePath();
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static File getFirstRootDirectory() {
		File a = new File("a:\\");
		File b = new File("b:\\");
		File root[] = File.listRoots();
		try {
			for (int i = 0; i < root.length; i++) {
				// The floppy roots a:\ and b:\ are skipped. Returns null when only those roots
				// exist.
				if (root[i].compareTo(a) != 0 && root[i].compareTo(b) != 0)
					return root[i];
			}
		} catch (Exception e) {
		}
		return null;

	}

	/**
	 * True when some line of f matches paths. Also returns false when f is missing, paths is null,
	 * or reading fails; a read failure only happens before any match.
	 */
	public static boolean isServiceFile(File f, String paths[]) {
		if (f.exists() && f.isFile()) {
			if (paths == null)
				return false;
		} else {
			getLog().println("File '" + f.toString() + "' does not exist or is not a file");
			return false;
		}
		boolean expectedLine = false;
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String s;
			while ((s = br.readLine()) != null) {
				if (FindInFile.foundLine(s, paths)) {
					expectedLine = true;
					break;
				}
			}
			br.close();
			return expectedLine;

		} catch (IOException e) {
			getLog().printlnError("Could not read file: '" + f.toString() + "'. Reason: " + e.getLocalizedMessage());
			return expectedLine;
		}
	}

	public static boolean isDomainDir(String root) {
		File f = new File(root);
		if (f.exists() && f.isDirectory()) {

		} else {

			return false;
		}

		File[] files = f.listFiles();
		// listFiles returns null on an I/O error. This method has no catch, so that null throws.
		for (int i = 0; i < files.length; i++) {
			File fi = files[i];
			if (fi.isDirectory()) {
				File config = new File(fi, "config.xml");
				if (config.exists() && config.isFile())
					return true;
			}
		}

		return false;
	}

	/**
	 * Returns the names of the subfolders of root that hold a config.xml. Errors leave the list
	 * with what was found so far.
	 */
	public static Vector getDomains(String root) {
		Vector v = new Vector();

		try {
			getLog().println("Checking file: " + root);
			File f = new File(root);
			if (f.exists() && f.isDirectory()) {

			} else {
				getLog().println(f.toString() + " does not exist or is not a directory");
				return v;
			}

			f = new File(root);
			if (f.exists() && f.isDirectory()) {

			} else {
				getLog().println(f.toString() + " does not exist or is not a directory");
				return v;
			}

			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				File fi = files[i];
				if (fi.isDirectory()) {
					File config = new File(fi, "config.xml");
					if (config.exists() && config.isFile())
						v.add(config.getParentFile().getName());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return v;
	}

	/**
	 * WebLogic 7 start files are scripts with the platform's extension that contain the WL7
	 * markers. When binDir is given, the file must also contain binDir and the extension text.
	 */
	public static Vector getStartFilesForWL7(String folder, String binDir, String findLines[], boolean isWindows) {
		Vector v = new Vector();
		File root = new File(folder);
		Vector allowedFileExt = new Vector();
		getLog().println("looking for start files...");
		if (root.exists() && root.isDirectory()) {
			if (isWindows) {
				allowedFileExt.add(".cmd");
				allowedFileExt.add(".bat");
			} else {
				allowedFileExt.add(".sh");
			}

			File[] files = root.listFiles();
			// The outer loop runs over extensions, so results are grouped by extension: .cmd
			// before .bat.
			for (int j = 0; j < allowedFileExt.size(); j++) {
				String type = (String) allowedFileExt.elementAt(j);
				for (int i = 0; i < files.length; i++) {

					if (files[i].getName().toLowerCase().endsWith(type)) {

						File f = files[i];
						try {
							if (FindInFile.foundInFile(f, findLines)) {
								if (binDir == null) {

									{
										getLog().println("Startup file found: " + f);
										v.add(f.getName());
									}

								} else {
									boolean bF = FindInFile.foundInFile(f, new String[] { binDir, type });

									if (bF) {

										{
											getLog().println("Startup file found: " + f);
											v.add(f.getName());
										}
									} // end if

								}
							}
						} catch (Exception e) {
							getLog().printStackTrace(e);

						}
					}
				}
			}
		} else

		{
			getLog().println(folder.toString() + " does not exist or is not a directory");
			return v;
		}
		return v;
	}

	public static Vector getStartFiles(String version, String folder, String binDir, boolean isWindows) {
		Vector startFiles = null;

		// Any version other than "7" is treated as the newer format. A null version throws.
		if (!isWeblogic7(version)) {
			startFiles = getStartFilesForWL(folder, WL8FINDLINES, isWindows);
		} else {
			startFiles = getStartFilesForWL7(folder, binDir, WL7FINDLINES, isWindows);
		}
		return startFiles;
	}

	public static boolean isWeblogic7(String v) {
		return v.equals("7");
	}

	/**
	 * The same scan for later versions. Files that contain the Windows service tool name are left
	 * out, so service scripts are not listed as start files.
	 */
	public static Vector getStartFilesForWL(String folder, String findLines[], boolean isWindows) {
		Vector v = new Vector();
		File root = new File(folder);
		Vector allowedFileExt = new Vector();
		getLog().println("looking for start files...");
		if (root.exists() && root.isDirectory()) {
			if (isWindows) {
				allowedFileExt.add(".cmd");
				allowedFileExt.add(".bat");
			} else {
				allowedFileExt.add(".sh");
			}

			File[] files = root.listFiles();
			for (int j = 0; j < allowedFileExt.size(); j++) {
				String type = (String) allowedFileExt.elementAt(j);
				for (int i = 0; i < files.length; i++) {
					if (files[i].getName().toLowerCase().endsWith(type)) {

						File f = files[i];

						try {
							if (FindInFile.foundInFile(f, findLines, DONOTFINDINSTARTFILE)) {
								
								{
									getLog().println("Startup file found: " + f);
									v.add(f.getName());
								} // end if

							}
						} catch (Exception e) {
							getLog().printStackTrace(e);
						}
					}
				}
			}
		} else

		{
			getLog().println(folder.toString() + " does not exist or is not a directory");
			return v;
		}
		return v;
	}

	public static Vector getServiceFilesWL(String folder, String paths[]) {

		Vector v = new Vector();
		File root = new File(folder);

		getLog().println("looking for service file...");
		if (root.exists() && root.isDirectory()) {

			File[] files = root.listFiles();
			for (int i = 0; i < files.length; i++) {

				// Only .cmd files are checked as service scripts.
				if (files[i].getName().toLowerCase().endsWith(".cmd")) {

					File f = files[i];

					if (isServiceFile(f, paths)) {
						getLog().println("Service file found: " + f);
						v.add(f.getName());
					} else {
						getLog().println(f + " is not a service file");
					}
				}
			}
		} else {
			getLog().println(folder.toString() + " does not exist or is not a directory");
			return v;
		}
		return v;
	}

	public static String getPassword(String root, String file) {
		File defaultServiceFile = null;
		File f = new File(root);
		String ret = null;
		defaultServiceFile = new File(root, file);
		getLog().println("serviceFile is: " + defaultServiceFile.toString());

		if (f.exists() && f.isDirectory() && defaultServiceFile.exists() && defaultServiceFile.isFile()) {
			getLog().println("root exists and service file exists");
			try {
				BufferedReader br = new BufferedReader(new FileReader(defaultServiceFile));

				String s;

				// A line qualifies only if it has the quoted -password option and -install,
				// subject to the "!rem" entry. The option is matched in lowercase here, so
				// foundLine is assumed to ignore case.
				String[] line = { "-password:\"", "-install", "!rem" };
				// the last matching line wins
				while ((s = br.readLine()) != null) {

					if (FindInFile.foundLine(s, line)) {
						getLog().println("Found the line where the password is");
						String subString = s.substring(s.toLowerCase(Locale.ENGLISH).indexOf("-password:\"")
								+ "-password:\"".length());
						// The value runs up to the next quote. A missing closing quote throws into
						// the empty catch, which keeps the result from earlier lines.
						ret = subString.substring(0, subString.indexOf("\""));
					}
				}
				br.close();
			} catch (Exception e) {
			}
		}
		return ret;

	}

	public static Vector getServers(String root, String domain) {
		Vector servers = new Vector();
		File f = new File(root);
		if (f.exists() && f.isDirectory()) {

		} else {
			getLog().println(f.toString() + " does not exist or is not a directory");
			return servers;
		}

		f = new File(f, domain);
		File config = new File(f, "config.xml");
		if (config.exists() && config.isFile())
			return getServersNoParser(config);

		else {
			getLog().println(config.toString() + " does not exist or is not a directory");
			return servers;
		}

	}

	/**
	 * This scan is line based. It takes the Name of each <Server element and skips <ServerStart
	 * and <ServerDebug, since those also begin with "<Server". Only one name is read per element,
	 * and the reader is closed in finally.
	 */
	private static Vector getServersNoParser(File configXML) {
		BufferedReader br = null;
		Vector servers = new Vector();
		try {
			String line = null;
			br = new BufferedReader(new FileReader(configXML));
			String nameValue = null;

			String keyword = "<Server";
			String keyword2 = "<ServerStart", keyword3 = "<ServerDebug";
			String keyword4 = "Name=\"";
			while ((line = br.readLine()) != null) {

				int idxKey_Server = line.indexOf(keyword);
				int idxKeySStart = line.indexOf(keyword2);
				int idxKeySDebug = line.indexOf(keyword3);
				int idxKey_Name = line.indexOf(keyword4);

				if ((idxKey_Server >= 0) && !(idxKeySDebug >= 0) && !(idxKeySStart >= 0)) {
					boolean isServer = false;

					if (idxKey_Name < 0) {
						// the Name attribute may be on one of the following lines
						while ((idxKey_Name < 0) && (line != null) && (isServer == false)) {
							line = br.readLine();
							idxKey_Name = line.indexOf(keyword4);
							int idxKeyC = line.indexOf(">");
							if (idxKey_Name >= 0) {
								isServer = true;
								if (idxKeyC >= 0) {
									break;
								}
							}
						}
					} else {
						isServer = true;
					}
					if (isServer) {
						// The offset 6 is the length of Name=", so the substring starts at the
						// value's first character.
						nameValue = line.substring(idxKey_Name + 6);
						servers.add(nameValue.substring(0, nameValue.indexOf("\"")));
					}
				}
			}

		}

		catch (IOException ex) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ex1) {

				}
			}
		} // end finally

		return servers;
	}

	public static void getPortNumber(VariableAccess vars) {
		String domain = vars.substitute("$WEBLOGIC_DOMAIN$");
		String server = vars.substitute("$WEBLOGIC_SERVER$");
		String domainDir = vars.substitute("$WAS_DOMAIN_HOME$");
		// WebLogic's usual listen port is used when config.xml is missing, can't be read, or has
		// no matching Server with a ListenPort. $REQUEST_PORT$ is always set.
		String url = "7001";

		try {

			File f = new File(domainDir);
			f = new File(f, domain);
			File configXML = new File(f, "config.xml");
			if (!configXML.exists()) {
				getLog().println(configXML.toString() + " does not exist");
			} else {
			XmlFile templatesFile = new XmlFile();
			templatesFile.setXmlFile(configXML);

			NodeList serverNames = templatesFile.getElements("Server");

			if (serverNames != null) {

				for (int i = 0; i < serverNames.getLength(); ++i) {
					Node domainNode = serverNames.item(i);
					if (domainNode == null) {
						getLog().println("server is null");
						continue;
					}
					NamedNodeMap attr = domainNode.getAttributes();

					if (attr == null) {
						getLog().println("attr is null");
						continue;
					}

						boolean done = false;
						boolean flagFoundIt = false;
						String tempPortNumber = url;
					// Every pass looks up the same Name attribute, so ii only counts passes. A
					// Server whose Name differs from the chosen server leaves this loop at once.
					// When the names match but there is no ListenPort, the loop keeps going and
					// the port stays unset.
					for (int ii = 0; ii < attr.getLength(); ii++) {
						Node t = attr.getNamedItem("Name");
						if (t == null) {
							getLog().println("Name is null");
							continue;
						}

						if (server.equals(t.getNodeValue())) {
							getLog().println("found WebLogic server: " + server);
							flagFoundIt = true;
							Node chicken = attr.getNamedItem("ListenPort");
							if (chicken == null) {
								getLog().println("ListenPort is null");
								continue;
							}

							tempPortNumber = chicken.getNodeValue();
							done = true;
						} else
							break;
					} // end for
					// The first Server that matches and has a ListenPort wins, and the search
					// stops there.
					if (flagFoundIt && done) {
							url = tempPortNumber;
							getLog().println("found port number: " + url);
						break;
					}
				}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getLog().println("WebLogic port set to: " + url);
		IAVariableStore.setVariable(vars, "$REQUEST_PORT$", url);
	}

	public static String readInstallVersion(String root, String domain) {

		String version = "";
		File f = new File(root, domain);
		File configXML = new File(f, "config.xml");
		try {
			version = readInstallVersion(configXML);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return version;
	}

	/**
	 * Reads config.xml line by line, with no XML parser, for the first "ConfigurationVersion="
	 * attribute. It returns only the first character of the value, or null when no line has the
	 * key, and it closes the reader even when it throws.
	 */
	public static String readInstallVersion(File configXML) throws IOException {
		String versionKey = "ConfigurationVersion=";
		BufferedReader br = new BufferedReader(new FileReader(configXML));
		try {
			String ret = null;
			String line = br.readLine();
			while (line != null) {
				int idx = line.indexOf(versionKey);
				if (idx >= 0) {
					// skip the opening quote; only the major version digit is returned
					int endIdx = line.indexOf("\"", idx + versionKey.length() + 1);
					String version = line.substring(idx + versionKey.length() + 1, endIdx);
					return "" + version.charAt(0);
				}
				line = br.readLine();
			}
			return ret;
		} finally {
			br.close();
		}
	}

	public static String determineInstallVersion(Map table) {
		try {

			String domainsDir = (String) table.get("WebLogicDomainsDirectory");
			String domain = (String) table.get("WebLogicDomain");
			// The map keys are the same ones populateVariables reads. Any failure, including a
			// missing key, gives null.
			File configXML = new File(domainsDir, domain + "/" + "config.xml");
			String ret = null;
			if (configXML.exists())
				ret = readInstallVersion(configXML);
			return ret;
		} catch (Exception ex) {
			return null;
		}
	}

	public void populateVariables(Hashtable table, VariableAccess productVariables) {
		// $WAS_HOME$ is set even when the value is null or empty. The other variables are only set
		// when they are non-empty.
		IAVariableStore.setVariable(productVariables, "$WAS_HOME$", table.get("WasHome"));

		String domain = (String) table.get("WebLogicDomain");
		String server = (String) table.get("WebLogicServer");
		String startFile = (String) table.get("WebLogicStartFile");
		String serviceFile = (String) table.get("WebLogicServiceFile");
		String domainDir = (String) table.get("WebLogicDomainsDirectory");

		if (domain != null && !domain.equals(""))
			IAVariableStore.setVariable(productVariables, "$WEBLOGIC_DOMAIN$", domain);
		if (server != null && !server.equals(""))
			IAVariableStore.setVariable(productVariables, "$WEBLOGIC_SERVER$", server);
		if (startFile != null && !startFile.equals(""))
			IAVariableStore.setVariable(productVariables, "$WEBLOGIC_START_FILE$", startFile);
		if (serviceFile != null && !serviceFile.equals(""))
			IAVariableStore.setVariable(productVariables, "$WEBLOGIC_SERVICE_FILE$", serviceFile);

		if (domainDir != null && !domainDir.equals(""))
			IAVariableStore.setVariable(productVariables, "$WAS_DOMAIN_HOME$", domainDir);

		// The version read from config.xml takes priority over the stored WebLogicVersion.
		String ver = determineInstallVersion(table);
		if (ver == null)
			ver = (String) table.get("WebLogicVersion");

		if (ver != null)
			IAVariableStore.setVariable(productVariables, "$WAS_VERSION$", ver);
	}

	public void validate(VariableAccess vars) throws PanelException {

		String wasHome = vars.substitute("$WAS_HOME$").trim();

		String domainEnabled = vars.substitute("$WEBLOGIC_DOMAIN_ENABLED$").trim();

		if (wasHome.trim().equals("")) {
			throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));

		}

		// The domain checks run only when the domain option is enabled. Otherwise only WAS_HOME
		// must be non-empty.
		if (domainEnabled.equalsIgnoreCase("true")) {
			String wasDomainHome = vars.substitute("$WAS_DOMAIN_HOME$").trim();
			if (wasDomainHome.trim().equals(""))
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));

			String startFile = vars.substitute("$WEBLOGIC_START_FILE$");
			String serviceFile = vars.substitute("$WEBLOGIC_SERVICE_FILE$");
			String domain = vars.substitute("$WEBLOGIC_DOMAIN$");
			String server = vars.substitute("$WEBLOGIC_SERVER$");

			if (domain.trim().equals("") || server.trim().equals(""))
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));

			if (!(new File(wasHome)).exists() || !(new File(wasDomainHome)).exists())
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));

			File f = new File(wasHome);
			if (!f.exists()) {
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));
			}

			// weblogic.jar must be directly in WAS_HOME, which makes WAS_HOME the server/lib dir.
			File weblogicJar = new File(f, "weblogic.jar");
			if (!weblogicJar.exists()) {

				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));
			}

			File dom = new File(wasDomainHome, domain);
			File configXML = new File(dom, "config.xml");
			if (!configXML.exists()) {
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidDirectory"));

			}

			File realStartFile = null;

			if (!startFile.equals("")) {
				realStartFile = new File(startFile);
			}

			if (realStartFile == null || !realStartFile.exists()) {
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidStartFile"));
			}

			// A service file is required only on Windows.
			if (isWindows()) {
				File realServiceFile = null;

				if (!serviceFile.equals("")) {
					realServiceFile = new File(serviceFile);
				}

				if (realServiceFile == null || !realServiceFile.exists()) {
					throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Error.InvalidServiceFile"));

				}

			}

			// These steps run only after every check has passed, so a failed validation leaves
			// these variables unchanged. The port lookup needs the domain variables checked above.
			IAVariableStore.setVariable(vars, "$APPS_DIR_ROOT$", (new File(dom, "applications")).toString());
			getPortNumber(vars);

			String version = null;
			try {
				version = readInstallVersion(configXML);
				// A config.xml with no ConfigurationVersion counts as a failure, just like a read
				// error.
				if (version == null)
					throw new Exception();
			} catch (Exception e) {
				throw new PanelException(getResource("ConfigureWebLogic.Error.Title"), getResource("ConfigureWebLogic.Console.Error.calculate.version"));
			}
			IAVariableStore.setVariable(vars, "$WAS_VERSION$", version);

		}
	}

	public String getName() {
		return "CONFIGURE_WEBLOGIC";
	}

	public void printUpgradeSummary(PrintWriter writer, VariableAccess vars) {
		String wasDomainHome = vars.substitute("$WAS_DOMAIN_HOME$").trim();
		String domainEnabled = vars.substitute("$WEBLOGIC_DOMAIN_ENABLED$").trim();
		String startFile = vars.substitute("$WEBLOGIC_START_FILE$");
		String serviceFile = vars.substitute("$WEBLOGIC_SERVICE_FILE$");
		String domain = vars.substitute("$WEBLOGIC_DOMAIN$");
		String server = vars.substitute("$WEBLOGIC_SERVER$");
		String version = vars.substitute("$WAS_VERSION$");

		// Only the literal "false" prints the short line. Any other value prints the full details.
		if (domainEnabled.equalsIgnoreCase("false")) {
			writer.println("    " + LocaleResource.getResource("UpgradeSummary.WLDomainEnabled"));
		} else {

			printSummaryLine(writer, LocaleResource.getResource("UpgradeSummary.WebLogic.Version"), version, true);
			printSummaryLine(writer, LocaleResource.getResource("UpgradeSummary.WebLogic.DomainsDir"), wasDomainHome, true);
			printSummaryLine(writer, LocaleResource.getResource("UpgradeSummary.WebLogic.Domain"), domain, true);
			printSummaryLine(writer, LocaleResource.getResource("UpgradeSummary.WebLogic.Server"), server, true);
			printSummaryLine(writer, LocaleResource.getResource("UpgradeSummary.WebLogic.StartFile"), startFile, true);

			if (isWindows()) {
				printSummaryLine(writer, LocaleResource.getResource("UpgradeSummary.WebLogic.ServiceFile"), serviceFile, true);
			}
		}
	}

	public void printPreInstallSummary(PrintWriter writer, VariableAccess vars) {
		printUpgradeSummary(writer, vars);
	}

	public boolean isSelected(VariableAccess pvars) {
		// Selected when $WAS$ contains "WebLogic"; the check is case-sensitive.
		if (pvars.substitute("$WAS$").indexOf("WebLogic") == -1) {
			return false;
		}
		return true;
	}
}
