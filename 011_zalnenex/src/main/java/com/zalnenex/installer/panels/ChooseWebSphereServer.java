package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ChooseWebSphereServerCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Cascading Profile, Cell, Node and Server choices driven by the nested map from
 * ChooseWebSphereServerCommon.getProfiles(): profile to cell map, cell to node map, node to server
 * list.
 */
public class ChooseWebSphereServer extends GridBagCustomCodePanel {
	
	/** the prompt text for this panel with placeholders for variable substitution */
	public String getPromptText() {
		return customCodePanelProxy.substitute(getResource("ChooseWebSphereServer.Prompt"));
	}

	/** the Profile of the existing WebSphere */
	private JComboBox choiceProfile;
	
	/** the Cell of the existing WebSphere */
	private JComboBox choiceCell;
	
	/** the Node of the existing WebSphere */
	private JComboBox choiceNode;
	
	/** the Server of the existing WebSphere */
	private JComboBox choiceServer;
	
	private JLabel profileLabel;
	private JLabel cellLabel;
	private JLabel nodeLabel;
	private JLabel serverLabel;
	
	/**
	 * Created with the field so LayoutGUI can add it once; its contents are rebuilt each time the
	 * panel is displayed.
	 */
	GridBagPanel panelComponents = new GridBagPanel();

