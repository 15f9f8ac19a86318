/*
 * Runs the chosen header action when the single-choice header dialog is confirmed. The checked
 * radio button in the "cell" group carries a cell model as its user object, and that one cell is
 * passed to the handler.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

public class ChooseGridHeaderController extends DialogController {

    GridBrixController.HeaderCellActionHandler action;
    IDataProducingPeer dataPeer;

    public ChooseGridHeaderController(Dialog d, GridBrixController.HeaderCellActionHandler action, IDataProducingPeer dataPeer) {
		super(d);
		this.action = action;
		this.dataPeer = dataPeer;
	}

    public void actionOk() {

        GridBrixCellModel cell = (GridBrixCellModel) dialog.getCheckedRadioButton("cell").getUserObject();
        // A checked button whose user object is null skips the action entirely.
        if (cell != null) {
            try {
                action.doAction(new GridBrixCellModel[] { cell });
            }
            catch (Exception e) {
               reportErrorToClient(e);
            }
        }

        // Base OK handling runs whether the action ran, was skipped or failed.
        super.actionOk();
    }
}
