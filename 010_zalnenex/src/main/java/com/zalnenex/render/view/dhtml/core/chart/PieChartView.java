/*
 * Pie chart view, extending ChartView directly: allocateAdapter asks the chart's graphics-package
 * factory for a pie adapter, passing the chart's maximum series length.
 */
package com.zalnenex.render.view.dhtml.core.chart;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;

public class PieChartView extends ChartView {
  public IChartAdapter allocateAdapter(Chart chart) throws NoSuchAdapterException {
    return ChartAdapterFactory.getChartAdapterFactory(chart.getGraphicsPackage()).getPieAdapter( chart.getSeriesMaxLength() );
  }
}
