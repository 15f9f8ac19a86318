/*
 * Gathers the user objects of every checked CheckBox in the dialog and passes them as a
 * ChartAxisSource array to the chart data action, reporting failures to the client.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

import java.util.ArrayList;

public class ChooseMultipleHeadersController extends DialogController {
	ChartBrixController.ChartDataActionHandler action;
	IDataProducingPeer dataPeer;
	
	public ChooseMultipleHeadersController(Dialog dialog, ChartBrixController.ChartDataActionHandler action, IDataProducingPeer dataPeer) {
		super(dialog);
		this.action = action;
		this.dataPeer = dataPeer;
	}

	public void actionOk() {
		ArrayList sources = new ArrayList();
		
		// Searches the whole dialog, so every checkbox in it counts. Each checked box's user
		// object must be a ChartAxisSource, or the typed toArray throws ArrayStoreException.
		ArrayList cbs = dialog.searchForAllComponents(CheckBox.class);
		for (int i = 0; i < cbs.size(); i++) {
			CheckBox cb = (CheckBox)cbs.get(i);
			
			if (cb.isChecked()) {
				sources.add(cb.getUserObject());
			}
		}
		
		// When nothing is checked, the action is skipped, but the dialog still closes through the
		// inherited OK handling.
		if (sources.size() > 0) {
			try {
				action.doAction(null, (ChartAxisSource[])sources.toArray(new ChartAxisSource[sources.size()]));
			} catch (Exception e) {
				reportErrorToClient(e);
			}
		}
		
		super.actionOk();
	}
}
