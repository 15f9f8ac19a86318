/*
 * Handles a selection change in the schema list from getSchemaNames by refilling the table list
 * for the selected schema and, if there is one, the selected catalog. Unlike the getMSchemaNames
 * handler it leaves measure-name state alone, and it always returns true.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ListBox;

public class SchemaListController extends Controller
	implements ICubeListController {
	
	public SchemaListController() {
		
	}
	
	public boolean handleSelectionChangedEvent(CubeAdminController controller) throws Exception {
		ListBox catalogNamesListBox = controller.getCatalogNames();
		ListBox schemaNamesListBox = controller.getSchemaNames();
		ListBox tableNamesListBox = controller.getTableNames();
		// Null when the catalog list is empty or nothing is selected (-1).
		String catalogNameString = null;
		if(catalogNamesListBox.size() > 0 && catalogNamesListBox.getSelected() > -1)
			catalogNameString = catalogNamesListBox.get(catalogNamesListBox.getSelected());
			
		controller.populateTableList(tableNamesListBox, 
			schemaNamesListBox.get(schemaNamesListBox.getSelected()), 
			catalogNameString,
			null);
		
		return true;
	}
}
