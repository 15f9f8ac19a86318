/*
 * Lets a node store an expression entered in the expression panel, together with the table columns
 * it uses, in the cube definition.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

public interface IExpressionTreeNode {
	
	public boolean applyPanelSettings(CubeAdminController controller, String expression,
			CubeDefinition.TableColumn[] columns) throws Exception;
	
}
