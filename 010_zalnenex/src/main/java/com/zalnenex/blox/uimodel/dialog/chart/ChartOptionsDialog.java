/*
 * Chart options dialog that loads its layout from the chartOptionsDialog resource in the peer's
 * locales, sets its notify sink, then attaches a ChartOptionsController.
 */
package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.chart.peer.ChartPeer;

public class ChartOptionsDialog extends Dialog {
	public ChartOptionsDialog (ChartPeer chartPeer, Component notifySink) throws Exception {
		loadFromResource ("chartOptionsDialog", chartPeer.getLocales ());
		setNotifySink (notifySink);
		setController (new ChartOptionsController (this, chartPeer));
	}
}
