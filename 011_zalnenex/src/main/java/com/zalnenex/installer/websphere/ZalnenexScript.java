package com.zalnenex.installer.websphere;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.util.XmlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each method sends one Jython statement to the shared wsadmin session and reads back its printed
 * output lines. Values are inserted inside single quotes without escaping, so a value that
 * contains a quote breaks the statement.
 */
public class ZalnenexScript {
	/*
	 * Jython wrapper for working with zalnenex.py functions.
	 */

	// Initialize the zalnenex.py module.
	public static void init(String pythonPath) throws Exception {
		// The path is added to sys.path before "import zalnenex", so the module can be found
		// there. With a null path the module must already be importable.
		if (pythonPath != null) {
			WSAdminClient.getWSAdminClient().printCommand("import sys");
			WSAdminClient.getWSAdminClient().printCommand("sys.path.append('" + fixupPath(pythonPath) + "')");
		}
			
		WSAdminClient.getWSAdminClient().printCommand("import zalnenex");
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.init(AdminConfig, AdminApp)");
	}

	// Get the configured HTTP port.
	public static String getHttpPort() throws Exception {
		String[] outLines = WSAdminClient.getWSAdminClient().printCommand("zalnenex.getHttpPort()");
		// Only the first output line is used, with its surrounding quotes removed. Empty output
		// throws ArrayIndexOutOfBoundsException.
		return stripQuotes(outLines[0]);
	}

	// Get the configured SOAP port.
	public static String getSoapPort() throws Exception {
		String[] outLines = WSAdminClient.getWSAdminClient().printCommand("zalnenex.getSoapPort()");
		return stripQuotes(outLines[0]);
	}

