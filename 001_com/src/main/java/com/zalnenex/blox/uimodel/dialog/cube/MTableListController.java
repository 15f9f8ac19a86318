/*
 * Handles a selection change in the table list from getMTableNames by having the controller's
 * measures tree node take the fact table name from the controller, then returns true.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.dialog.cube.tree.MeasuresTreeNode;

public class MTableListController extends Controller
	implements ICubeListController {
	
	public MTableListController() {
		
	}
	
	public boolean handleSelectionChangedEvent(CubeAdminController controller) throws Exception {
		((MeasuresTreeNode)controller.getMeasuresTreeNode()).setFactTableName(controller);
		
		return true;
	}
}
