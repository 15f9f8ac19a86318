/*
 * Builds the chart title or footnote format dialog from the "chartFormatTextDialog" resource.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.internal.chart.peer.ChartPeer;

public class ChartFormatTextDialog extends Dialog {

	public ChartFormatTextDialog(Chart chart, ChartPeer peer, ChartStatic chartComponent, String text) {
		try {
        	loadFromResource("chartFormatTextDialog", peer.getLocales());
        	// Must follow the resource load, because the controller looks up the "displayText"
        	// edit and the colour chooser container in the loaded dialog.
        	setController( new ChartFormatTextController(this, chart, peer, chartComponent, text) );
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
