/*
 * Represents one cube dimension in the cube admin tree and moves its settings between the dialog
 * controls and the CubeDefinition. The node's position among its siblings is the dimension's index
 * in the definition, and an index equal to the dimension count marks a dimension not yet stored.
 * On selection, synchPanel loads the stored dimension into the controls and the panel is then
 * shown. setupPanel resets the controls for a new dimension, and applyPanelSettings writes them
 * back and attaches the levels or member info child to suit the deployment.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.blox.uimodel.dialog.cube.HierarchyTypeListController;
import com.zalnenex.mdx.CubeDefinition;

public class DimensionTreeNode extends AbstractCubingTreeNode implements ICubingTreeNode {
	
	/**
	 * The joins container is attached at construction, while the levels and member info nodes are
	 * built up front but attached only by initLevelsNode or initRecursiveNode.
	 */
	private JoinsContainerTreeNode joinsContainerNode;
	private LevelsTreeNode levelsNode;
	private MemberInfoTreeNode memberInfoNode;
    
    public DimensionTreeNode() {
    	this(null, null);
    }
    
    public DimensionTreeNode(String name, String title) {
    	super(name, title, false);
    	setNodeImageURL("dimension.gif");
    	setPanelName("dimensionPanel");
    	setHelpID("dimensionPanel");
    	setDeleteButtonEnabled(true);
    	// Default name that setupPanel puts into the name edit for a new dimension.
    	tempName = "New Dimension";
    	
    	joinsContainerNode = new JoinsContainerTreeNode("Joins", "Joins");
    	levelsNode = new LevelsTreeNode("Levels", "Levels");
    	memberInfoNode = new MemberInfoTreeNode("Member Info", "Member Info");
    	
    	// A ModelException while attaching the joins container is printed, and the node is left
    	// without that child.
    	try {
    		add(joinsContainerNode);
    		setExpanded(true);
    	} catch (ModelException ex) {
    		ex.printStackTrace();
    	}    	
    }

    /**
     * getNodePosition returns -1 while the levels node is not a child, so repeated calls attach it
     * only once; a ModelException is swallowed.
     */
    public void initLevelsNode(){
        if (getNodePosition(levelsNode) == -1){
            try {
                this.add(levelsNode);
                this.setExpanded(true);
            } catch (ModelException ex) {
            }
        }
    }

    /**
     * Attaches the member info node, used for recursive deployments, once, in the same way as
     * initLevelsNode.
     */
    public void initRecursiveNode() {
    	if (getNodePosition(memberInfoNode) == -1) {
    		try {
    			this.add(memberInfoNode);
    			this.setExpanded(true);
    		} catch (ModelException ex) {
    		}
    	}
    }
    
    /**
     * Both join accessors delegate to the joins container, which owns the fact table and dimension
     * join nodes.
     */
    public JoinsTreeNode getFactJoinsNode() {
    	return joinsContainerNode.getFactJoinsNode();
    }
    
    public JoinsTreeNode getDimensionJoinsNode() {
    	return joinsContainerNode.getDimensionJoinsNode();
    }
    
    public LevelsTreeNode getLevelsNode() {
    	return levelsNode;
    }
    
    public MemberInfoTreeNode getMemberInfoNode() {
    	return memberInfoNode;
    }
    
    
    public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
    	// Controls are loaded before the panel is shown so that it opens with this dimension's
    	// stored values.
    	synchPanel(controller);
    	showPanel(controller);
    	
    	return true;
    }
    
    public void setupPanel(CubeAdminController controller) throws Exception {
    	// Clear dimension values...
    	Edit dimName = controller.getDimensionNameEdit();
    	dimName.setValue(getTempName());
    	dimName.changed();
    	
		Edit dimDesc = controller.getDimensionDescriptionEdit();
		dimDesc.setValue("");
		dimDesc.changed();
		
		RadioButton regularHierTypeButton = controller.getRegularHierTypeRadioButton();
		RadioButton timeHierTypeButton = controller.getTimeHierTypeRadioButton();
		
		// A new dimension defaults to the regular type, so the time button is unchecked.
		regularHierTypeButton.setChecked(true);
		regularHierTypeButton.changed();
		
		timeHierTypeButton.setChecked(false);
		timeHierTypeButton.changed();
		

		// Picks the first list item containing both strings. With the list filled by
		// DimensionsTreeNode.init, that is index 0, "balanced / standard", and the break stops
		// before "unbalanced / standard", which also contains "balanced".
		String hierType = "balanced";
		String hierDeployment = "standard";
		
		ListBox hierTypeList = controller.getHierarchyTypesListBox();
		HierarchyTypeListController listController = (HierarchyTypeListController)hierTypeList.getController();
		
		for (int i = 0; i < hierTypeList.size(); i++) {
			String item = hierTypeList.get(i);
			if ((hierType != null) && (item.indexOf(hierType) != -1) 
				&& (hierDeployment != null) && (item.indexOf(hierDeployment) != -1)) {
				hierTypeList.setSelected(i);
				hierTypeList.changed();
				listController.setPreviouslySelectedItem(i);
				break;
			}
		}
		
		
		RadioButton showingDataMembersRadioButton = controller.getShowingDataMbrRadioButton();
		RadioButton hiddenDataMembersRadioButton = controller.getHiddenDataMbrRadioButton();
		
		// By default, data members are hidden
		showingDataMembersRadioButton.setChecked(false);
		showingDataMembersRadioButton.changed();
		
		hiddenDataMembersRadioButton.setChecked(true);
		hiddenDataMembersRadioButton.changed();
		
		
		ComponentContainer dataMembersContainer = 
			controller.getDialog().getComponentContainer("recursiveDataMembersContainer");
		
		// Disabled because the default deployment is standard, and the data member options are
		// enabled only for recursive deployments.
		dataMembersContainer.setDisabled(true);
		dataMembersContainer.changed();
    	
    	Edit defaultMember = controller.getDimensionDefaultMemberEdit();
    	defaultMember.setValue("");
		defaultMember.changed();
		
		CheckBox hasAllLevel = controller.getDimensionAllLevel();
		// The All level starts checked, so its member name container is enabled with an empty
		// name.
		hasAllLevel.setChecked(true);
		hasAllLevel.changed();
		
		Edit allMemberEdit = controller.getDimensionAllLevelEdit();
		ComponentContainer allMemberContainer = controller.getDimensionAllLevelContainer();
		
		allMemberEdit.setValue("");
		allMemberEdit.changed();
		allMemberContainer.setDisabled(false);
		allMemberContainer.changed();
		
		    	    	
    	super.setupPanel(controller, controller.getDimensionNameEdit());
    }
    
    public void synchPanel(CubeAdminController controller) throws ModelException {
    	int dimIndex = getNodeIndex();
    	
    	CubeDefinition cube = controller.getCubeDefinition();
    	CubeDefinition.Dimension dim = cube.getDimension(dimIndex);
    	
    	// Set up values
    	Edit dimName = controller.getDimensionNameEdit();
    	dimName.setValue(dim.getDimensionName());
    	dimName.changed();
    	
    	Edit dimDesc = controller.getDimensionDescriptionEdit();
    	dimDesc.setValue(dim.getDimensionDesc());
    	dimDesc.changed();        	
    	
		String dimType = dim.getDimensionType();
    	RadioButton regularHierTypeButton = controller.getRegularHierTypeRadioButton();
    	RadioButton timeHierTypeButton = controller.getTimeHierTypeRadioButton();
    	
		// A type other than "regular" or "time" leaves both buttons unchecked.
		regularHierTypeButton.setChecked(dimType.equals("regular"));
		regularHierTypeButton.changed();
		
		timeHierTypeButton.setChecked(dimType.equals("time"));
		timeHierTypeButton.changed();
		
		
		String hierType = dim.getHierarchyType();
		String hierDeployment = dim.getHierarchyDeployment();

		ListBox hierTypeList = controller.getHierarchyTypesListBox();
		HierarchyTypeListController listController = (HierarchyTypeListController)hierTypeList.getController();
		
		// Same substring match as in setupPanel: type "unbalanced" with deployment "recursive"
		// selects index 3, "unbalanced / recursive". If no item matches, the previous selection
		// stays.
		for (int i = 0; i <hierTypeList.size(); i++) {
			String item = hierTypeList.get(i);
			if ((hierType != null) && (item.indexOf(hierType) != -1)
			    && (hierDeployment != null) && (item.indexOf(hierDeployment) != -1)) {
				hierTypeList.setSelected(i);
				hierTypeList.changed();
				listController.setPreviouslySelectedItem(i);
				break;
			}
		}
		
		RadioButton showingDataMembersRadioButton = controller.getShowingDataMbrRadioButton();
		RadioButton hiddenDataMembersRadioButton = controller.getHiddenDataMbrRadioButton();
		
		// Only the value "datamembersvisible" checks the showing button; any other value checks
		// hidden.
		boolean showingDataMembers = dim.getDataMembersOption().equals("datamembersvisible")
								&& !dim.getDataMembersOption().equals("datamembershidden");
		
		showingDataMembersRadioButton.setChecked(showingDataMembers);
		showingDataMembersRadioButton.changed();
		
		hiddenDataMembersRadioButton.setChecked(!showingDataMembers);
		hiddenDataMembersRadioButton.changed();
		
		
		ComponentContainer dataMembersContainer = 
			controller.getDialog().getComponentContainer("recursiveDataMembersContainer");
		
		// Only enable the data members options if this is a recursive hier deployment
		dataMembersContainer.setDisabled(!hierDeployment.equals("recursive"));
		dataMembersContainer.changed();
		
		
		String defaultMember = dim.getDefaultMember();
		
		Edit defaultMemberEdit = controller.getDimensionDefaultMemberEdit();
		if (defaultMember != null) {
			defaultMemberEdit.setValue(defaultMember);
		} else {
			defaultMemberEdit.setValue("");
		}
		defaultMemberEdit.changed();
		
		CheckBox hasAllLevel = controller.getDimensionAllLevel();
		hasAllLevel.setChecked(dim.getHasAllLevel());
		hasAllLevel.changed();
		
		Edit allMemberEdit = controller.getDimensionAllLevelEdit();
		ComponentContainer allMemberContainer = controller.getDimensionAllLevelContainer();
		
		String allMember = dim.getAllMemberName();
		// Both null and the text "null", in any case, show as an empty edit.
		if (allMember == null || allMember.equalsIgnoreCase("null"))
			allMemberEdit.setValue("");
		else
			allMemberEdit.setValue(allMember);
		allMemberEdit.changed();
		// The All member container is enabled exactly when the dimension has an All level.
		allMemberContainer.setDisabled(!dim.getHasAllLevel());
		allMemberContainer.changed();
				
    	
    }
    
    
    /**
     * Writes the controls into the definition only when cube views are not linked; otherwise
     * nothing changes and false is returned.
     */
    public boolean applyPanelSettings(CubeAdminController controller) throws Exception {
    	CubeDefinition cube = controller.getCubeDefinition();
		
		if (!cube.getCubeViewsIsLinked()) {
		
			// Works on the node whose panel was being edited, as the controller reports it, which
			// need not be this node.
			AbstractCubingTreeNode currNode = controller.getPreviouslySelectedNode();
			int dimIndex = currNode.getNodeIndex();
			
			// An index equal to the count means the node is not stored yet. With 3 dimensions, a
			// node at index 3 becomes a fourth, appended by addDimension below.
			boolean newDim = (dimIndex == cube.getNumDimensions());

			Edit dimName = controller.getDimensionNameEdit();
			Edit dimDesc = controller.getDimensionDescriptionEdit();
			ListBox hierTypeList = controller.getHierarchyTypesListBox();

			Edit defaultMemberEdit = controller.getDimensionDefaultMemberEdit();
			Edit allMemberEdit = controller.getDimensionAllLevelEdit();
			CheckBox hasAllLevel = controller.getDimensionAllLevel();
			
			RadioButton timeHierTypeRadio = controller.getTimeHierTypeRadioButton();
			String hierType = timeHierTypeRadio.isChecked() ? "time" : "regular";
						
			CubeDefinition.Dimension dim;
			if (newDim)
				dim = new CubeDefinition.Dimension();
			else
				dim = cube.getDimension(dimIndex);
			
			dim.setDimensionName(dimName.getValue());
			dim.setDimensionDesc(dimDesc.getValue());
			dim.setDimensionType(hierType);
			dim.setHasAllLevel(hasAllLevel.isChecked());
			// Unchecking the All level stores an empty member name.
			if (hasAllLevel.isChecked())
				dim.setAllMemberName(allMemberEdit.getValue());
			else
				dim.setAllMemberName("");

			
	        // Splits the selected item at " / ": "unbalanced / recursive" gives type "unbalanced"
	        // and deployment "recursive", so items must keep the form added by
	        // DimensionsTreeNode.init.
	        String item = hierTypeList.get(hierTypeList.getSelected());
	        String hierTypeProp = item.substring(0, item.indexOf(" / "));
	        String hierDeployProp = item.substring(item.indexOf(" / ") + " / ".length());

			dim.setHierarchyType(hierTypeProp);
			dim.setHierarchyDeployment(hierDeployProp);
			
			
			// The data members option is written only for recursive deployments; if neither button
			// is checked, it is set to null.
			if (hierDeployProp.equals("recursive")) {
				RadioButton showingDataMembersRadioButton = controller.getShowingDataMbrRadioButton();
				RadioButton hiddenDataMembersRadioButton = controller.getHiddenDataMbrRadioButton();
				
				String dataMembers = null;
				
				if (showingDataMembersRadioButton.isChecked())
					dataMembers = "datamembersvisible";
				else if (hiddenDataMembersRadioButton.isChecked())
					dataMembers = "datamembershidden";
					
				dim.setDataMembersOption(dataMembers);
			}
			
			
			// Each init method skips a child that is already attached, and neither one removes the
			// other child.
			if (hierDeployProp.equals("recursive")) 
				initRecursiveNode();
            else 
            	initLevelsNode();			
			
			// New dimensions are appended; existing ones are replaced at their index.
			if (newDim)
				cube.addDimension(dim);
			else
				cube.updateDimension(dim, dimIndex);
				
			String defMember = defaultMemberEdit.getValue();
			cube.setDimensionDefaultMember(dimName.getValue(), defMember);
			
			currNode.setTitle(dimName.getValue(), false);
			currNode.setName(dimName.getValue());
			
			// A failure in changed() is logged rather than thrown, and the method still returns
			// true.
			try {
				currNode.changed();
			} catch (ModelException me) {
				controller.logException(me);
			}
			
			return true;
		
		} 
		
		return false;
    }

    public void deleteNode(CubeAdminController controller) {
    	// Only an index below the dimension count is removed; a node that was never applied has
    	// nothing stored.
    	int dimIndex = getNodeIndex();
    	CubeDefinition cube = controller.getCubeDefinition();
    	
    	if (dimIndex < cube.getNumDimensions()) {
    		cube.removeDimension(dimIndex); 	
    	}
    }
    
}
