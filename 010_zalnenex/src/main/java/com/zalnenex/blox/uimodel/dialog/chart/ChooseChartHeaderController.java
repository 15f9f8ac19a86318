/*
 * Turns the radio button checked in the "cell" group into a one-element ChartAxisSource array and
 * runs the chart data action with it, reporting any failure to the client. The inherited OK
 * handling runs in every case, even when the action failed or no source was attached.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixController;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.internal.chart.ChartAxisSource;
import com.zalnenex.internal.common.peer.IDataProducingPeer;

public class ChooseChartHeaderController extends DialogController {
	ChartBrixController.ChartDataActionHandler action;
	IDataProducingPeer dataPeer;
	
	public ChooseChartHeaderController(Dialog dialog, ChartBrixController.ChartDataActionHandler action, IDataProducingPeer dataPeer) {
		super(dialog);
		this.action = action;
		this.dataPeer = dataPeer;
	}

	public void actionOk() {
		ChartAxisSource source = (ChartAxisSource)dialog.getCheckedRadioButton("cell").getUserObject();
		
		if (source != null) {
			try {
				action.doAction(null, new ChartAxisSource[] { source });
			} catch (Exception e) {
				reportErrorToClient(e);
			}
		}
		
		super.actionOk();
	}

}
