package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;

/**
 * This interface encapsulates the base functionality that all 
 * ordinal chart adapters need to provide 
 * to work with our Chart objects. 
 */
public interface IOrdinalAdapter extends IRectangularAdapter {
	
	/**
	 * The implementation of this method should take the ordinal, data series, and other necessary
	 * information, and transform it into the underlying chart package objects.
	 * 
	 * @param   ordinalAxis The object that represents the ordinal axis.
	 */
	public void setOrdinalAxis(OrdinalAxis ordinalAxis) throws ChartAdapterException;
	
	/**
	 * The implementation of this method should take the Data Series objects and other necessary
	 * information, and transform into the underlying chart package objects. The array may 
	 * consist of any number of objects of type isTypeLegendable = true, such as BloxCategoryDataSeries. 
	 * If the chart adapter can only handle 1 series of data of a particular data series type. Any other 
	 * number of data series objects should be dropped or the plot should be abandoned. The
	 * array will consist of at least one object and may consist of multiple
	 * objects. Since a non-undefined point in the middle of a series is injected
	 * into the series if there is an undefined point there, this method needs to ensure
	 * that it processes non-undefined points and not undefined points.
	 * 
	 * @param dataSeries The array of data series objects.
	 */
	public void setDataSeries(SingleValueDataSeries[] dataSeries) throws ChartAdapterException;
	
	/**
	 * The implementation of this method should take the numeric axes and other necessary information, 
	 * and transform it into the underlying chart package objects. This array may
	 * contain more than one NumericAxis object in the case of a dual axis chart.
	 * 
	 * @param   numericAxes The objects that represents the numeric axis.
	 */
	public void setNumericAxes(NumericAxis[] numericAxes) throws ChartAdapterException;
	
	/**
	 * Set the provided data series layout to the chart. An implementation of this method should
	 * use the provided layout in chart drawing.
	 * @param dataSeriesLayout data series layout for the chart
	 */
	public void setDataSeriesLayout(int dataSeriesLayout) throws ChartAdapterException;
	
	/**
	 * Set the provided chart orientation to the chart. An implementation of this method should
	 * use the provided orientation in chart drawing.
	 * @param chartOrientation orientation of the chart
	 */
	public void setChartOrientation(int chartOrientation) throws ChartAdapterException;
	
}
