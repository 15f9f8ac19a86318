package com.zalnenex.blox.uimodel.core.chart.common;

/**
 * Collects the default-color holders under an object so defaults can be applied to all of them.
 */
public interface IChartDefaultColors {

	/**
	 * returns an array of the IChartForegroundDefaultColor 
	 * instances that underly this instance.
	 * @return an array of IChartForegroundDefaultColor instances
	 */
	IChartForegroundDefaultColor[] getForegroundDefaultColors();
	
	/**
	 * returns an array of the IChartBackgroundDefaultColor 
	 * instances that underly this instance.
	 * @return an array of IChartBackgroundDefaultColor instances
	 */
	IChartBackgroundDefaultColor[] getBackgroundDefaultColors();
}