	/**
	 * Create GUI (Swing) objects.
	 */
	protected void CreateGUI() {		
		choiceProfile = new JComboBox();
		choiceCell    = new JComboBox();
		choiceNode    = new JComboBox();
		choiceServer  = new JComboBox();
		
		profileLabel  = new JLabel(getResource("ChooseWebSphereServer.profile"));
		cellLabel     = new JLabel(getResource("ChooseWebSphereServer.cell"));
		nodeLabel     = new JLabel(getResource("ChooseWebSphereServer.node"));
		serverLabel   = new JLabel(getResource("ChooseWebSphereServer.server"));
	}
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed() 
	{
		// Listeners are removed before repopulating, because removeAllItems and setSelectedItem
		// fire item events that would otherwise start a nested repopulation.
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));		
		
		// JCombo box selection listeners should be disabled here.
		removeAllChoiceListeners();
		
		// Let's populate the first choice combo box with all the defined profiles
		repopulateProfiles();

		// remove all components from the panel
		panelComponents.removeAll();
		
		// Make sure everything is initially blank to eliminate any extra whitespace.
		
		int rowcount = 0; // the row we're working with
		
		// only if there are console selections we want the fields to get turned on
		if (choiceProfile.getItemCount() > 1) {
			// The profile row shows only when there is more than one profile. Once any row is
			// shown, every later row is shown as well, so the rows below stay together.
			panelComponents.add(profileLabel, 0, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHEAST, 1, 1);
			panelComponents.add(choiceProfile, 1, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHWEST, 1, 1);
			rowcount++;
		}
		
		// only if there are console selections we want the fields to get turned on
		if (choiceCell.getItemCount() > 1 || rowcount > 0) {
			panelComponents.add(cellLabel, 0, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHEAST, 1, 1);
			panelComponents.add(choiceCell, 1, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHWEST, 1, 1);
			rowcount++;
		}
		
		// only if there are console selections we want the fields to get turned on
		if (choiceNode.getItemCount() > 1 || rowcount > 0) {
			panelComponents.add(nodeLabel, 0, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHEAST, 1, 1);
			panelComponents.add(choiceNode, 1, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHWEST, 1, 1);
			rowcount++;
		}
		
		// only if there are console selections we want the fields to get turned on
		if (choiceServer.getItemCount() > 1 || rowcount > 0) {
			panelComponents.add(serverLabel, 0, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHEAST, 1, 1);
			panelComponents.add(choiceServer, 1, rowcount, 1, 1, GridBagConstraints.NONE, new Insets(30,5,0,0), GridBagConstraints.NORTHWEST, 1, 1);
			rowcount++;
		}
		
		// re-enable JCombo listeners.
		addAllChoiceListeners();
		
		// Make sure to refresh the panel (with these changes!)
		validate();
	}
	
	/**
	 * Remove listeners to GUI (Choice) objects to reorganize panel.
	 */
	protected void removeAllChoiceListeners() 
	{
		// The server box has no listener, since nothing depends on it.
		choiceProfile.removeItemListener(profileItemListener);
		choiceCell.removeItemListener(cellItemListener);
		choiceNode.removeItemListener(nodeItemListener);
	}
	
	/**
	 * Add listeners to GUI (Choice) objects to reorganize panel.
	 */
	protected void addAllChoiceListeners() 
	{
		choiceProfile.addItemListener(profileItemListener);
		choiceCell.addItemListener(cellItemListener);
		choiceNode.addItemListener(nodeItemListener);
	}
	
	/**
	 * fill Cell choice box with many cells
	 */
	protected void repopulateCells(){
		// get the proflies Hash
		HashMap profiles = ChooseWebSphereServerCommon.getProfiles();
		
		// get the currently selected Profile 
		String websphereProfile = customCodePanelProxy.substitute("$WEBSPHERE_PROFILE$");
		// A stored cell that is not in the current profile is dropped, and the first cell found is
		// used and written back to $WEBSPHERE_CELL$.
		String selectedCell = customCodePanelProxy.substitute("$WEBSPHERE_CELL$");

		// remove the items so we don't have double entries
		choiceCell.removeAllItems();
			
		// get the cells detected for the currently selected profile
		Set snapCells =  ((HashMap)profiles.get(websphereProfile)).keySet();
		
		if (!snapCells.contains(selectedCell))
			selectedCell = null;
		
		Iterator cellIterator = snapCells.iterator();
						
		while (cellIterator.hasNext()) {
			String cell = (String)cellIterator.next();
			
			if (selectedCell == null)
			{
				selectedCell = cell;
				IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_CELL$", selectedCell);
			}
			
			choiceCell.addItem(cell);
		}
		
		choiceCell.setSelectedItem(selectedCell);		
		
		// The variables were updated above, so the nodes are looked up for the newly chosen cell.
		repopulateNodes();
	}
	
	/**
	 * fill Node choice box with many nodes
	 */
	protected void repopulateNodes(){
		// get the proflies Hash
		HashMap profiles = ChooseWebSphereServerCommon.getProfiles();
		
		// get the currently selected Profile 
		String websphereProfile = customCodePanelProxy.substitute("$WEBSPHERE_PROFILE$");
		String websphereCell = customCodePanelProxy.substitute("$WEBSPHERE_CELL$");
		String selectedNode = customCodePanelProxy.substitute("$WEBSPHERE_NODE$");

		// remove the items so we don't have double entries
		choiceNode.removeAllItems();
			
		// get all the nodes detected for the currently selected profile and cell
		HashMap nodes = (HashMap)((HashMap)profiles.get(websphereProfile)).get(websphereCell);
		
		Set snapNodes =  nodes.keySet();
		
		// Same fallback as for cells: an unknown node is replaced by the first node found and
		// saved.
		if (!snapNodes.contains(selectedNode))
			selectedNode = null;
		
		Iterator nodeIterator = snapNodes.iterator();
						
		while (nodeIterator.hasNext()) {
			String node = (String)nodeIterator.next();
			
			if (selectedNode == null)
			{
				selectedNode = node;
				IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_NODE$", selectedNode);
			}

			choiceNode.addItem(node);
		}
				
		choiceNode.setSelectedItem(selectedNode);
		
		repopulateServers();		
	}
	
	/**
	 * filling the Server choice box with many servers for 
	 * the selected profile, cell, and node
	 */
	protected void repopulateServers(){
		// get the proflies Hash
		HashMap profiles = ChooseWebSphereServerCommon.getProfiles();
		
		// get the currently selected Profile 
		String websphereProfile = customCodePanelProxy.substitute("$WEBSPHERE_PROFILE$");
		String websphereCell = customCodePanelProxy.substitute("$WEBSPHERE_CELL$");
		String websphereNode = customCodePanelProxy.substitute("$WEBSPHERE_NODE$");
		String selectedServer = customCodePanelProxy.substitute("$WEBSPHERE_SERVER$");

		// get all the nodes detected for the currently selected profile and cell
		HashMap nodes = (HashMap)((HashMap)profiles.get(websphereProfile)).get(websphereCell);
		
		// remove the items so we don't have double entries
		choiceServer.removeAllItems();
			
		// An unknown node gives a null list here, and an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		ArrayList servers = ((ArrayList)nodes.get(websphereNode));
		
		if (!servers.contains(selectedServer))
		{
			// Fallback to the first server; unlike cells and nodes, list order makes this
			// deterministic.
			selectedServer = (String)servers.get(0);
			IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_SERVER$", selectedServer);
		}
		
		Iterator nodeIterator = servers.listIterator();
						
		while (nodeIterator.hasNext()) {
			String server = (String)nodeIterator.next();
			
			choiceServer.addItem(server);
		}
		
		choiceServer.setSelectedItem(selectedServer);
		validate();
	}
	
	/**
	 * fill the Profile choice box with many profiles
	 */
	protected void repopulateProfiles(){
		String selectedProfile = customCodePanelProxy.substitute("$WEBSPHERE_PROFILE$");
		
		// remove the items so we don't have double entries
		choiceProfile.removeAllItems();
		
		HashMap profiles = ChooseWebSphereServerCommon.getProfiles();
			
		Set snapProfiles =  profiles.keySet();
							
		Iterator profilesIterator = snapProfiles.iterator();
			
		while (profilesIterator.hasNext()) {
			String profile = (String)profilesIterator.next();
			
			choiceProfile.addItem(profile);
		}
		
		// Only the selection is set here, not $WEBSPHERE_PROFILE$, so repopulateCells looks up the
		// variable's value. That value must be a key of the profiles map.
		choiceProfile.setSelectedItem(selectedProfile);
		
		repopulateCells();
	}
	
	protected void profileSelected(){
		// The variable must be stored before repopulating, because the repopulate methods read the
		// selection from installer variables and not from the combo boxes.
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_PROFILE$", choiceProfile.getSelectedItem());
		
		removeAllChoiceListeners();
		
		repopulateCells();
		
		addAllChoiceListeners();
	}
	
	protected void cellSelected(){
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_CELL$", choiceCell.getSelectedItem());
		
		removeAllChoiceListeners();
		
		repopulateNodes();
		
		addAllChoiceListeners();		
	}
	
	protected void nodeSelected(){
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_NODE$", choiceNode.getSelectedItem());
		
		removeAllChoiceListeners();
		
		repopulateServers();
		
		addAllChoiceListeners();		
	}
	
	/**
	 * Layout GUI (Swing) objects.
	 */
	protected void LayoutGUI() 
	{
		// Added once; panelDisplayed fills panelComponents later.
		try{
			// The panelComponents holding the Profile, Cell, Node and Server choices
			// is filled each time the panel is displayed
			add(panelComponents, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST, 1, 2);
		}
		catch(Exception e){
			getLog().printStackTrace(e);
		}
	}

	/**
	 * Listeners repopulating the dependent choices when a selection changes.
	 */
	private ItemListener profileItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent ie) {
			profileSelected();
		}
	};
	
	private ItemListener cellItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent ie) {
			cellSelected();
		}
	};

	private ItemListener nodeItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent ie) {
			nodeSelected();
		}
	};

	protected void AddListeners() {
		//we're not interested in any custom listeners on this JComboBox
	}
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToGoPrevious()
	 */
	public boolean okToGoPrevious() 
	{		
		return true;
	}
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue() 
	{				
		//get the selected WebSphere server
		String websphereServer = (String)choiceServer.getSelectedItem();
		
		//set the value of the $WEBSPHERE_SERVER$ Installer variable with the selected value
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_SERVER$", websphereServer);
		
		try {
			ChooseWebSphereServerCommon.getInstance().validate(customCodePanelProxy);
			return true;
		} catch (PanelException e) {
			displayErrorMessage(e.getTitle(), e.getMessage());
			// Returning false keeps the user on this panel after the error dialog.
			return false;
		}
	}

	/**
	 * Return the title for this panel.
	 */
	public String getTitle() 
	{
		return getResource("ChooseWebSphereServer.Title");
	}
}
