package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

/**
 * Displays data along two perpendicular axes.
 *
 * @blox.jspNameTag
 * @blox.client.uielement grouper=true 
 * 
 * @blox.common-property name="image-file-name" type="java.lang.String" getter="getImageFileName" setter="setImageFileName"
 *                       description="Sets the name of the image file where a chart is stored."
 * 
 * @blox.event name="chartContentAvailable" type="com.zalnenex.blox.uimodel.core.event.ChartEvent"
 * @blox.event name="onbeforepagebreak" type="com.zalnenex.blox.uimodel.core.event.ChartEvent"
 * @blox.event name="onclickseriesserieslabel" type="com.zalnenex.blox.uimodel.core.event.ChartEvent" description="Generated when a series label is clicked when the series label mode is 'interactive.'"
 * @blox.event name="onclickserieslabel" type="com.zalnenex.blox.uimodel.core.event.ChartEvent" description="Generated when a value label is clicked when the value label mode is 'interactive.'"
 * @blox.event name="oncustomize" type="com.zalnenex.blox.uimodel.core.event.ChartEvent" description="Generated when the chart is customized."
 * 
 */
public class LineChart extends OrdinalChart
{
	private static final long serialVersionUID = -186532729251333080L;

	/**
	 * Zero by default; setDepth rejects negative values.
	 */
	private int depth = 0;

public LineChart(String name)
{
	super(name);
	
	// Line charts turn on anti-aliasing by default.
	setAntiAlias(true);		// default to smooth text and plots
}

/**
 * Sets the data series layout; layout 12 is not supported by line charts.
 */
public void setDataSeriesLayout( int v ) {
	if( v == 12 ) throw new IllegalArgumentException(String.valueOf(v));
	super.setDataSeriesLayout( v );
}

/**
* Adds a LineDataSeries to this LineChart on the given axis.
*
* @throws ModelException if the series is not a LineDataSeries
*/
public void addDataSeries( SingleValueDataSeries dataSeries, NumericAxis axis ) throws ModelException
{
	
	// Only LineDataSeries, including subclasses such as LineTrendDataSeries, may be added.
	if(!(dataSeries instanceof LineDataSeries)) {
		throw new ModelException(-12105, new Object[]{dataSeries.getClass().getName()});
	}
	
	super.addDataSeries(dataSeries, axis);
}

/**
 * Chart depth; must not be negative.
 */
public int getDepth() { return depth; }
public void setDepth(int d) {
	if(d < 0)
		throw new java.lang.IllegalArgumentException(String.valueOf(d));
		
	depth = d;
}

/**
 * @return the number of data series in the chart.
 */
public int getSeriesMaxLength()
{
	// Returns the number of series, not the number of points, and replaces the longest-series
	// count from NumericChart.
	SingleValueDataSeries[] dssArray = getAllDataSeries();
	return dssArray.length;
}

/* (non-Javadoc)
 * @see com.zalnenex.blox.uimodel.core.chart.AbstractChart#getViewClass()
 */
protected Class getViewClass() {
	return com.zalnenex.render.view.dhtml.core.chart.LineChartView.class;
}
}
