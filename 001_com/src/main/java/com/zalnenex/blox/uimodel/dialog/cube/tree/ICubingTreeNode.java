/*
 * Lets a tree node write its panel's control values into the cube definition.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public interface ICubingTreeNode {
	
	public boolean applyPanelSettings(CubeAdminController controller) throws Exception;
	
}
