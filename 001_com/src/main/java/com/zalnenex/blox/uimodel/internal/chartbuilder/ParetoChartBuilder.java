package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ComboChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisScale;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.resource.ZalneNex;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Builder for dual axis Pareto Charts. We expect to get a ChartPeerResultSet corresponding to a bar chart 
 * with one group (going across) and multiple series (going down), e.g. one row.
 * We build this as a bar graph with a cumulative line graph on the right.
 *
 */
public class ParetoChartBuilder extends OrdinalChartBuilder {
	
	private static Hashtable LOCALIZEDMASKS = new Hashtable();

	
	public void build(Chart chart, int chartType, ChartBrixModel chartPropertySet, ChartPeer chartPeer, ChartPeerResultSet chartResultSet) throws Exception
	{
		setPeer(chartPeer);
		setResultSet(chartResultSet);

		ComboChart comboChart= (ComboChart)chart;
		setChart(comboChart);
		comboChart.setChartOrientation(ChartBrixModel.chartTypeToOrientation(chartType));
		buildParetoChart(comboChart, getChartResultSet());
	}

	
	/**
	 * Build the Pareto chart from the chart result set.
	 *
	 * @param comboChart The Pareto chart to build.
	 * @param chartResultSet The result set to build it from.
	 */
	protected void buildParetoChart(ComboChart comboChart, ChartPeerResultSet chartResultSet) throws ModelException
	{
		int groupIndex= 0;
		comboChart.clear();

		// Set up an ordinal axis with labels
		OrdinalAxis ordinalAxis= new OrdinalAxis();
		comboChart.setOrdinalAxis(ordinalAxis);
		
		// Set up the left numeric axis
		NumericAxis leftAxis= new NumericAxis();
		comboChart.setNumericAxis(leftAxis, Axis.LEFT, 0);
		
		// Set up the right numeric axis
		NumericAxis rightAxis= new NumericAxis();
		comboChart.setNumericAxis(rightAxis, Axis.RIGHT, 0);

		// First, sort the items from high to low, keeping track of their original indexes
		int[] orderedIndexes= getOrderedItemsFromResultSet(groupIndex, chartResultSet);
		
		// Create ordinal labels according to the sorted order
		for (int i= 0; i < orderedIndexes.length; i++)
		{
			int seriesIndex= orderedIndexes[i];
			Label label= new Label();
			label.setDisplayText( chartResultSet.getSeriesLabel(seriesIndex) );
			label.setTooltip( chartResultSet.getSeriesLabel(seriesIndex) );
			ordinalAxis.addLabel( label );
		}

		// Set the axis title, if any
		setAxisTitleFromResultSet(ordinalAxis, groupIndex, chartResultSet, false);
		
		// Create the bar series using the given order, and add it to the left axis
		BarDataSeries barDataSeries= getParetoBarDataSeriesFromResultSet(groupIndex, chartResultSet, comboChart, orderedIndexes);
		comboChart.addDataSeries(barDataSeries, leftAxis);
		int colorSeriesIndex= getColorSeriesIndex(comboChart, barDataSeries.getColorSeriesName());
		barDataSeries.setColorSeriesIndex(colorSeriesIndex);
		
		// Get total of all values used for calculating line values
		double total= getSumOfSeriesData(orderedIndexes, chartResultSet, groupIndex);

		// Create the line series using the given order and total, and add it to the right axis
		LineDataSeries lineDataSeries= getParetoLineDataSeriesFromResultSet(groupIndex, chartResultSet, comboChart, orderedIndexes, total);
		colorSeriesIndex= getColorSeriesIndex(comboChart, lineDataSeries.getColorSeriesName());
		lineDataSeries.setColorSeriesIndex(colorSeriesIndex);
		comboChart.addDataSeries(lineDataSeries, rightAxis);
		
		// Set scales for the right axis
		AxisScale rightScale= new AxisScale();
		rightScale.setMinimum( 0.0 );
		rightScale.setMaximum( 100.5 );
		rightAxis.setScale( rightScale );
		rightAxis.setFormatMask("#0'%'");
		
		// Set scales for the left axis
		// The max of the scale is just enough to encompass the raw values.
		AxisScale leftScale= new AxisScale();
		leftScale.setMinimum( 0.0 );
		leftScale.setMaximum( total + 1 ); 
		leftAxis.setScale( leftScale );
		
		// Set the chart title to match the series
		comboChart.getChartTitle().setDisplayText(barDataSeries.getSeriesName());
	}		
		
	
	/**
	 * Returns an array of integers which represent the ordered items of a series,
	 * for the given group, with non-numeric values skipped.
	 *
	 * @param groupIndex The group to return values for
	 * @param chartResultSet The result set to return the values from.
	 * @return An array of integers in descending order, where each int is an index to the value in the result set.
	 */
	private int[] getOrderedItemsFromResultSet(final int groupIndex, ChartPeerResultSet chartResultSet)
	{
		final int	seriesCount= chartResultSet.getSeriesCount();
		List		positionList= new ArrayList(seriesCount);

		// Get all numeric values from the result set for this group
		for (int seriesIndex= 0; seriesIndex < seriesCount; seriesIndex++)
		{
			Object data= chartResultSet.getDataPoint(seriesIndex, groupIndex).getValue(0);
			if (data instanceof Number)
			{
				positionList.add(new Position(seriesIndex, (Number)data));
			}
		}
		
		// Copy to an array so that we can sort on it
		Object[] positions= new Position[positionList.size()];
		positionList.toArray(positions);
		Arrays.sort(positions, new Comparator() 
			{
				public int compare(Object objectA, Object objectB)
				{
					Position positionA= (Position)objectA;
					Position positionB= (Position)objectB;

					return Double.compare(positionB.getValue(), positionA.getValue());
				}
			});
		
		// Build an array of indexes to the sorted values
		int[] indexArray= new int[positions.length];
		for (int i= 0; i < indexArray.length; i++)
		{
			indexArray[i]= ((Position)positions[i]).getIndex();
		}
		return indexArray;		
	}
	
