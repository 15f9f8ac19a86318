/*
 * Handles a selection change in the catalog list from getMCatalogNames. It updates measure-name
 * state, then refills the matching table list for the selected schema and catalog, and always
 * returns true.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ListBox;

public class MCatalogListController extends Controller
	implements ICubeListController {
	
	public MCatalogListController() {
		
	}
	
	public boolean handleSelectionChangedEvent(CubeAdminController controller) throws Exception {
		controller.setMeasureNamesState();
		
		ListBox catalogNamesListBox = controller.getMCatalogNames();
		ListBox schemaNamesListBox = controller.getMSchemaNames();
		ListBox tableNamesListBox = controller.getMTableNames();
		
		controller.populateTableList(tableNamesListBox, 
			schemaNamesListBox.get(schemaNamesListBox.getSelected()), 
			catalogNamesListBox.get(catalogNamesListBox.getSelected()),
			null);
		
		return true;
	}
}
