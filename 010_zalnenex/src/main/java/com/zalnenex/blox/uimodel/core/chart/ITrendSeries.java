package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;

/**
 * @blox.common-property name="trend" type="com.zalnenex.blox.uimodel.core.chart.trending.Trendline" setter="setTrend"
 *                       description="Sets trendline data (referred to as a 'trendline') for this series. This 'trendline'
 *                       data cannot be plotted on the chart itself, but can be used with other modules, like a cell editor, 
 *                       to display information about the trendline."
 *
 *	 @blox.event name="dummyCharTrendEvent" type="com.zalnenex.blox.uimodel.core.event.ChartSeriesEvent" description="Used to generate event descriptors"
 * 
 */
public interface ITrendSeries {
	/**
	 * An array of supported colors for trendlines. 
	 */
	public final static String[] trendColors = {"red", "orange", "yellow", "green", "blue", "magenta"};
	
	/**
	 * @blox.property name="trend" readable="true" writable="false" type="com.zalnenex.blox.uimodel.core.chart.trending.Trendline"
	 * @return the Trendline instance of this series
	 */
	public Trendline getTrend();
	
	/**
	 * defines properties for a trend line
	 * @param trend an instance of Trendline to be set in the series
	 */
	public void setTrend(Trendline trend);
}
