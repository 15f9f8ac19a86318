package com.zalnenex.blox.uimodel.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.event.DragDropEvent;

/**
 * blox controller implementation for the <code>Tree</code> component.
 * Defines how to handle events that occur on a Tree
 *
 */
public class TreeController extends Controller {
	protected Tree tree;

	/**
     * TreeController constructor
     * @param tree Tree that controller will control
     */
	public TreeController(Tree tree) {
		this.tree = tree;
	}

    /**
     * Handle the drag and drop event on this TreeNode. Moves the nodes around in the tree.
	 * <p>
	 * @param event				DragDropEvent to be handled
	 * @return boolean			always false
     */	
	public boolean handleDragDropEvent(DragDropEvent event) throws Exception {
		if (event.isCancel()) {
			return false;
		}
		TreeNode droppedOn = (TreeNode) event.getComponent();
		// Copied because setSelected below can null entries in the array it is given; the copy is
		// restored after the move.
		TreeNode[] selectedNodes = tree.getAllSelected().clone();
		TreeNode[] draggedArray;
		boolean handled = false;
		
		if (tree.isMultipleSelect() && selectedNodes.length > 0) {
			draggedArray = selectedNodes;
		}
		else {
			draggedArray = new TreeNode[1];
			// In single-select mode only the dragged node moves, whatever is selected; the lookup
			// may return null.
			draggedArray[0] = (TreeNode) tree.searchForComponent(event.getDroppedUID());
		}
		
		// Sorting siblings by their current position keeps their relative order after they are
		// inserted one after another.
		orderSourceNodes(draggedArray);

		Component movedAfter;
		int after = 0;
		// With positioning on, 0 or an unknown UID inserts at the front; with it off, nodes are
		// appended.
		if (tree.isNodePositioningEnabled()) {
			if (event.getPositionAfterUID() != 0) {
				movedAfter = droppedOn.findInContainer(event.getPositionAfterUID());
				if (movedAfter != null) {
					after = droppedOn.getNodePosition((TreeNode) movedAfter) + 1;
				}
			}
		}
		else {
			after = droppedOn.getNodeCount();
		}
		
		for (int i = 0; i < draggedArray.length; i++) {
			// Skips drops onto itself, root moves, moves into the node's own subtree, and drops
			// onto leaf or disabled targets.
			if (draggedArray[i] != droppedOn && draggedArray[i] != null && !draggedArray[i].isRootNode() && !droppedOn.isDescendantOf(draggedArray[i]) && !droppedOn.isLeafNode() && !droppedOn.isDisabled()) {
				draggedArray[i].getParentNode().changed();
				droppedOn.insertNode(after, draggedArray[i]);
				// The position is read again after each insert, because moving a sibling from the
				// same parent shifts indexes.
				after = droppedOn.getNodePosition(draggedArray[i]) + 1;
				draggedArray[i].expandPathToNode();
				droppedOn.changed();
				handled = true;
			}
		}
		tree.setSelected(selectedNodes);

		if (handled && tree instanceof PagingTree) {
			// A paging tree is marked changed as a whole, since moves can change which page holds
			// which nodes.
			tree.changed();
		}

		return false; // stop processing events in this view
	}
	
	/**
	 * This method orders the source TreeNodes that need to be dragged based on the order
	 * that they appear in the tree.  If two or more nodes come from the same parent node,
	 * then they will be reordered in the parent node so that they are repositioned in the
	 * correct order.
	 * <p>
	 * @param sourceNodes		TreeNode[] containing the TreeNodes to order
	 */
	private void orderSourceNodes(TreeNode[] sourceNodes) {
		if (sourceNodes.length <= 1) {
			return;
		}
		TreeNode carrier;
		TreeNode parent;
		for (int i = 0; i < sourceNodes.length - 1; i++) {
			parent = sourceNodes[i].getParentNode();
			for (int j = i + 1; j < sourceNodes.length; j++) {
				// Only nodes with the same parent are compared; nodes from different parents keep
				// their array order.
				if (parent == sourceNodes[j].getParentNode()) {
					if (parent.getNodePosition(sourceNodes[i]) > parent.getNodePosition(sourceNodes[j])) {
						carrier = sourceNodes[i];
						sourceNodes[i] = sourceNodes[j];
						sourceNodes[j] = carrier;
					}
				}
			}
		}
	}

}
