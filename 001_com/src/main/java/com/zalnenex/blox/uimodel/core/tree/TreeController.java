/*
 * Handles drag-drop and vertical-scroll events for one Tree, which it keeps from construction. A
 * drop moves either the whole multiple selection or the single dropped node under the drop target,
 * in sibling order, then restores the previous selection.
 */
package com.zalnenex.blox.uimodel.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.event.DragDropEvent;
import com.zalnenex.blox.uimodel.core.event.VScrollEvent;

public class TreeController extends Controller {
	
	protected Tree tree;
		
	public TreeController(Tree tree) {
		this.tree = tree;
	}
	
	public boolean handleDragDropEvent(DragDropEvent event) throws Exception {
		if ( event.isCancel() )
			return false;
		TreeNode dropTarget = (TreeNode)event.getComponent();
		// The selection is cloned because orderSourceNodes sorts the array in place and it may be
		// the moved set.
		TreeNode[] oldSelected = (TreeNode[])tree.getAllSelected().clone();
		TreeNode[] nodes = tree.isMultipleSelect() && oldSelected.length > 0 ?
			oldSelected :
			new TreeNode[] {
				(TreeNode)tree.searchForComponent(event.getDroppedUID())
			};
        orderSourceNodes(nodes);
		boolean success = false;
		// With positioning, the insert index defaults to 0 (front); if the drop names a child at
		// node index 2, nodes go in from index 3. Without positioning they are appended.
		int nextPosition = 0;
		if ( tree.isNodePositioningEnabled() ) {
			int positionAfterUID = event.getPositionAfterUID();
			if (positionAfterUID != 0) {
				Component afterComponent = dropTarget.findInContainer(event.getPositionAfterUID());
				if (afterComponent != null)
					nextPosition = dropTarget.getNodePosition((TreeNode)afterComponent) + 1;
			}
		} else {
			nextPosition = dropTarget.getNodeCount();
		}
		for (int i = 0; i < nodes.length; i++) {
			// Skips drops that are impossible: onto itself, the root, into its own subtree, onto a
			// leaf or a disabled target.
			if (nodes[i] == dropTarget || nodes[i] == null || nodes[i].isRootNode() || dropTarget.isDescendantOf(nodes[i]) || dropTarget.isLeafNode() || dropTarget.isDisabled())
				continue;
			// source parent changed
			nodes[i].getParentNode().changed();
			dropTarget.insertNode(nextPosition, nodes[i]);
			// Reading the position back after each insert places the next node right after this
			// one.
			nextPosition = dropTarget.getNodePosition(nodes[i]) + 1;
			nodes[i].expandPathToNode(); // make node visible after drop
			dropTarget.changed();
			success = true;
		}
		// Restores the selection; setSelected drops entries no longer in this tree.
		tree.setSelected(oldSelected);
		if ( success && tree instanceof PagingTree )
			tree.changed();
		return false;
    }

    /**
     * Sorts only nodes sharing a parent by position, so siblings keep their original relative
     * order when dropped.
     */
    private void orderSourceNodes(TreeNode[] nodes) {
        if ( nodes.length <= 1 )
            return;
        for (int i = 0; i < nodes.length - 1; i++) {
            TreeNode node = nodes[i].getParentNode();
            for (int j = i + 1; j < nodes.length; j++) {
                if (node == nodes[j].getParentNode()) {
                    if (node.getNodePosition(nodes[i]) > node.getNodePosition(nodes[j])) {
                        // swap
                        TreeNode temp = nodes[i];
                        nodes[i] = nodes[j];
                        nodes[j] = temp;
                    }
                }
            }
        }
    }

    public boolean handleVScrollEvent(VScrollEvent event) {
		// A user scroll cancels any pending scroll-to-node request.
		tree.resetScrollToNode();
		int value = event.getScrollPosition();
		tree.setVerticalScrollPosition(value);
		return false;
	}

}
