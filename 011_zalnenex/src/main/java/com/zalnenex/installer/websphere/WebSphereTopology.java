/*
 * Reads a WebSphere topology from disk in two forms. One is a map from profile name to path taken
 * from profileRegistry.xml. The other is a nested map of cell name to node name to a list of
 * server names, built from the config directory tree. getCellInfo calls getNodeInfo, which calls
 * getServerInfo. Each level leaves out entries with nothing beneath them, so only cells and nodes
 * that reach at least one server appear.
 */
package com.zalnenex.installer.websphere;

import com.zalnenex.installer.common.ChooseWebSphereServerCommon;
import com.zalnenex.util.XmlFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class WebSphereTopology {

	public static HashMap getProfiles(String was_home) throws Exception {

		File f = new File(was_home, "properties/profileRegistry.xml");
		if (!f.exists())
			throw new Exception(
					"Could not find profileRegistry.xml , was_home="
							+ was_home);

		XmlFile xmlFile = new XmlFile();
		xmlFile.setValidating(false);
		xmlFile.setXmlFile(f);

		NodeList nl = xmlFile.getDocumentElement().getElementsByTagName(
				"profile");
		HashMap ht = new HashMap();
		for (int i = 0; i < nl.getLength(); i++) {
			NamedNodeMap nnm = nl.item(i).getAttributes();
			// If two profiles share a name, the later path replaces the earlier one.
			ht.put(nnm.getNamedItem("name").getNodeValue(), nnm.getNamedItem(
					"path").getNodeValue());
		}
		return ht;
	}

	public static HashMap getCellInfo(File profile_home) {

		HashMap ht = new HashMap();
		File cell_dir = new File(profile_home, "config/cells");
		// When the cells directory is missing, listFiles returns null and the result is an empty
		// map.
		File[] cell_files = cell_dir.listFiles(ChooseWebSphereServerCommon.dirFilter);
		if (cell_files != null)
			for (int i = 0; i < cell_files.length; i++) {
				HashMap nodeInfo = getNodeInfo(cell_files[i]);
				if (nodeInfo.size() != 0)
					ht.put(cell_files[i].getName(), nodeInfo);
			}
		return ht;
	}

	public static HashMap getNodeInfo(File cell_home) {
		HashMap ht = new HashMap();
		File nodes_dir = new File(cell_home, "nodes");
		File[] node_files = nodes_dir.listFiles(ChooseWebSphereServerCommon.dirFilter);
		if (node_files != null)
			for (int i = 0; i < node_files.length; i++) {
				ArrayList serverInfo = getServerInfo(node_files[i]);
				if (serverInfo.size() != 0)
					ht.put(node_files[i].getName(), serverInfo);
			}
		return ht;
	}

	public static ArrayList getServerInfo(File node_home) {
		ArrayList l = new ArrayList();
		File dir = new File(node_home, "servers");
		File[] files = dir.listFiles(ChooseWebSphereServerCommon.dirFilter);
		if (files != null)
			for (int i = 0; i < files.length; i++) {
				// Each entry under servers that the shared directory filter accepts counts as one
				// server, recorded by its directory name.
				l.add(files[i].getName());
			}
		return l;
	}
}
