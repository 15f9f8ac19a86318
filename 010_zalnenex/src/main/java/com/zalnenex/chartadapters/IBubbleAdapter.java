package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.BubbleDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

/**
 * All chart adapters that can be represented by a
 * Bubble Chart object must implement this interface.
 */
public interface IBubbleAdapter extends IRectangularAdapter {

	/**
	 * Takes an array, so an adapter may receive more than one X axis.
	 */
	public void setXAxes(NumericAxis[] axes) throws ChartAdapterException;
	/**
	 * Takes an array, so an adapter may receive more than one Y axis.
	 */
	public void setYAxes(NumericAxis[] axes) throws ChartAdapterException;
	/**
	 * Each bubble series carries the values and bubble sizes to plot.
	 */
	public void setDataSeries(BubbleDataSeries[] series) throws ChartAdapterException;

}
