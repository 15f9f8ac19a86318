package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DragSource;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.DropTarget;
import com.zalnenex.blox.uimodel.core.GridLayout;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.chart.ContributionParameters;
import com.zalnenex.blox.uimodel.core.event.DragDropEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.internal.HistogramOptions;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.internal.chart.ChartAxesDetails;
import com.zalnenex.internal.chart.ChartAxis;
import com.zalnenex.internal.chart.ChartMemberName;
import com.zalnenex.internal.chart.ChartPropertySet;
import com.zalnenex.internal.chart.ChartTypeDefinition;
import com.zalnenex.internal.chart.ChartUtils;
import com.zalnenex.internal.chart.DataValueLocation;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.Messages;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class ChartTypesController extends DialogController {

	private ChartPeer 					peer;
	private ChartHistogramOptionsController 		histogramTabCtrl;
	private ChartContributionOptionsController		contributionTabCtrl;
	private ChartTypeDefinition chartTypeDef;
	private ChartAxesDetails axesDetails;
	private Button[] moveToButtons;

	public ChartTypesController(Dialog dialog, ChartPeer peer) throws Exception {
		super(dialog);
		this.peer = peer;		
		ComponentContainer histogramTab = ((ChartTypesDialog) dialog).getHistogramTab();
		histogramTabCtrl = new ChartHistogramOptionsController(histogramTab, (ChartPeerResultSet) peer.getResultSet());
		histogramTab.setController(histogramTabCtrl);
		ComponentContainer contributionTab = ((ChartTypesDialog) dialog).getContributionTab();
		contributionTabCtrl = new ChartContributionOptionsController(contributionTab, peer);
		contributionTab.setController(contributionTabCtrl);
	}

	public void synchronize() throws ModelException  {
		ChartPropertySet resolvedProperties = (ChartPropertySet) peer.getResolvedProperties();
		// The wizard is started before the tabs are read; actionApply ends it after setting
		// properties and then calls this method again.
		peer.startWizard("dhtml");
		try {
			showHideDataTabs(resolvedProperties.getChartType());
			synchronizeTabChartTypes();
			synchronizeTabMdbAxes(resolvedProperties);
			synchronizeTabRdbAxes();
			synchronizeTabComboTypes(resolvedProperties);
			synchronizeTabDataValues(resolvedProperties, resolvedProperties.getChartType());
			synchronizeHistogramOptions(resolvedProperties);
			synchronizeContributionOptions(resolvedProperties);
		} catch (Exception e) {
			new Message(Message.ERROR, "ChartTypesDialogController", e).send();
		}
	}

	/**
	 * Synchronizes the histogram options tab. 
	 * @param chartPropertySet
	 * @throws ModelException
	 */
	private void synchronizeHistogramOptions(ChartPropertySet chartPropertySet) throws ModelException {
		histogramTabCtrl.synchronize(chartPropertySet);
	}
	
	private void synchronizeContributionOptions(ChartPropertySet chartPropertySet) throws ModelException {
		contributionTabCtrl.synchronize(chartPropertySet, this);
	}

	/**
	 * Determines which of the data tabs to display given the chart type.
	 */
	private void showHideDataTabs(int chartType) throws ModelException{
		int dataValueNumber = ChartUtils.getDataValueNumber(chartType);
		//by default, displays Chart Types and Axes Placement. Combo group displays the ComboTypes tab
		//and multipledatavalues displays the DataValues tabs
		
		boolean showHistogram = (chartType==85 || chartType==86);
		boolean showContributionChartTab = (chartType==504 || chartType==503);
		boolean showComboTypes = dataValueNumber==1 && !showHistogram && !showContributionChartTab;  
		boolean showDataValues = dataValueNumber!=1 && !showHistogram && peer.isMDB(); //tab is not supported for RDB
	
		((ChartTypesDialog) dialog).getComboTypesTab().setVisible(showComboTypes);
		((ChartTypesDialog) dialog).getDataValuesTab().setVisible(showDataValues);
		((ChartTypesDialog) dialog).getHistogramTab().setVisible(showHistogram);
		((ChartTypesDialog) dialog).getContributionTab().setVisible(showContributionChartTab);

		
		try {
			// update the axes placement tab depending on chart type selection
			synchronizeTabRdbAxes();
		} catch (Exception e) {
			throw new ModelException(e);
		}
		
		if (showDataValues) {	
			try {
				synchronizeTabDataValues((ChartPropertySet) peer.getResolvedProperties(), chartType);
			} catch (Exception e) {
				throw new ModelException(e);
			}
		}
		// The tab container is marked changed once, after all visibility updates.
		dialog.searchForComponent("ChartTypesTabContainer").changed();
	}
	
	public void synchronizeTabChartTypes() throws Exception {
		DropDownList list = dialog.getDropDownList("chartTypesSelector");
		list.clear();
		
		chartTypeDef = peer.getChartTypeDefinition();

		int selectionIndex=0;
	
		Integer[] chartTypes = ChartAdapterFactory.getChartAdapterDescriptor("netcharts").
									getSupportedChartBloxTypes(); 
		for (int i=0; i<chartTypes.length; i++) {
			String typeName = ZalneNex.getLocalizedString(peer.getLocales()
				, "CHARTTYPE" + chartTypes[i].toString());
			// Missing resource keys come back starting with '<', so chart types without a
			// localized name are left out of the list.
			if (typeName.charAt(0) == '<')
				continue;	// Skip if not found in resource bundle
			list.add(typeName, new Integer (chartTypes[i].intValue()));
			if (chartTypes[i].intValue() == chartTypeDef.getChartType().getChartType()) {
				list.setSelected(selectionIndex);
			}
			// selectionIndex counts only added entries, so it stays aligned with the list when
			// types are skipped.
			selectionIndex ++;
		}
		// shows the sample image for the selected chart type
		makeSampleChartImage(chartTypeDef.getChartType().getChartType());
	}

	public void synchronizeTabMdbAxes(ChartPropertySet chartPropertySet) throws Exception{

		if (((ChartTypesDialog)dialog).getMdbAxisPlacementTab()==null) return;
		
		boolean autoAxesPlacement = chartPropertySet.getAutoAxesPlacement();
		dialog.getCheckBox("autoAxesPlacement").setChecked(autoAxesPlacement);
		makeDimensionPanel((ComponentContainer) dialog.searchForComponent("dimensionPanel"), autoAxesPlacement);	
		// create measures panel
		makeMeasuresPanel((ComponentContainer) dialog.searchForComponent("measuresPanel"));	
	}
	
	public void synchronizeTabRdbAxes() throws Exception {
		ComponentContainer axesTab = ((ChartTypesDialog) dialog).getRdbAxisPlacementTab();
		// axesDetails is refreshed before the null-tab check, so getAxisNode, removeItem and
		// applyDetails see current details even when the RDB tab is absent.
		axesDetails = peer.getChartAxesDetails();
		
		if (axesTab == null) return;
		
		Static label = dialog.getStatic("instructions");
		label.setTitle(axesDetails.getInstructions());


		CheckBox checkBox = null;
		checkBox = dialog.getCheckBox("useColumnHeaders");
		if (checkBox != null)
			checkBox.setChecked(axesDetails.isUseColumnHeaders());
		
		checkBox = dialog.getCheckBox("aggregateIdentical");
		checkBox.setChecked(axesDetails.isAddIdenticalInstances());
		checkBox = dialog.getCheckBox("rowsOnXAxis");
		if (checkBox != null)
			checkBox.setChecked(axesDetails.isRowsOnXAxis());
		
		Button button = dialog.getButton("rdbMoveTo");
		ComponentContainer buttonContainer = button.getParent();
		int pos = buttonContainer.getPosition(button);
		// The spacer that follows the template button is captured before the container is cleared,
		// so that a clone of it can follow each generated move-to button.
		Spacer spacer = (Spacer) buttonContainer.get(pos+1);
		buttonContainer.clear();		
		
		// moveToButtons is indexed by axis position in getAxisList(); synchronizeYAxis and
		// actionRdbMoveTo rely on that index matching the position of the axis node in
		// "rdbChartAxes".
		moveToButtons = new Button[axesDetails.getAxisList().length];
		Tree tree = dialog.getTree("rdbColumns");
		tree.clear();
		tree.setDropTarget(new DropTarget());
		ChartMemberName[] members = axesDetails.getMemberList();
		for (int i = 0; i < members.length; i++) {
			TreeNode treeNode = new TreeNode(members[i].getUniqueName(), members[i].getDisplayName(), true);
			treeNode.setNodeImageURL(null);

			tree.addNode(treeNode);
			// set the drag & drop source
			treeNode.setDragSource(new DragSource(0, members[i].getDisplayName()));
		}
		
		
		Tree axisTree = dialog.getTree("rdbChartAxes");
		axisTree.clear();
		axisTree.setEnableDragDrop(true);
		for (int i=0; i<axesDetails.getAxisList().length; i++) {

			moveToButtons[i] = (Button) button.clone();
			moveToButtons[i].setTitle(axesDetails.getAxisList()[i].getAxisName());
			// pos starts at the template button's former index and advances by two per axis,
			// keeping each button followed by its spacer in axis order.
			buttonContainer.insert(pos++, moveToButtons[i]);
			buttonContainer.insert(pos++, (Spacer) spacer.clone());

			TreeNode treeNode = new TreeNode(axesDetails.getAxisList()[i].getAxisName(),
				axesDetails.getAxisList()[i].getAxisName(), false);
			treeNode.setNodeImageURL(null);
			treeNode.setDraggableNode(false);
			treeNode.setExpanded(true);

			ChartMemberName[] axis = axesDetails.getAxisList()[i].getMemberList();
			for (int j = 0; j < axis.length; j++) {
				// Add item to axisTree node only if it also exists in "rdbColumns" Tree,
				// otherwise, it has been moved to another axis
				if (removeFromList(tree, axis[j].getUniqueName())) {
					TreeNode axisNode = new TreeNode(axis[j].getUniqueName(),
									 	 axis[j].getDisplayName(), true);
					axisNode.setNodeImageURL(null);
					treeNode.addNode(axisNode);
				}
			}
			axisTree.addNode(treeNode);
		}
		tree.changed();
		synchronizeYAxis();
		axisTree.changed();		
	}
	
	/**
	 * Disables/enables the Y axis nodes and move controls depending on whether the
	 * "use column headers" checkbox is checked, and resets the X and series axis titles.
	 */
	private void synchronizeYAxis() throws Exception {
		Tree axisTree = dialog.getTree("rdbChartAxes");
		TreeNode yAxisNode = getAxisNode(3);
		TreeNode y1AxisNode = getAxisNode(4);
		TreeNode y2AxisNode = getAxisNode(5);
		TreeNode xAxisNode = getAxisNode(1);
		TreeNode seriesAxisNode = getAxisNode(2);
		CheckBox aggregateIdenticalCheck = dialog.getCheckBox("aggregateIdentical");
		CheckBox rowsOnXAxisCheck = dialog.getCheckBox("rowsOnXAxis");
		CheckBox useHeadersCheck = dialog.getCheckBox("useColumnHeaders");
		
		if (useHeadersCheck != null && useHeadersCheck.isChecked()) {
			aggregateIdenticalCheck.setDisabled(true);
			rowsOnXAxisCheck.setDisabled(false);
			// Indices 2 and 3 refer to axis-list positions; this assumes the axis list has at
			// least three entries, and four when the Y axis is split into two nodes.
			moveToButtons[2].setDisabled(true);
			if (yAxisNode != null) {
				yAxisNode.setDisabled(true);
				TreeNode[] children = yAxisNode.getNodes();
				// getNodes is read before the loop, so removing each child from the Y node does
				// not disturb the iteration.
				for (int i=0; i<children.length; i++)
					removeItem(axisTree, children[i]);
			} else {
				y1AxisNode.setDisabled(true);
				y2AxisNode.setDisabled(true);
				moveToButtons[3].setDisabled(true);
				TreeNode[] children = y1AxisNode.getNodes();
				for (int i=0; i<children.length; i++)
					removeItem(axisTree, children[i]);
				children = y2AxisNode.getNodes();
				for (int i=0; i<children.length; i++)
					removeItem(axisTree, children[i]);
			}
			axisTree.changed();
		} else {
			aggregateIdenticalCheck.setDisabled(false);
			rowsOnXAxisCheck.setDisabled(true);
			xAxisNode.setTitle(xAxisNode.getName());
			if (seriesAxisNode != null) {
				seriesAxisNode.setTitle(seriesAxisNode.getName());
			}
			if (yAxisNode != null) {
				yAxisNode.setDisabled(false);
			}
			if (y1AxisNode != null) {
				y1AxisNode.setDisabled(false);
			}
			if (y2AxisNode != null) {
				y2AxisNode.setDisabled(false);
			}
			moveToButtons[2].setDisabled(false);
			// The second Y move button is re-enabled only when there are five axes, the layout
			// where the Y axis is split into two nodes.
			if (moveToButtons.length == 5) {
				moveToButtons[3].setDisabled(false);
			}
			axisTree.changed();
			
		}
		dialog.changed();
	}
	
	/**
	 * Returns the TreeNode with the given axis type.
	 * @param axisType
	 * @return TreeNode with the given axis type
	 */
	private TreeNode getAxisNode(int axisType) {
		Tree tree = dialog.getTree("rdbChartAxes");
		// loop through all axes in treeview
		for (int i=0; i<axesDetails.getAxisList().length; i++) {
			ChartAxis axis = axesDetails.getAxisList()[i];
			if (axis.getAxis() == axisType) {
				// found a matching axis
				String axisName = axis.getAxisName();
				// Find the axis node in the chart axis treeview
				TreeNode[] nodes = tree.getNodes();
				for (int j=0; j<nodes.length; j++) {
					TreeNode treeNode = nodes[j];
					if (treeNode.getName().equals(axisName))
						return treeNode;
				}
			}
		}
		return null;
	}
	
	private boolean removeFromList(Tree tree, String compareValue) throws Exception {
		boolean removed = false;
		int treeSize = tree.size();
		// Loop through all items in "rdbColumns" Tree
		for (int i=0; i<treeSize; i++) {
			// The tree shrinks as nodes are removed, so the size captured before the loop can
			// exceed the live node count; the loop stops once i passes the current count.
			if (i < tree.getNodeCount()) {
				TreeNode node = tree.getNode(i);
				// Check if the item exists in "rdbColumns"
				if (node.getName().equals(compareValue)) {
					tree.removeNode(node);
					removed = true;
					break;
				}
			} else {
				break;
			}
		}
		return removed;
	}
	
	/**
	 * Hides/shows the "comboMessge" and "comboPanels" containers.
	 * Creates the appropriate number of drop-down lists based on the measures dimension
	 * and the number of combo types in the result set.
	 * @throws Exception
	 */
	public void synchronizeTabComboTypes(ChartPropertySet chartPropertySet) throws Exception {
		ComponentContainer comboPanel = (ComponentContainer) dialog.searchForComponent("chartComboTypesPanel");
		if (comboPanel != null) {
			comboPanel.setScrollingEnabled(true);
			comboPanel.changed();
			// initialization for cloning panel
			if (comboPanel.getUserObject() == null) {
				// find placeholder for combo element
				Component phComboPanel = comboPanel.searchForComponent("comboTypes");
				// remove parent to preserve clone
				phComboPanel.setParent(null);
				phComboPanel.setVisible(false);
				// save for later
				comboPanel.setUserObject(phComboPanel);
			}
			ComponentContainer template = (ComponentContainer) comboPanel.getUserObject();

			// delete old content
			comboPanel.clear();
			
			comboPanel.getParent().findInContainer("comboMessage").setVisible(false);

			GridLayout gridLayout = new GridLayout(2);
			comboPanel.setLayout(gridLayout);

			// search combo types info
			ArrayList comboTypes = peer.getComboTypesInfo();

			// create drop down list foreach measure
			for (int i=0; i<comboTypes.size(); i++) {
				Object[] values = (Object[]) comboTypes.get(i);
				ComponentContainer comboPanelMember = (ComponentContainer) template.clone();
				String name = (String) values[0];
				String measureName = (String) values[4];
				String memberName = name;

				// An empty member name is shown with the localized legend label, while the list
				// title keeps the empty name.
				if (name.equals(""))
					memberName = getLocalizedString("LEGEND_UPPERCASE");

				Component nameComp = comboPanelMember.searchForComponent("comboTypesMemberName");
				nameComp.setTitle(memberName);
				nameComp.setAlignment(0);
				
				comboPanelMember.setUserObject(measureName);
				// the panel has been cloned and so all properties were copied
				// including the name, so we cannot have containers 
				//remove the containers and add their child component
				comboPanelMember.remove(nameComp.getParent());	
				comboPanelMember.setVisible(true);
				comboPanelMember.setDisabled(false);
				
								
				Vector types = (Vector) values[1];

				DropDownList typesList = (DropDownList) comboPanelMember.searchForComponent("comboTypesList");
				typesList.setTitle(name);
				// fill drop down list
				for (int j=0; j<types.size(); j++) {
					typesList.add((String)types.elementAt(j));
					// values[2] is the index of the current type; no entry is selected if it is
					// outside the list.
					if (j == ((Integer)values[2]).intValue()) {					
						typesList.setSelected(j);	// select correct type
					}
				}
				typesList.setVisible(true);

				// set checkbox for axis placement
				CheckBox axisCheck = (CheckBox) comboPanelMember.searchForComponent("comboTypes2ndAxis");
				
				// only have the check box if there is no measures dimension and the chart is for an MDB
				if (!hasMeasuresDimension() && peer.isMDB())
					axisCheck.setChecked(((Integer) values[3]).intValue() == 1);
				else
					comboPanelMember.replace(axisCheck, new Spacer());

				comboPanel.add(nameComp);
				comboPanel.add(comboPanelMember);
			}
			// add two spacers after the last panel to "balance" the table
			comboPanel.add(new Spacer(-100, 0));
			comboPanel.add(new Spacer(-100, 0));
		}
	}
	
	public void synchronizeTabDataValues(ChartPropertySet chartPropertySet, int chartType) throws Exception {
		ChartPeerResultSet rs = (ChartPeerResultSet)peer.getResultSet();
		
		if (((ChartTypesDialog)dialog).getDataValuesTab()==null) return;
			
		int dataValueNumber = ChartUtils.getDataValueNumber(chartType, false) ;
		
		String txt1 = ZalneNex.getLocalizedString(peer.getLocales(), "MULTIPLEDATAVALUES", new Object[] {Integer.toString(dataValueNumber)});  
		Static label = dialog.getStatic("dataValuesText1");
		label.setTitle(txt1);
		label.setThemeClass("csLblFnt csInptLbl");
		String txt2 = getLocalizedString("SELECTDATAVALUES", new Object[] {Integer.toString(dataValueNumber)});
		
		if (ChartUtils.isBubble(chartType)) {
			txt2+= "\n\r" + getLocalizedString("BUBBLEDATAVALUESEXPLAIN");
		}
		label = dialog.getStatic("dataValuesText2");
		label.setTitle(txt2);
		
		DropDownList dimensionList = dialog.getDropDownList("dataValuesDimensionList");
		String[] dimnames = rs.getDimensionNames();		
		// add all dimensions to list		
		dimensionList.clear();
		for (int i=0; i<dimnames.length; i++) {
			dimensionList.add(rs.getDisplayName(dimnames[i]), dimnames[i]);
		}
		
		// select the correct dimension based on dataValuesToList
		String location = chartPropertySet.getDataValueLocation();
		if (location != null && !"".equals(location)) {
			String dimension = (new DataValueLocation(location)).getDimension();
			for(int i=0;i<dimensionList.size();i++) {
				// Either the display text or the stored name may match the saved dimension; with
				// several matches, the last one stays selected.
				if(dimension != null && (dimension.equals(dimensionList.get(i)) || dimension.equals(dimensionList.getUserObject(i))))
					dimensionList.setSelected(i);
			}
		}else if(dimensionList.size() > 0) 
			dimensionList.setSelected(0);
			
		setDataValueLocationLists(dimensionList,rs,chartPropertySet);
		
	}
	

	protected void setDataValueLocationLists(DropDownList dimensionList,ChartPeerResultSet rs,ChartPropertySet chartPropertySet) throws ModelException {
		ListBox dataValuesFromList = dialog.getListBox("dataValuesFromList");
		ListBox dataValuesToList = dialog.getListBox("dataValuesToList");

		dataValuesFromList.clear();
		dataValuesToList.clear();
		
		if (dimensionList.getSelected()!=-1) {
			// populate dimension members based on selected dimension
			String[]	members=rs.getMemberNames()[dimensionList.getSelected()];

			String location = chartPropertySet.getDataValueLocation();
			
			DataValueLocation dvLoc = (location==null) ? null : new DataValueLocation(location);
			
			ArrayList fromList = new ArrayList(Arrays.asList(members));
			
			if (dvLoc != null) {
				String[] membersInList = dvLoc.getMembers();
	
				for (int i=0; i<membersInList.length; i++) {
					String memberInList = membersInList[i];
					
					// Only members present in the selected dimension move to the target list, in
					// the saved order; saved names not found there are dropped.
					for (int j=0; j<members.length; j++) {
						String member = members[j];
						
						if (member.equals(memberInList)) {
							fromList.remove(member);
							dataValuesToList.add(member);
							break;
						}
					}							
				}		
			}
			
			for (int i=0; i< fromList.size(); i++)
				dataValuesFromList.add((String)fromList.get(i));
		}
		
		
		dataValuesFromList.setMultipleSelect(true);
		dataValuesFromList.setDisplayedSelections(17);
		dataValuesToList.setMultipleSelect(true);
		dataValuesToList.setDisplayedSelections(15);
		
		dataValuesFromList.changed();
		dataValuesToList.changed();
	}	
	
	private void makeMeasuresPanel(ComponentContainer placementPanel) throws Exception {
		
		ComponentContainer placementContainer = placementPanel.getComponentContainer("measuresPlacement");
		// The template is detached before clear() so it survives, then re-added hidden so it stays
		// available for cloning on later calls.
		placementContainer.setParent(null);	// preserve component during clone
		placementContainer.setVisible(false); // will use the cloned ones
		placementPanel.clear();
		placementPanel.add(placementContainer);
		
		ArrayList measuresPlacement = peer.getMeasuresPlacementInfo();
		// search measures info
		if (measuresPlacement.size() == 0) {
			placementPanel.setVisible(false);
		} else {
			placementPanel.setVisible(true);
		}
		for ( int i=0; i<measuresPlacement.size(); i++ ) {
			Object[] values = (Object[]) measuresPlacement.get(i);
			ComponentContainer measurePanel = (ComponentContainer) placementContainer.clone();
			String measureName = (String) values[0];
			measurePanel.setTitle(measureName);
			measurePanel.setVisible(true);

			DropDownList placement = null;
			// clone a measure drop down
			Static measuresText = measurePanel.getStatic("measuresName");
			measuresText.setTitle(measureName);
			Vector placements = (Vector) values[1];
			placement = measurePanel.getDropDownList("measuresPlacementLocation");
			placement.setTitle(measureName);
			// give the drop-down a unique name and link the label to it
			String measurePlacementId = placement.getName() + i;
			measuresText.setActionItem(measurePlacementId);
			placement.setName(measurePlacementId);
			// fill drop down list
			for (int j=0; j<placements.size(); j++) {
				placement.add((String)placements.elementAt(j));
				if (j == ((Integer)values[2]).intValue()) {					
					placement.setSelected(j);	// select correct placement
				}
			}
			// add dropdown to measures panel
			placementPanel.add(measurePanel);
		}		
	}
	
	private int getAxisTypeForDimension(Object[] values, int chartType) {
		if (ChartUtils.isPie(chartType))
			return ((Integer)values[2]).intValue()-1;
		return ((Integer)values[2]).intValue();
	}

	private void makeDimensionPanel(ComponentContainer placementPanel, boolean autoAxesPlacement) throws CloneNotSupportedException, ModelException {
		
		ComponentContainer placementContainer = (ComponentContainer) placementPanel.findInContainer("dimensionPlacement");
		placementContainer.setParent(null);	// preserve component during clone
		placementContainer.setVisible(false); // will use the cloned ones
		placementPanel.clear();
		placementPanel.add(placementContainer);

		ArrayList axisPlacement = peer.getAxisPlacementInfo();
		
		// search dimension info
		for ( int i=0; i<axisPlacement.size(); i++ ) {
			Object[] values = (Object[]) axisPlacement.get(i);
			ComponentContainer dimPanel = (ComponentContainer) placementContainer.clone();
			String dimName = (String) values[0];
			dimPanel.setTitle(dimName);
			dimPanel.setVisible(true);

			DropDownList placement = null;
			// clone a dimension drop down
			Static dimensionText = dimPanel.getStatic("dimensionName");
			dimensionText.setTitle(dimName);
			Vector placements = (Vector) values[1];
			placement = dimPanel.getDropDownList("dimensionPlacementLocation");
			placement.setTitle(dimName);
			// give the drop-down a unique name and link the label to it
			String dimensionPlacementId = placement.getName() + i;
			dimensionText.setActionItem(dimensionPlacementId);
			placement.setName(dimensionPlacementId);

			// fill drop down list
			for (int j=0; j<placements.size(); j++) {
				placement.add((String)placements.elementAt(j));
				placement.setDisabled(autoAxesPlacement);	
			}

			// set drop down list selection
			int chartType = peer.getChartPropertySet().getChartType();
			int type = getAxisTypeForDimension(values, chartType);
			
			// for waterfall charts a selection of entry 1 is shown as entry 0
			if (ChartUtils.isWaterfall(chartType)) {
				// Waterfall charts show a stored type of 1 as entry 0 of the drop-down.
				if (type == 1)
					type = 0;
			}
			placement.setSelected(type);

			// add dropdown to DimMember Panel
			dimPanel.setDisabled(autoAxesPlacement);
			placementPanel.add(dimPanel);
		}		
	}
			
	
	public void actionApply() {
		// Nothing is applied while the contribution check fails.
		if (isEverythingValid()) {
			CaseInsensitiveHashMap map = new CaseInsensitiveHashMap();
			try {
				// The RDB axes are applied directly to the peer, before the property map is built
				// and set.
				applyTabRdbAxes();
				applyTabMdbAxes(map);
				applyTabComboTypes(map);
				applyTabDataValues(map);
				applyHistogramOptions(map);
				applyContributionParams(map);
				peer.setProperties(map);
				peer.endWizard();
				synchronize();
			} catch (Exception e) {
				reportErrorToClient(e);
			}
		}
	}

	/**
	 * Checks if elements on every tab are in a valid state ("Apply" is enabled).
	 * @return
	 */
	private boolean isEverythingValid() {
		return isContributionTabValid();
	}

	/**
	 * Indicates if the Contribution tab has valid selection
	 * If the contribution tab is selected, ask it if it is valid
	 * @return
	 */
	private boolean isContributionTabValid() {
		int currentChartType = getCurrentChartType();
		
		// For contribution chart types, Apply is rejected with an error box unless the
		// contribution tab is the selected tab.
		if (currentChartType==504 || currentChartType==503) {
			ComponentContainer tab = getCurrentTab();
			if (!tab.equals(((ChartTypesDialog) dialog).getContributionTab())) {
				MessageBox.message(dialog, getLocalizedString("ERROR"), Messages.getLocalizedMessage(peer.getLocales(),-12121, new Object[0]));
				return false;
			}
		}
				
		return contributionTabCtrl.isValid();
	}

	private ComponentContainer getCurrentTab() {
		TabbedContainer tabbedContainer = (TabbedContainer) dialog.searchForComponent("ChartTypesTabContainer");
		return tabbedContainer.getSelectedTab();
	}

	/**
	 * Retrieves the chart type currently selected
	 * @return int valued chart type as stored on DropDownList's UserObject
	 */
	private int getCurrentChartType() {
		DropDownList chartTypesDropDown = (DropDownList) dialog.searchForComponent("chartTypesSelector");
		return ((Integer)chartTypesDropDown.getUserObject(chartTypesDropDown.getSelected())).intValue();
	}
	
	/**
	 * Stores the histogram options to the map.
	 * @param map
	 */
	private void applyHistogramOptions(CaseInsensitiveHashMap map) {
		if (((ChartTypesDialog)dialog).getHistogramTab() == null)			
			return;
		
		HistogramOptions options = histogramTabCtrl.getCurrentSettings();
		map.put("histogramOptions", options == null ? "" : options.toString());
	}
	
	/**
	 * Stores the contribution parameters to the map.
	 * @param map
	 */
	private void applyContributionParams(CaseInsensitiveHashMap map) {
		if (((ChartTypesDialog)dialog).getContributionTab() == null)			
			return;
		
		ContributionParameters params = contributionTabCtrl.getCurrentSettings();
		map.put("contributionParameters", params == null ? "" : params.toString());
		
	}
	
	protected void applyTabChartTypes(CaseInsensitiveHashMap map) throws Exception {
	}
	
	protected void applyTabMdbAxes(CaseInsensitiveHashMap map) throws Exception {

		if (((ChartTypesDialog)dialog).getMdbAxisPlacementTab()==null) return;
				
		//place axes info
		StringBuffer xAxis = new StringBuffer(10);
		StringBuffer filters = new StringBuffer(10);
		StringBuffer legend = new StringBuffer(10);
		int iDim = 0;
		// Drop-downs are read by sequential suffix until one is missing, so a gap in numbering
		// ends the scan early.
		while(true) {
			DropDownList dropDown = (DropDownList) dialog.searchForComponent("dimensionPlacementLocation" + iDim);
			
			if (dropDown == null)
				break;
			String sLocation = dropDown.get(dropDown.getSelected());
			String sDim = dropDown.getParent().searchForComponent("dimensionName").getTitle();
			// Placement is decided by comparing the displayed text with localized labels, so the
			// labels must match those produced for the drop-down entries.
			if (sLocation.equals(getLocalizedString("XAXIS"))) {
				appendItem(xAxis, sDim);
			} else
			if (sLocation.equals(getLocalizedString("LEGEND"))) {
				appendItem(legend, sDim);				
			} else
			if (sLocation.equals(getLocalizedString("FILTER"))) {
				appendItem(filters, sDim);				
			}				
			iDim++;
		}
		
		StringBuffer y1Axis = new StringBuffer(10);
		StringBuffer y2Axis = new StringBuffer(10);
		// default to single axis, turn off if a measure is placed on Y2 or nowhere
		boolean singleAxis = true;
		int iMeasure = 0;
		while(true) {
			DropDownList measuresPlacement = (DropDownList) dialog.searchForComponent("measuresPlacementLocation" + iMeasure);
			if (measuresPlacement == null) {
				break;
			}
			String sLocation = measuresPlacement.get(measuresPlacement.getSelected());
			String sMeasure = measuresPlacement.getParent().searchForComponent("measuresName").getTitle();
			if (sLocation.equals(getLocalizedString("Y1AXIS"))) {
				appendItem(y1Axis, sMeasure);
			} else
			if (sLocation.equals(getLocalizedString("Y2AXIS"))) {
				appendItem(y2Axis, sMeasure);	
				singleAxis = false;
			} else
			if (sLocation.equals(getLocalizedString("NONE"))) {
				singleAxis = false;
			}
			iMeasure++;			
		}
		
		String legend2 = legend.toString();
		String xAxis2 = xAxis.toString();
		String filters2 = filters.toString();
		
		Boolean autoAxesPlacement = Boolean.valueOf(dialog.getCheckBox("autoAxesPlacement").isChecked());
		// Example: two measures both on Y1 with auto placement gives "" for y1Axis; with one on
		// Y2, y1Axis is "Sales" and y2Axis is "Cost".
		String y1Axis2 = (singleAxis && autoAxesPlacement.booleanValue()) ? "" : y1Axis.toString();
		String y2Axis2 = (singleAxis && autoAxesPlacement.booleanValue()) ? "" : y2Axis.toString();

		// update other properties
		map.put("XAxis", xAxis2);
		map.put("legend", legend2);
		map.put("filter", filters2);
		map.put("y1Axis", y1Axis2);
		map.put("y2Axis", y2Axis2);
		map.put("autoAxesPlacement", autoAxesPlacement);
	}

	protected void applyTabRdbAxes() throws Exception {
		if (((ChartTypesDialog) dialog).getRdbAxisPlacementTab() == null) {
			return;
		}
		applyDetails();
		peer.setChartAxesDetails(axesDetails);
	}
	
	protected void applyTabRdbAxes(ChartPropertySet chartPropertySet) throws Exception {
		if (((ChartTypesDialog) dialog).getRdbAxisPlacementTab() == null) {
			return;
		}
		applyDetails();
		peer.applyChartAxesDetails(axesDetails, chartPropertySet);
	}
	
	private void applyDetails() {
		axesDetails.setAddIdenticalInstances(dialog.getCheckBox("aggregateIdentical").isChecked());
		CheckBox checkBox = dialog.getCheckBox("rowsOnXAxis");
		if (checkBox != null)
			axesDetails.setRowsOnXAxis(checkBox.isChecked());
		checkBox = dialog.getCheckBox("useColumnHeaders");
		if (checkBox != null)
			axesDetails.setUseColumnHeaders(checkBox.isChecked());
		
		Tree axisTree = dialog.getTree("rdbChartAxes");
		for (int i=0; i<axesDetails.getAxisList().length; i++) {
			TreeNode treeNode = axisTree.getNode(i);
			TreeNode[] treeNodeArray = treeNode.getNodes();
			ChartMemberName[] memberArray = new ChartMemberName[treeNodeArray.length];
			for (int j=0; j<memberArray.length; j++)
				memberArray[j] = new ChartMemberName(treeNodeArray[j].getTitle(), treeNodeArray[j].getName());
			axesDetails.setAxisList(i, memberArray);
		}
	}
	
	protected void applyTabComboTypes(CaseInsensitiveHashMap map) throws Exception {
		ComponentContainer comboPanel = ((ChartTypesDialog)dialog).getComboTypesTab();	
 		if (comboPanel == null || !comboPanel.isVisible()) return;
		
		// Apply combo types
		ArrayList comboPanels = dialog.searchForAllComponents("comboTypes");            
		ArrayList barSeries = new ArrayList();
		ArrayList lineSeries = new ArrayList();			
		ArrayList areaSeries = new ArrayList();
		StringBuffer y1Axis = new StringBuffer(10);
		StringBuffer y2Axis = new StringBuffer(10);     

		// default to single axis, turn off if a measure is placed on the second axis
		boolean singleAxis = true;
			
		for (int iComboPanel = 0; iComboPanel<comboPanels.size(); iComboPanel++) {
			ComponentContainer panel = (ComponentContainer) comboPanels.get(iComboPanel);
			// skip the hidden placeholder and disabled panels
			if (!panel.isVisible() || panel.isDisabled())
				continue;
			String measureInfo = (String) panel.getUserObject();
			DropDownList measureLocation = (DropDownList) panel.findInContainer("comboTypesList");
			String measure = measureLocation.get(measureLocation.getSelected());	
			if (measure.equals(getLocalizedString("CHARTSYNONYM0"))) {
				barSeries.add(measureInfo);
			} else
			if (measure.equals(getLocalizedString("CHARTSYNONYM1"))) {
				lineSeries.add(measureInfo);
			} else
			if (measure.equals(getLocalizedString("CHARTSYNONYM2"))) {
				areaSeries.add(measureInfo);
			}
			CheckBox measureAxis = (CheckBox) panel.findInContainer("comboTypes2ndAxis");
			if (measureAxis == null) continue;
			if (!measureAxis.isChecked()) {
				appendItem(y1Axis, measureInfo);
			} else {
				appendItem(y2Axis, measureInfo);
				singleAxis = false;
			}
		}
		// When no measure is on the second axis, both axis properties are set to null.
		String y1Axis2 = singleAxis ? null : y1Axis.toString();
		String y2Axis2 = singleAxis ? null : y2Axis.toString();
		// update combo properties			
		String[] barSeries2 = new String[barSeries.size()];
		String[] lineSeries2 = new String[lineSeries.size()];
		String[] areaSeries2 = new String[areaSeries.size()];
		barSeries.toArray(barSeries2);
		lineSeries.toArray(lineSeries2);
		areaSeries.toArray(areaSeries2);			
		map.put("barSeries", barSeries2);
		map.put("lineSeries", lineSeries2);
		map.put("areaSeries", areaSeries2);
		// The axis properties are written only without a measures dimension, matching where the
		// checkbox is shown.
		if (!hasMeasuresDimension()) {
			map.put("y1Axis", y1Axis2);
			map.put("y2Axis", y2Axis2);
		}
	}
	
	protected void applyTabDataValues(CaseInsensitiveHashMap map) throws Exception {
		ComponentContainer dataTabPanel = ((ChartTypesDialog)dialog).getDataValuesTab();
		if (dataTabPanel == null || !dataTabPanel.isVisible() || !peer.isMDB()) return;  // there is no such tab

		ListBox dataValuesToList = dialog.getListBox("dataValuesToList");

		StringBuffer location = new StringBuffer(10);
		for (int i=0; i<dataValuesToList.size(); i++) {
			appendItem(location,dataValuesToList.get(i));
		}
		// will be null if nothing is specified
		String dataValueLocation = null;
		if(location.length() != 0)
		{
			DropDownList dimension = dialog.getDropDownList("dataValuesDimensionList");
			if(dimension.getSelected() != -1)
			{
				String dim = dimension.get(dimension.getSelected());
				// The dimension prefix goes in front of the comma-separated members, e.g.
				// "Time:Q1, Q2"; with nothing listed the property stays null.
				location.insert(0,dim+":");
			}
			dataValueLocation = location.toString();
		}
		map.put("dataValueLocation", dataValueLocation);

	}

	
	public void actionAutoAxesPlacement(ModelEvent evt) throws ModelException {
		if (evt.getComponent() instanceof CheckBox) {
			CheckBox check = (CheckBox) evt.getComponent();
			for (int i=0; ;i++) {
				Component placementLocation = dialog.searchForComponent("dimensionPlacementLocation" + i);
				if (placementLocation == null) break;
				ComponentContainer parent = placementLocation.getParent();
				parent.setDisabled(check.isChecked());
				placementLocation.setDisabled(check.isChecked());
				parent.changed();
			}
		}		
	}

	
	public void actionUseColumnHeaders(ModelEvent evt) throws Exception {
		synchronizeYAxis();
	}
	
	public void actionDimensionPlacementLocation(ModelEvent evt) throws Exception {
		if (evt.getComponent() instanceof DropDownList) {
			DropDownList dimension = (DropDownList) evt.getComponent();
			String measuresTitle = ((ChartPeerResultSet)peer.getResultSet()).getMeasuresTitle();
			// Choosing a placement for the measures dimension, other than "SPLITTEXT", resets
			// every measure drop-down to its first entry.
			if (measuresTitle != null && measuresTitle.equals(dimension.getTitle()) && !(dimension.get(dimension.getSelected()).equals("SPLITTEXT"))) {
				// move all measure selection to the default selection
				ArrayList measures = dialog.searchForAllComponents("measuresPlacementLocation");
				for (int i=0; i<measures.size(); i++) {
					((DropDownList)measures.get(i)).setSelected(0);
				}
			}
		}
	}		


	public void actionMeasuresPlacementLocation(ModelEvent evt) throws Exception {
		if (evt.getComponent() instanceof DropDownList) {
			DropDownList measure = (DropDownList) evt.getComponent();
			// Choosing any measure placement other than the first moves the measures dimension
			// drop-down to index size(), one past its last entry; this assumes such a dimension
			// drop-down exists.
			if(measure.getSelected() != 0) {
				DropDownList dimension = null;
				for(int i=0;true;i++) {
					Component dim = dialog.findInContainer("dimensionPlacementLocation" + i);
					if(dim == null)	break;
					// search for measures
					String measuresTitle = ((ChartPeerResultSet)peer.getResultSet()).getMeasuresTitle();
					if (measuresTitle != null && dim instanceof DropDownList && measuresTitle.equals(dim.getTitle())) {
						dimension = (DropDownList) dim;
						break;
					}
				}
				dimension.setSelected(dimension.size());
			}
		}
	}

	public void actionDataLocationAdd(ModelEvent evt) throws Exception {
		moveSelected(dialog.getListBox("dataValuesFromList"), dialog.getListBox("dataValuesToList"));
	}
	public void actionDataLocationAddAll(ModelEvent evt) throws Exception {
		moveAll(dialog.getListBox("dataValuesFromList"), dialog.getListBox("dataValuesToList"));
	}
	public void actionDataLocationRemove(ModelEvent evt) throws Exception {
		moveSelected(dialog.getListBox("dataValuesToList"), dialog.getListBox("dataValuesFromList"));
	}
	public void actionDataLocationRemoveAll(ModelEvent evt) throws Exception {
		moveAll(dialog.getListBox("dataValuesToList"), dialog.getListBox("dataValuesFromList"));
	}
	public void actionDataLocationUp(ModelEvent evt) throws Exception {
		moveUp(dialog.getListBox("dataValuesToList"));
	}
	public void actionDataLocationDown(ModelEvent evt) throws Exception {
		moveDown(dialog.getListBox("dataValuesToList"));
	}
	
	public void actionRdbMoveTo(ModelEvent evt) throws Exception {
		for (int i=0; i<moveToButtons.length; i++) {
			if (evt.getComponent() == moveToButtons[i]) {
				moveToNode(i);
				return;
			}
		}
	}
	
	private void moveToNode(int axisIndex) throws Exception {
		Tree columnsNode = dialog.getTree("rdbColumns");
		Tree axisTree = dialog.getTree("rdbChartAxes");
		
		// Get the target axis node
		TreeNode axisNode = axisTree.getNode(axisIndex);
		// Do nothing if the target axis is disabled
		if (axisNode.isDisabled())
			return;
		TreeNode[] moveTreeNodes = columnsNode.getAllSelected();
		if (moveTreeNodes != null && moveTreeNodes.length > 0) {
			// Add the item to the Axis Tree. Remove it from the Columns Tree.
			axisNode.addNode(moveTreeNodes[0]);
			columnsNode.removeNode(moveTreeNodes[0]);
			columnsNode.setSelected(null);
			columnsNode.changed();
			axisTree.changed();
		} else {
			moveTreeNodes = axisTree.getAllSelected();
			if (moveTreeNodes != null && moveTreeNodes.length > 0 
				&& moveTreeNodes[0].isLeafNode()) {
				// Check that the axis doesn't already have this item
				TreeNode[] nodes = axisNode.getNodes();
				for (int i=0; i<nodes.length; i++)
					if (nodes[i] == moveTreeNodes[0]) 
						return;
				// Remove the item from the old parent node in the Axis Tree
				// and then add it to the new parent node.
				moveTreeNodes[0].getParentNode().removeNode(moveTreeNodes[0]);
				axisNode.addNode(moveTreeNodes[0]);
				axisTree.changed();
			}
		}		
	}

	
	public void actionRdbAxisUp(ModelEvent evt) throws Exception {
		Tree axisTree = dialog.getTree("rdbChartAxes");
	    TreeNode[] moveTreeNodes = axisTree.getAllSelected();
	    if (moveTreeNodes != null && moveTreeNodes.length > 0
	    	&& moveTreeNodes[0] != null && moveTreeNodes[0].isLeafNode()) {
	      TreeNode oldParent = moveTreeNodes[0].getParentNode();
	      // Find the item's current position in the old parent node.
	      int itemPosition = oldParent.getNodePosition(moveTreeNodes[0]);
	      // If the item is at the top of the parent node, we move it to the parent above. Otherwise, just switch the position.
	      if (itemPosition == 0) {
	        // Find the position of the parent above in the tree
	        int parentPosition = axisTree.getNodePosition(oldParent);
	        // If there is a parent node above, move this item to it.
	        if (parentPosition > 0) {
	          TreeNode newParent = axisTree.getNode(parentPosition - 1);
	          newParent.addNode(moveTreeNodes[0]);
	          oldParent.removeNode(moveTreeNodes[0]);
	          axisTree.setSelected(moveTreeNodes[0]);
	          axisTree.changed();
	        }
	      } else {
	        // Remove the item from its old position in the parent
	        // and then add it to the correct position.
	        oldParent.removeNode(moveTreeNodes[0]);
	        oldParent.insertNode(itemPosition - 1, moveTreeNodes[0]);
		    axisTree.setSelected(moveTreeNodes[0]);
	        axisTree.changed();
	      }
	    }		
	}

	
	public void actionRdbAxisDown(ModelEvent evt) throws Exception {		
		Tree axisTree = dialog.getTree("rdbChartAxes");
	    TreeNode[] moveTreeNodes = axisTree.getAllSelected();
	    if (moveTreeNodes != null && moveTreeNodes.length > 0
	    	&& moveTreeNodes[0] != null && moveTreeNodes[0].isLeafNode()) {
	      TreeNode oldParent = moveTreeNodes[0].getParentNode();
	      // Find the item's current position in the old parent node.
	      int itemPosition = oldParent.getNodePosition(moveTreeNodes[0]);
	      // If the item is at the bottom of the parent node, we move it to the parent below. Otherwise, just switch the position.
	      if (itemPosition == oldParent.getNodeCount() - 1) {
	        // Find the position of the parent in the tree
	        int parentPosition = axisTree.getNodePosition(oldParent);
	        // If there is a parent node below, move this item to it.
	        if (parentPosition < axisTree.getNodeCount() - 1) {
	          TreeNode newParent = axisTree.getNode(parentPosition + 1);
	          newParent.insertNode(0, moveTreeNodes[0]);
	          oldParent.removeNode(moveTreeNodes[0]);
			  axisTree.setSelected(moveTreeNodes[0]);
	          axisTree.changed();
	        }
	      } else {
	        // Remove the item from its old position in the parent
	        // and then add it to the correct position.
	        oldParent.removeNode(moveTreeNodes[0]);
	        oldParent.insertNode(itemPosition + 1, moveTreeNodes[0]);
	        axisTree.setSelected(moveTreeNodes[0]);
	        axisTree.changed();
	      }
	    }		
	}

	public void actionRdbRemove(ModelEvent evt) throws Exception {
		Tree axisTree = dialog.getTree("rdbChartAxes");
		TreeNode[] moveTreeNodes = axisTree.getAllSelected();
		if (moveTreeNodes != null && moveTreeNodes.length > 0) {		
			removeItem(axisTree, moveTreeNodes[0]);
		}
	}		
	
	private void removeItem(Tree axisTree, TreeNode moveNode) throws Exception {
		// Only leaf nodes can be removed
		if (moveNode != null && moveNode.isLeafNode()) {
			// Remove the item for the old parent node in the TreeView
			// and then add it to the Columns Tree
			moveNode.getParentNode().removeNode(moveNode);
			axisTree.changed();
			
			String itemName = moveNode.getName();
			ChartMemberName[] nodeArray = axesDetails.getMemberList();
			int i=0;
			Tree columnsTree = dialog.getTree("rdbColumns");
			for (int j=0; j<nodeArray.length; j++) {
				boolean addNew = false;
				// i walks the columns tree in step with the master member list, advancing only
				// when the current column matches the member at j, so i ends at the slot where the
				// returned member belongs in the original order. The last column node is never
				// compared here.
				if (i<columnsTree.getNodeCount()-1) {
					String nodeName = columnsTree.getNode(i).getName();
					if (nodeName.equals(nodeArray[j].getUniqueName()))
						addNew = true;
				}
				if (nodeArray[j].getUniqueName().equals(itemName)) {
					// When the insertion point equals the last index, the node is appended rather
					// than inserted at that index.
					if (i == columnsTree.getNodeCount() - 1)
						columnsTree.addNode(moveNode);
					else
						columnsTree.insertNode(i, moveNode);
					columnsTree.changed();
					break;
				}
				if (addNew) {
					i++;
				}
			}
		}
	}
	
	public boolean handleDragDropEvent(DragDropEvent evt) throws Exception {
		if (evt.isCancel())
			return false;
		int targetID = evt.getDroppedUID();
		TreeNode targetNode = (TreeNode) dialog.searchForComponent(targetID);
		if (targetNode == null)
			return false;
		TreeNode sourceParentNode = targetNode.getParentNode();
		Component targetComponent = evt.getComponent();
		
		Tree columnsTree = dialog.getTree("rdbColumns");
		Tree axisTree = dialog.getTree("rdbChartAxes");

		// A drop on a tree returns the item to the columns list, while a drop on an axis node
		// accepts only items coming from the columns tree.
		if (targetComponent instanceof Tree) {
			// item is being returned to "Columns" TreeView
			removeItem(axisTree, targetNode);
			axisTree.changed();
			columnsTree.changed();			
		} else if (targetComponent instanceof TreeNode) {
			// item is being dropped onto an axis in TreeView
			if (sourceParentNode instanceof Tree) {
				// dragged from columns
				((TreeNode)targetComponent).addNode(targetNode);
				sourceParentNode.removeNode(targetNode);					
				columnsTree.changed();
				axisTree.changed();				
			}
		} else {
			return false;
		}
		return true;
	}

	protected void applyChartTypeFromTab(ChartPropertySet chartPropertySet) throws InvalidPropertyException {
		DropDownList chartTypes = (DropDownList) dialog.searchForComponent("chartTypesSelector");
		chartPropertySet.setChartType(((Integer)chartTypes.getUserObject(chartTypes.getSelected())).intValue());
	}
	
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
		Component component = event.getComponent();

		if("chartTypesSelector".equals(component.getName())) {
			DropDownList list = (DropDownList)component;
			int chartType = ((Integer)list.getUserObject(list.getSelected())).intValue();
			chartTypeDef.getChartType().setChartType(chartType);
			peer.setChartTypeDefinition(chartTypeDef);
			showHideDataTabs(chartType);
			makeSampleChartImage(chartType);
		} else if("dataValuesDimensionList".equals(component.getName())) {
			setDataValueLocationLists((DropDownList) component,(ChartPeerResultSet) peer.getResultSet(), peer.getChartPropertySet());
		} else if (component.getName().startsWith("dimensionPlacementLocation")) {
			DropDownList lbox = (DropDownList) component;
			if (lbox.get(lbox.getSelected()).equals(ZalneNex.getLocalizedString(peer.getLocales(),"LEGEND"))) {
				ComponentContainer comboPanel = (ComponentContainer) dialog.searchForComponent("chartComboTypesPanel");
				for (int i=0; i<comboPanel.size(); i++) {
					Component c = comboPanel.get(i);
					c.setDisabled(true);
				}
				comboPanel.getParent().findInContainer("comboMessage").setVisible(true);
			}
		}
		// Switching tabs applies the RDB axes first, then refreshes the histogram or contribution
		// tab when it is the newly selected one.
		if("ChartTypesTabContainer".equals(component.getName())) {
			applyTabRdbAxes();
			if(((TabbedContainer) component).getSelectedTab() == ((ChartTypesDialog)dialog).getHistogramTab())
				synchronizeHistogramOptions((ChartPropertySet)peer.getResolvedProperties());
			if (((TabbedContainer) component).getSelectedTab() == ((ChartTypesDialog)dialog).getContributionTab())
				synchronizeContributionOptions((ChartPropertySet)peer.getResolvedProperties());
		}
		
		return false;
	}

	private void makeSampleChartImage(int i) {
		dialog.getImage("chartTypeImage")
			.setImageURL(URLFactory.toExternalForm("ZalnenexServer"
					, new StringBuffer().
							append("/charttypesamples/").
							append("sample").
							append(i).
							append(".png").toString()));
	}
	
	boolean hasMeasuresDimension() throws Exception {
		if (!peer.isMDB())	return false;
		ChartPeerResultSet rs = (ChartPeerResultSet) peer.getResultSet();
		// A null result set or no measure names both mean there is no measures dimension.
		String[] measureNames = rs == null ? null : rs.getMeasuresNames();
		return measureNames != null && measureNames.length != 0;
	}

	
	/**
	 * Removes selected items from the source ListBox and adds them to
	 * the destination ListBox.
	 */
	protected static void moveSelected(ListBox source, ListBox destination) {
		int[] indexArray = source.getAllSelected();
		for (int i=0; i<indexArray.length; i++) {
			// Selected indices are ascending and each earlier removal shifts later items up by
			// one, so the i-th index is reduced by i; e.g. selections {2,5} remove index 2, then
			// index 4 (formerly 5).
			int index = indexArray[i] - i;
			destination.add(source.get(index));
			source.remove(index);		
		}
		try {
			source.changed();
			destination.changed();
		} catch (ModelException me) {
		}
	}
	
	/**
	 * Removes all items from the source ListBox and adds them to
	 * the destination ListBox.
	 */
	protected static void moveAll(ListBox source, ListBox destination) {
		for (int i=0; i<source.size(); i++)
			destination.add(source.get(i));
		source.clear();
		try {
			source.changed();	
			destination.changed();
		} catch (ModelException me) {
		}
	}
	
	/**
	 * Moves selected items in the specified ListBox to the row before it. 
	 */
	private void moveUp(ListBox lbox) throws ModelException {
		
		int[] indexArray = lbox.getAllSelected();
		
		for (int i=0; i<indexArray.length; i++) {
			int index = indexArray [i];
			
			// Stops when a selection is already at the top, leaving earlier moves in place and the
			// selection not updated.
			if (index <= 0) return;
			
			lbox.move(index, index-1);
			indexArray[i]--;
		}
		
		lbox.setSelected(indexArray);
		lbox.changed();
	}
	
	/**
	 * Moves selected items in the specified ListBox to the row after it. 
	 */
	private void moveDown(ListBox lbox) throws ModelException {

		int[] indexArray = lbox.getAllSelected();
		
		// Walks from the last selection so moving one item down does not shift the ones still to
		// move.
		for (int i = indexArray.length-1; i>=0; i--) {
			int index = indexArray[i];
			
			if (index >= lbox.size()-1) return;
			
			lbox.move(index, index+1);
			indexArray[i]++;
		}
		
		lbox.setSelected(indexArray);
		lbox.changed();
		}

	private void appendItem(StringBuffer sb, String item) {
		// Items are joined as comma-plus-space, e.g. "A" then "B" gives "A, B".
		if (sb.toString().length() != 0)
			sb.append(", ");
		sb.append(item);
	}

	/**
	 * Retrieves the string for the given key, localized
	 * for the locales of the peer
	 * @param messageKey
	 * @return
	 */
	protected String getLocalizedString(String messageKey) {
		return ZalneNex.getLocalizedString(peer.getLocales(), messageKey);
	}
	
	protected String getLocalizedString(String messageKey, Object[] args) {
		return ZalneNex.getLocalizedString(peer.getLocales(), messageKey, args);
	}
}
