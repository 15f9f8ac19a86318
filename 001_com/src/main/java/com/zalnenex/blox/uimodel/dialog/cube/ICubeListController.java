/*
 * Callback through which the cube list controllers react to a selection change, given the admin
 * controller.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

public interface ICubeListController
{
	boolean handleSelectionChangedEvent (CubeAdminController controller) throws Exception;
}
