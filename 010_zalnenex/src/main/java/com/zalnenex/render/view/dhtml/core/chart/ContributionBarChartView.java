/*
 * Contribution bar view built on BarChartView: allocateAdapter asks the chart's graphics-package
 * factory for a contribution bar adapter, passing the chart's maximum series length.
 */
package com.zalnenex.render.view.dhtml.core.chart;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;

public class ContributionBarChartView extends BarChartView {
  public IChartAdapter allocateAdapter( Chart chart ) throws NoSuchAdapterException {
    return ChartAdapterFactory.getChartAdapterFactory(chart.getGraphicsPackage()).getContributionBarAdapter( chart.getSeriesMaxLength() );
  }
}
