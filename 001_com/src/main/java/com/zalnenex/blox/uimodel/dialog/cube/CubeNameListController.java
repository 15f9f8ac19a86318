/*
 * On a cube selection change, asks the admin controller to enable its import button, then returns
 * true.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;

public class CubeNameListController extends Controller implements ICubeListController
{
	public boolean handleSelectionChangedEvent (CubeAdminController cubeAdminController) throws Exception
	{
		cubeAdminController.enableImportButton();
		return true;
	}
}
