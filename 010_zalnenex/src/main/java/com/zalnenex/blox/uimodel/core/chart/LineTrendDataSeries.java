package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;

/**
* Line data series.
* 
* @blox.jspNameTag
* @blox.client.uielement no-ui-element=true
	*  @blox.property name="dataSet" type="com.zalnenex.blox.uimodel.core.chart.UnorderedDataSet" getter="getDataSet" setter="setDataSet" description="Set the UI Model that this DataSeries extracts values from"
 *
 *  @blox.common-property name="color-series-name" type="java.lang.String" getter="getColorSeriesName" setter="setColorSeriesName" description="Sets the string that designates the series color property."
 * 
 */
public class LineTrendDataSeries extends LineDataSeries implements ITrendSeries
{
	private Trendline trend;

	public LineTrendDataSeries()
	{
		super();
		// colorSeriesName comes from a superclass. Setting it to "trend" sets this series' color
		// property apart from ordinary line series.
		colorSeriesName = "trend";
	}
/**
 * @blox.property name="trend" readable="true" writable="false" type="com.zalnenex.blox.uimodel.core.chart.trending.Trendline"
 * @return the Trendline instance of this series
 */
	public Trendline getTrend()
	{
		return trend;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.chart.ITrendSeries#setTrend(com.zalnenex.blox.uimodel.core.chart.trending.Trendline)
	 */
	public void setTrend(Trendline trend)
	{
		// Setting null clears the trendline, and getTrend then returns null.
		this.trend = trend;
	}

}