	/**
	 * Get the Bar values according to the given sort order (index array).
	 *
	 * @param groupIndex The group of values we want.
	 * @param chartResultSet The result set we are converting into a data series.
	 * @param orderedIndexes An array of ints, indicating the order in which values are retrieved.
	 * @return The bar data series created from the given result set.
	 */
	protected BarDataSeries getParetoBarDataSeriesFromResultSet(int groupIndex, ChartPeerResultSet chartResultSet, Chart chart, int[] orderedIndexes)
	{
		BarDataSeries barDataSeries= new BarDataSeries();

		// No color series name for Pareto charts, since they don't have cluster charts.
		String groupLabel= chartResultSet.getGroupLabel(groupIndex);
		barDataSeries.setSeriesName(groupLabel);
		barDataSeries.setNativeSeriesIndex(new Integer(groupIndex));

		// Get the values from the result set for ONE group. Order them by the orderedIndexes array.
		for (int orderedIndex= 0; orderedIndex < orderedIndexes.length; orderedIndex++)
		{
			int seriesIndex= orderedIndexes[orderedIndex];
			
			ChartDataPointImpl chartDataPoint= chartResultSet.getDataPoint(seriesIndex, groupIndex);
			Object data= chartDataPoint.getValue(0);
			String tooltip= makePieSliceTooltip(chartResultSet, data, seriesIndex, groupLabel);
			barDataSeries.add((Number)data, tooltip, chartDataPoint);
		}
		return barDataSeries;
	}
	
	
	
