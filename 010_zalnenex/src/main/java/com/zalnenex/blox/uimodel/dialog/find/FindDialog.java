/*
 * Builds the find dialog from the "findDialog" resource in the grid peer's locales, then attaches
 * a controller that searches the given grid model.
 */
package com.zalnenex.blox.uimodel.dialog.find;

import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.grid.peer.GridPeer;

public class FindDialog extends Dialog {

	public FindDialog(GridPeer gridPeer, GridBrixModel gridModel)
		throws Exception {
		super();
		loadFromResource("findDialog", gridPeer.getLocales());
		setController(new FindDialogController(this, gridPeer, gridModel));
	}
}
