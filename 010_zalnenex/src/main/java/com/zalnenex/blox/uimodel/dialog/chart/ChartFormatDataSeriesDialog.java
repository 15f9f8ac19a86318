package com.zalnenex.blox.uimodel.dialog.chart;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.internal.chart.peer.ChartPeer;

/**
 * A dialog for formatting data series properties in the Chart, controlled by a ChartFormatDataSeriesController.
 */

public class ChartFormatDataSeriesDialog extends Dialog {
    /**
     * Create a ChartFormatDataSeriesDialog with the given Chart, peer, model and component.
     */
    public ChartFormatDataSeriesDialog(Chart chart, ChartPeer peer, ChartBrixModel cbm, ChartComponent axis){
        try {
            // Any failure to load or set up the controller is only printed, leaving a dialog that
            // may have no components or controller.
            loadFromResource("chartFormatDataSeriesDialog", peer.getLocales());
            setController(new ChartFormatDataSeriesController(this, chart, peer, cbm, axis));
        }
        catch (Exception e ){
            e.printStackTrace();
        }
    }
}
