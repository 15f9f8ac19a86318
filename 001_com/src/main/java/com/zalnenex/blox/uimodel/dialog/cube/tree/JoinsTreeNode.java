/*
 * Parent of join nodes whose panel depends on its children: a "Fact Table Join" node that has a
 * child gets no panel, while any other joins node gets "joinPanel".
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminConstants;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public class JoinsTreeNode extends AbstractCubingTreeNode implements CubeAdminConstants {

    public JoinsTreeNode(String name, String title) {
    	super(name, title, false);
    	setDraggableNode(false);
    	// A new node has no children, so this gives "joinPanel"; getPanelName recomputes on each
    	// call as children are added.
    	setPanelName(isExistingFactJoin() ? null: "joinPanel");
    	setHelpID("joinsPanel");
    	setDeleteButtonEnabled(false);

    }
    
    public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
    	showPanel(controller);
    	return true;
    }
    
    public String getPanelName() {
    	return isExistingFactJoin() ? null : "joinPanel";
    }

    private boolean isExistingFactJoin() {
    	return getTitle().equals("Fact Table Join") && hasChildren();
    }
    
}
