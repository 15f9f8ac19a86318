package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

/**
 * This object is the dialog model side of the Calculated Members branch
 * node in the cube admin dialog.
 * @ibm-private-in-use
 */
public class CalculatedMembersTreeNode extends AbstractCubingTreeNode {

  /**
   * Constructor.  Speficies the name of the panel that shows up when the node is selected.
   * @param name - name of the node
   * @param title - title of the node that appears on the screen
   * @ibm-private-in-use
   */
	public CalculatedMembersTreeNode(String name, String title) {
		// As the branch node, it cannot be dragged and has no delete button, so the group itself
		// cannot be moved or removed.
		super(name, title, false);
    setDraggableNode(false);
		setPanelName("calculatedMembersPanel");
		setHelpID("calculatedMembersPanel");
		setDeleteButtonEnabled(false);
	}

  /**
   * Shows the panel of this node when it is selected.
   * @ibm-private-in-use
   * @param ctl - top level interface to the cube admin dialog
   * @return always true
   * @throws Exception
   */
  public boolean doTreeSelectionChangedEvent(CubeAdminController ctl) throws Exception {
    // Unlike a single calculated member node, nothing is synched before the panel is shown.
    showPanel(ctl);
    return true;
  }
}
