/*
 * Scatter chart view, extending RectangularChartView rather than OrdinalChartView: allocateAdapter
 * asks the chart's graphics-package factory for a scatter adapter with the maximum series length.
 */
package com.zalnenex.render.view.dhtml.core.chart;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;

public class ScatterChartView extends RectangularChartView {
  public IChartAdapter allocateAdapter( Chart chart ) throws NoSuchAdapterException {
	
	return ChartAdapterFactory.getChartAdapterFactory(chart.getGraphicsPackage()).getScatterAdapter( chart.getSeriesMaxLength() );
  }

}
