package com.zalnenex.render.view.dhtml.core.chart.dial;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;
import com.zalnenex.render.view.dhtml.core.chart.ChartView;

/**
 * Creates Dial <code>DHTMLView</code>s.
 */
public class DialChartView extends ChartView {

  /**
   * Allocates a chart adapter for the specified chart.
   *
   * @param chart Chart for which to create an adapter 
   *
   * @return The allocated adapter
   *
   * @exception NoSuchAdapterException Thrown if no dial adapter is available
   *                                   for the chart's graphics package
   */
  protected IChartAdapter allocateAdapter(Chart chart) throws NoSuchAdapterException {
    // The adapter factory is chosen by the chart's graphics package, so the same dial view works
    // for any package that supplies a dial adapter; a package without one throws
    // NoSuchAdapterException.
    return ChartAdapterFactory.getChartAdapterFactory(chart.getGraphicsPackage()).getDialAdapter();
  }

}
