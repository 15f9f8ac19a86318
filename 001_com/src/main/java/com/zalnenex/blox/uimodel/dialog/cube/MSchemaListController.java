/*
 * Handles a selection change in the schema list from getMSchemaNames. It reads the selected
 * catalog first, then updates measure-name state and refills the matching table list, and always
 * returns true.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ListBox;

public class MSchemaListController extends Controller
	implements ICubeListController {
	
	public MSchemaListController() {
		
	}
	
	public boolean handleSelectionChangedEvent(CubeAdminController controller) throws Exception {
		ListBox catalogNamesListBox = controller.getMCatalogNames();
		ListBox schemaNamesListBox = controller.getMSchemaNames();
		ListBox tableNamesListBox = controller.getMTableNames();
		// Stays null when the catalog list is empty or has no selection (-1), so the table list is
		// then filled by schema alone.
		String catalogNameString = null;
		if(catalogNamesListBox.size() > 0 && catalogNamesListBox.getSelected() > -1)
			catalogNameString = catalogNamesListBox.get(catalogNamesListBox.getSelected());
		
		controller.setMeasureNamesState();
		
		controller.populateTableList(tableNamesListBox, 
			schemaNamesListBox.get(schemaNamesListBox.getSelected()), 
			catalogNameString,
			null);
		
		return true;
	}
}
