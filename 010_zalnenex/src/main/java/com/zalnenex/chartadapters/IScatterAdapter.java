package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

/**
 * All chart adapters that implement this interface
 * must be able to be represented by an instance of
 * com.zalnenex.blox.uimodel.core.chart.ScatterChart
 */
public interface IScatterAdapter extends IRectangularAdapter {

	/**
	 * Takes an array, so an adapter may receive more than one X axis.
	 */
	public void setXAxes(NumericAxis[] axes) throws ChartAdapterException;
	/**
	 * Takes an array, so an adapter may receive more than one Y axis.
	 */
	public void setYAxes(NumericAxis[] axes) throws ChartAdapterException;
	/**
	 * Each scatter series holds the X and Y values to plot.
	 */
	public void setDataSeries(ScatterDataSeries[] series) throws ChartAdapterException;
	
}
