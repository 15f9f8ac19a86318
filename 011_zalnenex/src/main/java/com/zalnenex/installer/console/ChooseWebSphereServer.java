package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ChooseWebSphereServerCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ChooseWebSphereServer extends ZalnenexConsoleAction {
	
	final String SELECT = getResource("Global.SelectFromList");

	/**
	 * Loops over profile, cell, node and server until validation passes. Each failed validation
	 * shows the error and starts the whole chain again.
	 */
	public void executeConsoleAction() throws PreviousRequestException {
		// Retrieve our existing values, if any
		String profileValue = consoleProxy.substitute("$WEBSPHERE_PROFILE$");
		String cellValue = consoleProxy.substitute("$WEBSPHERE_CELL$");
		String nodeValue = consoleProxy.substitute("$WEBSPHERE_NODE$");
		String serverValue = consoleProxy.substitute("$WEBSPHERE_SERVER$");

		String promptMessage = consoleProxy
				.substitute(getResource("ChooseWebSphereServer.console.Prompt"));
		util.wprintln(promptMessage);

		// The profile map is re-read on every pass, so profiles created since the last pass appear
		// in the next menu.
		while (true) {
			// Refresh our list of profiles.
			HashMap profileHash = ChooseWebSphereServerCommon.getProfiles();
			// With zero or one profile no menu is shown. A single profile replaces a stored value
			// that is not a key in the map; with zero profiles the cell lookup below gets null.
			if (profileHash.size() > 1) {
				// Create our profile list
				String profile[] = new String[profileHash.size()];
				Iterator iter = profileHash.keySet().iterator();

				int currentIndex = 0;
				int listIndex = 0;
				while (iter.hasNext()) {
					
					profile[currentIndex] = (String) iter.next();
					
					// Check if we have anything set already.
					if (profile[currentIndex].equals(profileValue)) {
						listIndex = currentIndex;
					}
					currentIndex++;
				}

				//We have more than one profile, display menu.
				String textValue = getResource("ChooseWebSphereServer.profile");
				util.wprintln(textValue);
				listIndex = util.createChoiceListAndGetValue(SELECT, profile, listIndex);
				profileValue = profile[listIndex];
				IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_PROFILE$", profileValue);
			} else if (profileHash.size() == 1 && !profileHash.containsKey(profileValue)) {
				profileValue = (String) profileHash.keySet().iterator().next();
				IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_PROFILE$", profileValue);
			}

			// Now that we have the profile we know what files to read
			// Create the CELL list
			HashMap cellHash = (HashMap) profileHash.get(profileValue);

			// Check to see if the current cellValue does exists in this cell
			// hash map
			Set keySet = cellHash.keySet();

			// A stored cell that is not in this profile is dropped. The loop below then picks the
			// first key in iteration order, which for a HashMap is not a fixed order.
			if (keySet.contains(cellValue) == false) {
				cellValue = null;
			}

			// Create our cell list to display
			String[] cells = new String[cellHash.size()];
			Iterator cellList = keySet.iterator();
			int currentIndex = 0;
			int listIndex = 0;

			while (cellList.hasNext()) {
				// Store the cellValue
				cells[currentIndex] = (String) cellList.next();

				// Check to see if the cellValue hasn't been set yet
				if (cellValue == null) {
					// Set the first cellValue as the one to use
					cellValue = cells[currentIndex];
				}

				if (cells[currentIndex].equals(cellValue)) {
					listIndex = currentIndex;
				}

				currentIndex++;
			}

			// A single cell is taken without prompting. The same rule applies to nodes and servers
			// below.
			if (cells.length > 1) {
				String textValue = getResource("ChooseWebSphereServer.cell");
				util.wprintln(textValue);
				listIndex = util.createChoiceListAndGetValue(SELECT, cells, listIndex);
				cellValue = cells[listIndex];
			}

			IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_CELL$", cellValue);

			// Create the Nodes list
			HashMap nodeHash = (HashMap) cellHash.get(cellValue);

			// Check to see if the current nodeValue does exist in this node
			// hash map
			keySet = nodeHash.keySet();

			// As with cells, a stale node falls back to the first key of this cell's map.
			if (keySet.contains(nodeValue) == false) {
				nodeValue = null;
			}

			String[] nodes = new String[nodeHash.size()];
			Iterator nodeList = keySet.iterator();
			currentIndex = 0;
			listIndex = 0;

			while (nodeList.hasNext()) {
				nodes[currentIndex] = (String) nodeList.next();

				if (nodeValue == null) {
					nodeValue = nodes[currentIndex];
				}

				if (nodes[currentIndex].equals(nodeValue)) {
					listIndex = currentIndex;
				}

				currentIndex++;
			}

			if (nodes.length > 1) {
				String textValue = getResource("ChooseWebSphereServer.node");
				util.wprintln(textValue);
				listIndex = util.createChoiceListAndGetValue(SELECT, nodes, listIndex);
				nodeValue = nodes[listIndex];
			}

			IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_NODE$", nodeValue);

			// Create the server list
			ArrayList serverList = (ArrayList) nodeHash.get(nodeValue);

			// Check to see if the current serverValue does exist in this ArrayList
			if (serverList.contains(serverValue) == false) {
				// A stored server not listed for this node is replaced by the list's first entry,
				// which keeps list order.
				serverValue = null;
			}

			String[] servers = new String[serverList.size()];
			Iterator iterator = serverList.iterator();
			currentIndex = 0;
			listIndex = 0;

			while (iterator.hasNext()) {
				servers[currentIndex] = (String) iterator.next();
				// Set the serverValue if this is the first time through the loop
				if (serverValue == null) {
					serverValue = servers[currentIndex];
				}

				if (servers[currentIndex].equals(serverValue)) {
					listIndex = currentIndex;
				}
				currentIndex++;
			}

			// Display Server List
			if (servers.length > 1) {
				String textValue = getResource("ChooseWebSphereServer.server");
				util.wprintln(textValue);
				listIndex = util.createChoiceListAndGetValue(SELECT, servers, listIndex);
				serverValue = servers[listIndex];
			}

			IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_SERVER$", serverValue);

			// Values are saved before validation, so a failed pass still leaves them in place as
			// defaults for the retry.
			try {
				// Having set all the necessary values, now validate them
				ChooseWebSphereServerCommon.getInstance().validate(consoleProxy);
				return;
			} catch (PanelException e) {
				displayErrorMessage(e.getMessage());
			}
		}
	}

}
