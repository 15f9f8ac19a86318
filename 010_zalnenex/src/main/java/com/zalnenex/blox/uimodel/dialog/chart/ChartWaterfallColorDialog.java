package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.internal.chart.peer.ChartPeer;

/**
 * This dialog allows the user to change the "positive absolute,"
 * "negative absolute," "positive relative," and "negative relative" colors
 * used in Waterfall charts.
 */
public class ChartWaterfallColorDialog extends Dialog {
	
	/**
	 * Creates the waterfall color dialog and loads all the components from the resource bundle
	 * initializing them to the values of the given peer.
	 *
	 */
	public ChartWaterfallColorDialog(WaterfallChart chart, ChartPeer peer) {
		try {
	    	loadFromResource("chartWaterfallColorDialog", peer.getLocales());
			ChartWaterfallColorController controller = new ChartWaterfallColorController(this, chart, peer);
			setController(controller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
