/*
 * When the cube model selection changes, refills the Cube Views cube list through the admin
 * controller and returns true.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.Controller;

public class CubeModelNameListController extends Controller implements ICubeListController
{
	public boolean handleSelectionChangedEvent (CubeAdminController cubeAdminController) throws Exception
	{
		cubeAdminController.populateCubeViewsCubes();
		return true;
	}
}
