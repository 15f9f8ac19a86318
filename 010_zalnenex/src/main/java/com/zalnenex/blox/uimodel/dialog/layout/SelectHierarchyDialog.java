package com.zalnenex.blox.uimodel.dialog.layout;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;

/**
 * Select hierarchy dialog
 */
public class SelectHierarchyDialog extends Dialog
{
	/**
	 * The constructor
	 * 
	 * @param peer 			peer the action is taking place on
	 * @param oldAxis		old axis containing the element we are moving
	 * @param oldDimension	old dimension containing the element we are moving
	 * @param newAxis		axis where we are moving the element too
	 * @param newDimension	dimension where we are moving the element too
	 */
	public SelectHierarchyDialog(DataLayoutPeer peer, int oldAxis, int oldDimension, int newAxis, int newDimension ) throws Exception
	{
		loadFromResource ( "selectHierarchyDialog", peer.getLocales() );
		
		// The model is loaded first, using the peer's locales. The controller keeps both positions
		// so OK can pivot the chosen hierarchy to the new axis and dimension.
		SelectHierarchyDialogController controller = new SelectHierarchyDialogController(this, peer, oldAxis, oldDimension, newAxis, newDimension);
		setController(controller);
	}
}
