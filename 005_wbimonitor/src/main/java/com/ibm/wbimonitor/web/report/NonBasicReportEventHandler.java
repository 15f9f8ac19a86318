package com.ibm.wbimonitor.web.report;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;

/**
 * The event handler of a control, quartile or trend report: beside the sort buttons of the grid,
 * it adds the report's analysis lines to the chart each time the chart is rebuilt.
 */
public class NonBasicReportEventHandler extends ReportEventHandler {

    private ChartExtender chartExtender;

    public NonBasicReportEventHandler(ChartExtender chartExtender, String tooltip, String image) {
        super(tooltip, image);
        this.chartExtender = chartExtender;
    }

    public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify event) throws Exception {
        // Without an extender, only the parent's sort buttons are added. Only OrdinalChart members
        // of a ChartBrixModel get lines.
        if (chartExtender != null && event.getComponent() instanceof ChartBrixModel) {
            ChartBrixModel brix = (ChartBrixModel) event.getComponent();
            for (int i = 0; i < brix.size(); i++) {
                Component chart = brix.get(i);
                if (chart instanceof OrdinalChart) {
                    chartExtender.extend((OrdinalChart) chart);
                    chart.changed();
                }
            }
        }
        // The parent's handling always runs too, and its result is returned. The parent acts only
        // on Grid components.
        return super.handleComponentRebuiltNotify(event);
    }
}
