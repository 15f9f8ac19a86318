/*
 * Shows and reorders the member ordering expressions of one level, or of the dimension when the
 * node sits under a MemberInfoTreeNode (a recursive hierarchy). Selecting the node fills the
 * controller's member ordering list box with each expression's substituted text and then shows the
 * panel. move shifts the selected row by an offset and applies the change in three places that are
 * matched by index: the list box, the cube definition's order expressions, and the children of the
 * controller's previously selected tree node. The helpers find the level and dimension nodes by
 * walking up the parent chain, whose depth differs for recursive hierarchies.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

public class MemberOrderingsTreeNode extends AbstractLevelTreeNode implements IOrderedTreeNode {

	public MemberOrderingsTreeNode(String treeID, String nodeLabel){
		super(treeID, nodeLabel, false);

		setDraggableNode(false);
        setPanelName("memberOrderingPanel");
		setHelpID("memberOrderingsPanel");
		setDeleteButtonEnabled(false);
	}

	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
		populateMemberOrderingList(controller);
		showPanel(controller);
		return true;
	}

	/**
	 * Rebuilds the list from scratch so that row i holds order expression i. With zero expressions
	 * the list is left empty but still refreshed. A ModelException from the refresh is logged
	 * instead of thrown, so a selection change still goes on to show the panel.
	 */
	public void populateMemberOrderingList(CubeAdminController controller) {
		ListBox memberOrderingListBox = controller.getMemberOrderingList();
		memberOrderingListBox.clear();

		int levelIndex = getLevelIndex(this.getLevelNode());
		int dimensionIndex = getDimensionNode().getNodeIndex();
		CubeDefinition.Dimension dimension = controller.getCubeDefinition().getDimension(dimensionIndex);
		CubeDefinition.Level level = getLevel(dimension, levelIndex);

		int numOrderExpressions = getNumOrderExpressions(level, dimension);
		CubeDefinition.OrderExpression currExpression = null;

		for (int i = 0; i < numOrderExpressions; i++) {
			currExpression = getOrderExpression(level, dimension, i);
			memberOrderingListBox.add(controller.substitute(currExpression.getExpression(), currExpression.getColumns()));
		}
		try {
			memberOrderingListBox.changed();
		} catch (ModelException e) {
			controller.logException(e);
		}
	}

	/**
	 * j is the offset to move by. For example, selected row 2 with j = -1 moves to row 1, while
	 * with 3 rows, row 2 with j = +1 gives 3, which is out of range, so nothing changes.
	 */
	public void move(CubeAdminController controller, int j) throws Exception{
		ListBox memberOrderingListBox = controller.getMemberOrderingList();
		int selectedIndex = memberOrderingListBox.getSelected();
		if (selectedIndex < 0){
			return;
		}
		int destinationIndex = selectedIndex + j;
		if (destinationIndex < 0 || destinationIndex >= memberOrderingListBox.size()){
			return;
		}
		memberOrderingListBox.move(memberOrderingListBox.getSelected(), memberOrderingListBox.getSelected() + j);
		memberOrderingListBox.changed();

		AbstractCubingTreeNode selectedNode = controller.getPreviouslySelectedNode();
		int levelIndex = getLevelIndex(getLevelNode());
		int dimensionIndex = getDimensionNode().getNodeIndex();
		CubeDefinition cubeDef = controller.getCubeDefinition();
		CubeDefinition.Dimension dimension = cubeDef.getDimension(dimensionIndex);
		CubeDefinition.Level level = getLevel(dimension, levelIndex);
		// swap the two order expressions in the cube definition: the level's, or the dimension's
		// member orderings for a recursive hierarchy
		CubeDefinition.OrderExpression currExpression = getOrderExpression(level, dimension, selectedIndex);
		// Both expressions are read before either update, so the second update writes the
		// destination's original expression into the selected slot and not the one just moved
		// there.
		CubeDefinition.OrderExpression destinationExpression = getOrderExpression(level, dimension, destinationIndex);
		if (isLevelHierarchy()) {
			level.updateOrderExpression(currExpression.getExpression(), currExpression.getColumns(), destinationIndex, currExpression.getOrder());
			level.updateOrderExpression(destinationExpression.getExpression(), destinationExpression.getColumns(), selectedIndex, destinationExpression.getOrder());
		} else {
			dimension.updateMemberOrderExpression(currExpression, destinationIndex);
			dimension.updateMemberOrderExpression(destinationExpression, selectedIndex);
		}
		cubeDef.updateDimension(dimension, dimensionIndex);
		// The tree node is removed and reinserted at selectedIndex + j, the destination index, so
		// the tree's child order follows the list box.
		TreeNode treeNode = selectedNode.getNode(selectedIndex);
		selectedNode.removeNode(treeNode);
		selectedNode.insertNode(selectedIndex + j, treeNode);
		selectedNode.changed();
		return;
	}

	//----------------------------
	// 		Helper methods
	//----------------------------
	protected AbstractCubingTreeNode getLevelNode(){
		return (AbstractCubingTreeNode)getParentNode();
	}
	protected AbstractCubingTreeNode getDimensionNode(){
		// Under a MemberInfoTreeNode the dimension node is the grandparent; otherwise it is three
		// levels up.
		if (this.isRecursiveHierarchy()){
			return (AbstractCubingTreeNode)getParentNode().getParentNode();
		}
		return (AbstractCubingTreeNode)getParentNode().getParentNode().getParentNode();
	}
	protected boolean isRecursiveHierarchy(){
		return (getParentNode() instanceof MemberInfoTreeNode);
	}
}
