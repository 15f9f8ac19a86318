/*
 * A non-expandable, non-draggable and non-deletable grouping node. Selecting it only shows the
 * attribute panel with its help ID, without running setupPanel or synchPanel.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public class AttributesTreeNode extends AbstractCubingTreeNode {
	
	public AttributesTreeNode(String nodeName, String nodeDisplayText) {
		super(nodeName, nodeDisplayText, false);
		setDraggableNode(false);
		
		setPanelName("attributePanel");
		setHelpID("attributePanel");
		
		setDeleteButtonEnabled(false);
	}
	
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
		showPanel(controller);
		return true;
	}

}
