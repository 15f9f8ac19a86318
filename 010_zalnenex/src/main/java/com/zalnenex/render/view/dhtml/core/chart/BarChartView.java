package com.zalnenex.render.view.dhtml.core.chart;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.chartadapters.ChartAdapterFactory;
import com.zalnenex.chartadapters.IChartAdapter;
import com.zalnenex.chartadapters.NoSuchAdapterException;

public class BarChartView extends OrdinalChartView {

	/**
	 * Creates a bar adapter from a factory
	 * 
	 * @param model The chart for which to get the adapter
	 * @return The bar adapter for the chart's graphics package
	 * @throws NoSuchAdapterException If no adapter is available
	 */
	public IChartAdapter allocateAdapter(Chart model) throws NoSuchAdapterException {
		// The factory is chosen by the chart's graphics package, and the adapter is sized by the
		// longest series length.
		return ChartAdapterFactory.getChartAdapterFactory(model.getGraphicsPackage()).getBarAdapter(model.getSeriesMaxLength());
	}

	
	
}