	/**
	 * Get the sum of a single group.
	 *
	 * @param indexes The indexes to all of the values of the group. Non-numeric values have been removed. 
	 * @param chartResultSet The result set to find the values in.
	 * @param groupIndex The group of values we are totalling.
	 * @return The sum of all of the values in the group.
	 */
	private static double getSumOfSeriesData(int[] indexes, ChartPeerResultSet chartResultSet, int groupIndex)
	{
		double total= 0;
		
		for (int i= 0; i < indexes.length; i++)
		{
			int seriesIndex= indexes[i];
			ChartDataPointImpl chartDataPoint= chartResultSet.getDataPoint(seriesIndex, groupIndex);
			Number number= (Number)chartDataPoint.getValue(0);
			total+= number.doubleValue();
		}
		return total;
	}
	
	
	/**
	 * Get the Line values according to the given sort order (index array).
	 *
	 * @param groupIndex The group of values we want.
	 * @param chartResultSet The result set we are converting into a data series.
	 * @param orderedIndexes An array of ints, indicating which values to retrieve.
	 * @param total The sum of all of the values in the group.
	 */
	protected LineDataSeries getParetoLineDataSeriesFromResultSet(int groupIndex, ChartPeerResultSet chartResultSet, Chart chart, int[] orderedIndexes, double total)
	{
		LineDataSeries lineDataSeries= new LineDataSeries();

		String actualGroupLabel= chartResultSet.getGroupLabel(groupIndex);
		String cumPctText= ZalneNex.getLocalizedString(getChartPeer().getLocales(), "PARETO_CUM_PCT");
		String groupLabel= actualGroupLabel + " [" + cumPctText + "]"; 
		lineDataSeries.setSeriesName(groupLabel);
		lineDataSeries.setNativeSeriesIndex(new Integer(groupIndex));
		
		// Get the values from the result set for ONE group. Order them by the orderedIndexes array.
		double cumulativePercentage= 0.0;
		for (int orderedIndex= 0; orderedIndex < orderedIndexes.length; orderedIndex++)
		{
			int seriesIndex= orderedIndexes[orderedIndex];
			
			ChartDataPointImpl chartDataPoint= chartResultSet.getDataPoint(seriesIndex, groupIndex);
			Object data= chartDataPoint.getValue(0);

			Object percentValue= new Double((((Number)data).doubleValue()/total)*100);
			cumulativePercentage+= ((Number)percentValue).doubleValue();
			Object dataValue= new Double( cumulativePercentage );

			String tooltip= makeParetoLineTooltip(chartResultSet, percentValue, dataValue, seriesIndex, groupLabel);

			lineDataSeries.add((Number)dataValue, tooltip, chartDataPoint);

		}
		return lineDataSeries;
	}
	
	
	/**
	 * Generate the popup tooltip for the specified item in the series.
	 * Localize the formatted values.
	 * The format is
	 * <pre>
	 * Series
	 * Group [Cum %]
	 * Cum (%)
	 * </pre>
	 * @param resultSet the result set being charted
	 * @param percentValue the percentage of the total for this item
	 * @param dataValue the cumulative percentage up to this item
	 * @param seriesIndex the position of the current series in the ordered set of series
	 * @param lineDataName the name of the line data series
	 * @return The popup tooltip for the specified item.
	 */
	private String makeParetoLineTooltip(ChartPeerResultSet resultSet, Object percentValue, Object dataValue, int seriesIndex, String lineDataName)
	{
		StringBuffer sb= new StringBuffer();
		sb.append( resultSet.getSeriesLabel(seriesIndex) );
		if (sb.length() > 0)
		{
			sb.append("\\u000d");
		}
		sb.append(lineDataName);
		sb.append("\\u000d");
		String localizedMask = getLocalizedMask(getChartPeer().getLocale());
		sb.append(getFormattedValue(localizedMask,dataValue,getChartPeer().getLocale()));
		sb.append(" (" + getFormattedValue(localizedMask,percentValue,getChartPeer().getLocale()) + ")");
		return sb.toString();
	}
	
	// Return the percentage mask using the locale's decimal separator, cached per locale
	private String getLocalizedMask(Locale locale) {
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String language = locale.getLanguage();
		String variantString = "";
		if (locale.getVariant().length() != 0) {
			variantString = "_" + locale.getVariant();
		}
		String countryString = "";
		if (locale.getCountry().length() != 0) {
			countryString = "_" + locale.getCountry();
		}
		String lookupKey = language + countryString + variantString;
		String localizedMask = (String) LOCALIZEDMASKS.get(lookupKey);
		if (localizedMask == null) {
			DecimalFormatSymbols df = new DecimalFormatSymbols(locale);
			char decimalSeparator = df.getDecimalSeparator();
			localizedMask = "#0" +
								decimalSeparator + "00'%'";
			LOCALIZEDMASKS.put(lookupKey, localizedMask);
		}
		return localizedMask;
	}
	
	/**
	 * A class for keeping a value together with its index.
	 *
	 */
	class Position 
	{
		Number value;
		int index;

        public Position(int index, Number value) {
            super();
            this.index = index;
            this.value = value;
        }
        
        public double getValue() 
        {
        	return value.doubleValue();
        }
        
        public int getIndex() 
        {
        	return index;
        }
	}
}
