/*
 * Nodes that can be reordered implement move, given the controller and an index change.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public interface IOrderedTreeNode {
	
	public void move(CubeAdminController controller, int indexChangedBy) throws Exception;
	
}
