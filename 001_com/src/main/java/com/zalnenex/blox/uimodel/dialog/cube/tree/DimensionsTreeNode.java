/*
 * Parent of the dimension nodes; selecting it only shows its panel. init fills the hierarchy types
 * list that DimensionTreeNode matches by substring and splits at " / ".
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public class DimensionsTreeNode extends AbstractCubingTreeNode {

    public DimensionsTreeNode(String name, String title) {
    	super(name, title, false);
    	setDraggableNode(false);
    	
    	setPanelName("dimensionsPanel");
    	setHelpID("dimensionsPanel");
    	setDeleteButtonEnabled(false);
    }
    

    public void init(CubeAdminController controller) throws Exception {
        ListBox hierarchyTypesListBox = controller.getHierarchyTypesListBox();
        // Clearing first keeps repeated init calls from duplicating items; index 0, "balanced /
        // standard", is then selected.
        hierarchyTypesListBox.clear();
        hierarchyTypesListBox.add("balanced / standard");
        hierarchyTypesListBox.add("unbalanced / standard");
        hierarchyTypesListBox.add("ragged / standard");
        hierarchyTypesListBox.add("unbalanced / recursive");
        hierarchyTypesListBox.setSelected(0);
    }
   
	
    public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
    	showPanel(controller);
    	return true;
    }
    
}
