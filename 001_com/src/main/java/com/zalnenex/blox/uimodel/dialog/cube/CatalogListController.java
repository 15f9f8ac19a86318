/*
 * Reacts to a catalog selection change. It reads the selected catalog and schema names from the
 * admin controller's two lists and refills the controller's table list for that pair, passing null
 * as the last argument.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ListBox;

public class CatalogListController extends Controller implements ICubeListController
{
	public CatalogListController()
	{
	}
	
	public boolean handleSelectionChangedEvent (CubeAdminController cubeAdminController) throws Exception
	{
		ListBox catalogList = cubeAdminController.getCatalogNames();
		ListBox schemaList = cubeAdminController.getSchemaNames();
		
		String catalogName = catalogList.get (catalogList.getSelected());
		String schemaName = schemaList.get (schemaList.getSelected());
		
		cubeAdminController.populateTableList (cubeAdminController.getTableNames(), schemaName, catalogName, null);
		
		return true;
	}
}
