/*
 * Pairs a chart data series with a chosen index.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;

public class DataSeriesIndex extends ChartComponent{

	private int index = 0;
	AbstractDataSeries dataSeries;
	public DataSeriesIndex(AbstractDataSeries dataSeries, int selectedIndex) {
		this.dataSeries = dataSeries;
		this.index = selectedIndex;

	}

	public int getSelectedIndex() {
		
		return this.index;
	}
	
	public AbstractDataSeries getDataSeries() {
		// Writes this index into the series on every fetch, so a series shared by several wrappers
		// keeps the index from the last fetch.
		dataSeries.setSelectedIndex(index);
		return dataSeries;
	}
}
