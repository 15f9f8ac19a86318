/*
 * Collects every checked box in the multi-header dialog and, when at least one is checked, passes
 * their cell models to the header action as one array, in the order the component search returns
 * the boxes. Failures are reported to the client, and base OK handling follows in every case.
 */
package com.zalnenex.blox.uimodel.dialog.grid;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixController;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.ArrayList;

public class ChooseMultipleHeadersController extends DialogController {

    GridBrixController.HeaderCellActionHandler action;
    IDataProducingPeer dataPeer;

    public ChooseMultipleHeadersController(Dialog d, GridBrixController.HeaderCellActionHandler action, IDataProducingPeer dataPeer) {
		super(d);
		this.action = action;
		this.dataPeer = dataPeer;
	}

    public void actionOk() {

        ArrayList cells = new ArrayList();

        ArrayList checkBoxes = dialog.searchForAllComponents(CheckBox.class);
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox cb = (CheckBox) checkBoxes.get(i);
            if (cb.isChecked()) {
                cells.add(cb.getUserObject());
            }
        }

        if (cells.size() > 0) {
            try {
                // The typed array argument makes toArray return GridBrixCellModel[]; when nothing
                // is checked the handler is never called.
                action.doAction((GridBrixCellModel[])cells.toArray(new GridBrixCellModel[cells.size()]));
            }
            catch (Exception e) {
                reportErrorToClient(e);
            }
        }

        super.actionOk();
    }
}
