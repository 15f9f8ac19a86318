/*
 * Radar chart view: allocateAdapter looks up the adapter factory for the chart's graphics package
 * and requests a radar adapter, passing the chart's maximum series length.
 */
package com.zalnenex.render.view.dhtml.core.chart;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;

public class RadarChartView extends OrdinalChartView {
  public IChartAdapter allocateAdapter( Chart chart ) throws NoSuchAdapterException {
    return ChartAdapterFactory.getChartAdapterFactory(chart.getGraphicsPackage()).getRadarAdapter( chart.getSeriesMaxLength() );
  }
}
