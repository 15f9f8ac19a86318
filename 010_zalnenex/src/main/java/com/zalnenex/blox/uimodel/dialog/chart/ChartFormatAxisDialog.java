package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.internal.chart.peer.ChartPeer;

/**
 * A dialog for formatting the Axis properties of the Chart, controlled by a ChartFormatAxisController.
 */

public class ChartFormatAxisDialog extends Dialog {
    /**
     * Create a ChartFormatAxisDialog with the given Chart, peer, model and component.
     */
    public ChartFormatAxisDialog(Chart chart, ChartPeer peer, ChartBrixModel cbm, ChartComponent axis){
        try {
            // Any failure to load or set up the controller is only printed, leaving a dialog that
            // may have no components or controller.
            loadFromResource("chartFormatAxisDialog", peer.getLocales());
            setController(new ChartFormatAxisController(this, chart, peer, cbm, axis));
        }
        catch (Exception e ){
            e.printStackTrace();
        }
    }
}
