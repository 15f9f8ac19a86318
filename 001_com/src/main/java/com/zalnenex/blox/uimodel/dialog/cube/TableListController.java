/*
 * Handles a selection change in the table list by asking the controller, with a null argument, to
 * fetch column names, and always reports the event handled.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;

public class TableListController extends Controller
	implements ICubeListController {
	
	public TableListController() {
		
	}
	
	public boolean handleSelectionChangedEvent(CubeAdminController controller) throws Exception {
		controller.actionGetColumnNames(null);
		
		return true;
	}
}