	// Fetch the port numbers from WebSphere.
	public static void resetPortNumbers() throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.resetPortNumbers()");
	}

	// Set the current cell.
	public static void setCell(String cell) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setCell('" + cell + "')");
	}

	// Set the current WAS version.
	public static void setWasVersion(String wasVersion) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setWasVersion('" + wasVersion + "')");
	}

	// Set the current node.
	public static void setNode(String node) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setNode('" + node + "')");
	}

	// Set the current server.
	public static void setServer(String server) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setServer('" + server + "')");
	}

	// Set the current admin space.
	public static void setAdmin(String admin) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setAdmin('" + admin + "')");
	}

	// Set the current admin space from an admin config Object.
	public static void setObject(String adminObject) throws Exception {
		// Reads the cell, node and server names out of a config ID. For example,
		// "name(cells/c1/nodes/n1/servers/s1|server.xml#Server_1)" calls setCell("c1"),
		// setNode("n1") and setServer("s1"). A keyword that is the last token throws
		// NoSuchElementException.
		String cell = null;
		String node = null;
		String server = null;

		StringTokenizer tokens = new StringTokenizer(adminObject, "/|(");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.equals("cells")) {
				cell = tokens.nextToken();
				setCell(cell);
			} else if (token.equals("nodes")) {
				node = tokens.nextToken();
				setNode(node);
			} else if (token.equals("servers")) {
				server = tokens.nextToken();
				setServer(server);
			}
		}
	}

	// Set the node variable given by name to value.
	public static void setNodeVariable(String name, String value)
			throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setNodeVariable('" + name + "','" + fixupPath(value) + "')");
	}

	// Get the node variable given by name.
	public static String getNodeVariable(String name) throws Exception {
		String[] outLines = WSAdminClient.getWSAdminClient().printCommand("zalnenex.getNodeVariable('" + name + "')");
		return stripQuotes(outLines[0]);
	}

	// Set the server variable given by name to value.
	public static void setServerVariable(String name, String value)
			throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setServerVariable('" + name + "','" + fixupPath(value) + "')");
	}

	// Get the server variable given by name.
	public static String getServerVariable(String name) throws Exception {
		String[] outLines = WSAdminClient.getWSAdminClient()
				.printCommand("zalnenex.getServerVariable('" + name + "')");
		return stripQuotes(outLines[0]);
	}

	// Set the cell variable given by name to value.
	public static void setCellVariable(String name, String value)
			throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setCellVariable('" + name + "','" + fixupPath(value) + "')");
	}

	// Get the cell variable given by name.
	public static String getCellVariable(String name) throws Exception {
		String[] outLines = WSAdminClient.getWSAdminClient().printCommand("zalnenex.getCellVariable('" + name + "')");
		return stripQuotes(outLines[0]);
	}

	// Remove the node variable given by name.
	public static void removeNodeVariable(String name) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.removeNodeVariable('" + name + "')");
	}

	// Remove the server variable given by name.
	public static void removeServerVariable(String name) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.removeServerVariable('" + name + "')");
	}

	// Remove the cell variable given by name.
	public static void removeCellVariable(String name) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.removeCellVariable('" + name + "')");
	}

	// Check to see if the given application is already deployed.
	public static boolean isApplicationInstalled(String name) throws Exception {
		String[] outLines = WSAdminClient.getWSAdminClient()
				.printCommand("zalnenex.isApplicationInstalled('" + name + "')");
		// The script prints 1 for an installed application. Any other output counts as not
		// installed.
		return stripQuotes(outLines[0]).equals("1") ? true : false;
	}

	// Uninstall the application.
	public static void uninstallApplication(String name) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.uninstallApplication('" + name + "')");
	}

	// Install application.
	public static void installApplication(String aar) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.installApplication('" + fixupPath(aar) + "')");
	}

	// Update the application contents.
	public static void updateApplication(String appName, String aar)
			throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.updateApplication('" + appName + "','" + fixupPath(aar) + "')");
	}

	// Update the application starting weight.
	public static void updateApplicationStartingWeight(String appName, int wt)
			throws Exception {
		// The name is placed in double quotes here, unlike the other calls, and the weight is
		// passed as a number.
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.updateApplicationStartingWeight(\"" + appName + "\"," + wt + ")");
	}

	// Install shared libraries from file. Read XML file of jar archives and add
	// them to the current server.
	public static void installSharedLibrariesXML(File libFile,
			String installRoot) throws Exception {
		String serverID = WSAdminClient.getWSAdminClient().printCommand("print zalnenex.getServerID()")[0];
		installSharedLibrariesXML(libFile, installRoot, serverID);
	}

	// Install shared libraries from file. Read XML file of jar archives and add
	// them to the given server.
	public static void installSharedLibrariesXML(File libFile,
			String installRoot, String serverID) throws Exception {

		XmlFile xmlFile = new XmlFile();
		xmlFile.setValidating(false);
		xmlFile.setXmlFile(libFile);
		NodeList libList = xmlFile.getDocumentElement().getElementsByTagName(
				"Library");

		// The Jython list is reset first, so libraries left from an earlier call are never added
		// again.
		WSAdminClient.getWSAdminClient().printCommand("libraries = []");
		for (int i = 0; i < libList.getLength(); i++) {

			Element lib = (Element) libList.item(i);
			
			String name = lib.getAttribute("name");
			
			//Add icu4j jar only when an ICU4J install is requested
			if (name.equalsIgnoreCase("abx_icu4j-3_6") && !ConfigureWebSphereCommon.isIcu4JInstall()) continue;
				
			String jar = lib.getAttribute("jar");
			String classPath = lib.getAttribute("order");
			String nativePath = lib.getAttribute("include");

			WSAdminClient.getWSAdminClient().printCommand(
					"libraries.append(zalnenex.Library('" + name + "','"
							+ jar + "','" + classPath + "','" + nativePath
							+ "'))");
		}

		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setLibraryPath('" + fixupPath(installRoot) + "')");
		// The libraries are defined on the server scope first. After that they are attached to
		// each application server found under it.
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.addLibraries(\"" + stripQuotes(serverID) + "\", libraries)");

		WSAdminClient
				.getWSAdminClient()
				.printCommand(
						"servers = zalnenex.toArray(AdminConfig.list(\"Server\", \""
								+ stripQuotes(serverID) + "\"))");
		// Parses the printed count. Any extra output or a prompt in the first line causes a
		// NumberFormatException.
		int serverCount = Integer.parseInt(WSAdminClient.getWSAdminClient()
				.printCommand("print len(servers)")[0]);
		for (int i = 0; i < serverCount; i++) {
			String serverName = WSAdminClient.getWSAdminClient().printCommand("print servers[" + i + "]")[0];
			String appServer = stripQuotes(WSAdminClient
					.getWSAdminClient()
					.printCommand(
							"print AdminConfig.list(\"ApplicationServer\", \""
									+ stripQuotes(serverName) + "\")")[0]);
			// If the first output line is a wsadmin prompt, the lookup found no application server
			// for this server, so it is skipped.
			if (!appServer.startsWith("wsadmin>")) {
				WSAdminClient.getWSAdminClient().printCommand(
						"zalnenex.addLibrariesToAppServer(\""
								+ stripQuotes(appServer) + "\", libraries)");
			}
		}
	}

	// Install shared libraries from a list.
	public static void installSharedLibrariesList(ArrayList libList,
			String installRoot) throws Exception {
		String serverID = WSAdminClient.getWSAdminClient().printCommand("print zalnenex.getServerID()")[0];
		installSharedLibrariesList(libList, installRoot, serverID);
	}

	// Install shared libraries from a list.
	public static void installSharedLibrariesList(ArrayList libList,
			String installRoot, String serverID) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand("libraries = []");
		for (int i = 0; i < libList.size(); i++) {
			String jarName = (String) libList.get(i);

			// Strip any extensions from the jar name
			String baseName = jarName;
			// Only the last extension is removed. For example, "foo.bar.jar" gives the library
			// name "abx_foo.bar".
			int index = baseName.lastIndexOf(".");
			if (index != -1)	baseName = baseName.substring(0, index);
			
			String name = "abx_" + baseName;
			
			WSAdminClient.getWSAdminClient().printCommand(
					"library = zalnenex.Library('" + name + "', '" + jarName
							+ "', 'PARENT_FIRST', 'True')");
			WSAdminClient.getWSAdminClient().printCommand("libraries.append(library)");
		}

		WSAdminClient.getWSAdminClient().printCommand("zalnenex.setLibraryPath('" + fixupPath(installRoot) + "')");
		WSAdminClient.getWSAdminClient().printCommand("zalnenex.addLibraries(\"" + stripQuotes(serverID) + "\", libraries)");

		// This lists ApplicationServer objects, while the XML variant lists Server objects and
		// then looks up each one's application server.
		WSAdminClient
				.getWSAdminClient()
				.printCommand(
						"servers = zalnenex.toArray(AdminConfig.list(\"ApplicationServer\", \""
								+ stripQuotes(serverID) + "\"))");
		int serverCount = Integer.parseInt(WSAdminClient.getWSAdminClient()
				.printCommand("print len(servers)")[0]);
		for (int i = 0; i < serverCount; i++) {
			WSAdminClient
					.getWSAdminClient()
					.printCommand(
							"zalnenex.addLibrariesToAppServer(servers["
									+ i + "], libraries)");
		}
	}

	// Install shared libraries from directory.
	public static void installSharedLibraryDirectory(String libName,
			String libDir) throws Exception {
		String serverID = WSAdminClient.getWSAdminClient().printCommand("print zalnenex.getServerID()")[0];
		installSharedLibraryDirectory(libName, libDir, serverID);
	}

	// Install shared libraries from directory.
	public static void installSharedLibraryDirectory(String libName,
			String libDir, String serverID) throws Exception {
		WSAdminClient.getWSAdminClient().printCommand(
				"zalnenex.addDirectorySharedLibrary('"
						+ stripQuotes(serverID) + "', '" + libName + "', '"
						+ fixupPath(libDir) + "')");

		WSAdminClient
				.getWSAdminClient()
				.printCommand(
						"servers = zalnenex.toArray(AdminConfig.list(\"ApplicationServer\", \""
								+ stripQuotes(serverID) + "\"))");
		int serverCount = Integer.parseInt(WSAdminClient.getWSAdminClient()
				.printCommand("print len(servers)")[0]);
		for (int i = 0; i < serverCount; i++) {
			WSAdminClient.getWSAdminClient().printCommand(
					"zalnenex.addSharedLibraryToAppServer(servers[" + i
							+ "], '" + libName + "')");
		}
	}

	// Uninstall the shared libraries from the current server.
	public static void uninstallSharedLibraries() throws Exception {
		String serverID = WSAdminClient.getWSAdminClient().printCommand("print zalnenex.getServerID()")[0];
		uninstallSharedLibraries(serverID);
	}

	// Uninstall the shared libraries from the given server.
	public static void uninstallSharedLibraries(String serverID)
			throws Exception {
		WSAdminClient
				.getWSAdminClient()
				.printCommand(
						"appServers = zalnenex.toArray(AdminConfig.list(\"ApplicationServer\", \""
								+ stripQuotes(serverID) + "\"))");
		int appServerCount = Integer
				.parseInt(WSAdminClient.getWSAdminClient().printCommand(
						"print len(appServers)")[0]);
		// Libraries are removed from the application servers before the server-level definitions
		// are removed.
		for (int i = 0; i < appServerCount; i++) {
			WSAdminClient.getWSAdminClient().printCommand(
					"zalnenex.removeLibrariesFromAppServer(appServers[" + i
							+ "])");
		}
		WSAdminClient.getWSAdminClient().printCommand(
				"zalnenex.removeLibrariesFromServer(\""
						+ stripQuotes(serverID) + "\")");
	}

	// Replace any Windows backslashes with forward slashes.
	private static String fixupPath(String path) {
		// Backslashes are changed to forward slashes so Windows paths do not become escape
		// sequences in the Jython strings.
		return path.replace('\\', '/');
	}

	// Strip any leading or trailing quotes from the given string.
	private static String stripQuotes(String line) {
		line = line.trim();
		// Strings shorter than two characters are returned trimmed but otherwise unchanged. Each
		// end loses at most one quote character, and the two ends need not match.
		if (line.length() < 2)
			return line;

		// remove leading quote
		if (line.startsWith("'") || line.startsWith("\""))
			line = line.substring(1);

		// remove trailing quote
		if (line.endsWith("'") || line.endsWith("\""))
			line = line.substring(0, line.length() - 1);

		return line;
	}
}
