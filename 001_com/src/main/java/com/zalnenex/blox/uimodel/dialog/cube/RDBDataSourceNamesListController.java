/*
 * Handles a change in the relational data source list. For any selection except index 0 it looks
 * up the data source by its listed name and records that name in the cube definition. It then
 * flags the lists for repopulation and rebuilds the schema and catalog lists.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.uimodel.core.Controller;

public class RDBDataSourceNamesListController extends Controller
	implements ICubeListController {
	
	public RDBDataSourceNamesListController() {
		
	}
	
	public boolean handleSelectionChangedEvent(CubeAdminController controller) throws Exception {
		
		int index = controller.getRdbDataSourceNamesListBox().getSelected();
		
		// Index 0 is never used as a data source; choosing it changes nothing and returns false.
		if ( index != 0 )
		{
			controller.setDataSource(controller.getAdminBlox().getDataSource(controller.getRdbDataSourceNamesListBox().get(index)));
			new AdminBlox().setDataSourceName(controller.getCubeDefinition(), controller.getDataSource().getName());
					
			controller.setShouldPopulateLists(true);
			controller.synchCubeViewSettings();
			controller.initJDBCMetadataHelper();
			controller.initSchemaCatalogDropDownLists();
			
			return true;
		}
		else
		{
			return false;
		}
	}
}
