package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.PieChart;
import com.zalnenex.blox.uimodel.core.chart.PieDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;
import com.zalnenex.internal.util.OverrideMap;
import com.zalnenex.internal.util.OverrideSet;

import java.util.Iterator;

/**
 * Builder for pie charts. We expect to get a ChartPeerResultSet corresponding to a pie chart
 * with a single data series. We build it from that.
 *
 */
public class PieChartBuilder extends AbstractChartBuilder {

	public void build(Chart chart, int chartType, ChartBrixModel chartPropertySet, ChartPeer chartPeer, ChartPeerResultSet chartResultSet) throws Exception
	{
		setPeer(chartPeer);
		setResultSet(chartResultSet);

		PieChart pieChart= (PieChart)chart;
		setChart(pieChart);

		// Apply the numeric format to the pie chart model.
		applyNumericFormatFromPropertySet(pieChart);
		
		buildPieDataSet(pieChart, getChartResultSet());
	}
	
	
	/**
	 * Create a pie chart dataset from the given result set.
	 *
	 * @param pieChart The pie chart model we will fill in with data.
	 * @param chartResultSet The result set we will get the data from.
	 */
	protected void buildPieDataSet(PieChart pieChart, ChartPeerResultSet chartResultSet) throws ModelException
	{
		int groupIndex= 0;
		pieChart.clear();

		// Pie charts have only one category (ordinal value).
		OrdinalAxis ordinalAxis= new OrdinalAxis();
		pieChart.setOrdinalAxis(ordinalAxis);
		
		// Create ordinal labels. The axis isn't drawn, but the legend is drawn from the labels.
		for (int i= 0; i < chartResultSet.getSeriesCount(); i++)
		{
			Label label= new Label();
			label.setDisplayText( chartResultSet.getSeriesLabel(i) ); 
			label.setTooltip( chartResultSet.getSeriesLabel(i) );
			ordinalAxis.addLabel(label);
		}

		// Set the axis title for the ordinal axis, if any exists
        setAxisTitleFromResultSet(ordinalAxis, groupIndex, chartResultSet, /*vertical*/false);
		
		// Pie charts have only one data series (numeric value), which matches the only group.
		PieDataSeries pieDataSeries= getPieDataSeriesFromResultSet(groupIndex, chartResultSet, pieChart);
		pieChart.setDataSeries(pieDataSeries);
		
		// Set the color series. But we have only one color.
		for (int i= 0; i < pieDataSeries.size(); i++)
		{
			pieDataSeries.setSliceColorSeriesIndex(i, getColorSeriesIndex(pieChart, pieDataSeries.getColorSeriesName()));
		}

		pieChart.setSmallValuePercentage(getChartPropertySet().getSmallValuePercentage());
		pieChart.setGroupSmallValues(getChartPropertySet().getGroupSmallValues());
        
        // Set the chart title to match the series
    	pieChart.getChartTitle().setDisplayText(pieDataSeries.getSeriesName());
	}
	
	
	/**
	 * Get the pie values from a single group of the result set.
	 *
	 * @param groupIndex The group of values we want. In a pie chart, usually zero.
	 * @param chartResultSet The result set we are converting into a data series.
	 * @param chart The pie chart model we will fill in with data.
	 * @return The data series filled with information from the result set.
	 */
	protected PieDataSeries getPieDataSeriesFromResultSet(int groupIndex, ChartPeerResultSet chartResultSet, Chart chart)
	{
		PieDataSeries pieDataSeries= new PieDataSeries();

		// No color series name for pie charts, since they don't have cluster charts.
		String groupLabel= chartResultSet.getGroupLabel(groupIndex);
		pieDataSeries.setSeriesName(groupLabel);
		pieDataSeries.setNativeSeriesIndex(new Integer(groupIndex));

		Number[] categoryLabels= new Number[chartResultSet.getSeriesCount()];
		
		// Get all values from the result set; non-numeric values become null
		for (int i= 0; i < categoryLabels.length; i++)
		{
            ChartDataPointImpl chartDataPoint = chartResultSet.getDataPoint(i, groupIndex);
			Object data = chartDataPoint == null ? null : chartDataPoint.getValue(0);
			String tooltip= makePieSliceTooltip(chartResultSet, data, i, groupLabel);
			if (!(data instanceof Number))
			{
				data= null;
			}
			pieDataSeries.add((Number)data, tooltip, chartDataPoint);
		}
		return pieDataSeries;
	}
	
	
	/**
	 * Set the default or desired mask used to format the pie slice label values.
	 *
	 * @param pieChart The pie chart model we will fill in with data.
	 */
	protected void applyNumericFormatFromPropertySet(PieChart pieChart)
	{
		// We make the pie slice label value format match the value format.
		// If there is a special value format for pieSlice labels, we use that instead.

		String format = null;
		OverrideMap overrides = getChartPropertySet().getOverrides();
		if (!overrides.isEmpty()) {
			String prefix = "series_default_";
			Iterator tagKeys = overrides.keySet().iterator();
			while (tagKeys.hasNext()) {
				String key = (String)tagKeys.next();
				if(key.indexOf(prefix) != -1) {
					OverrideSet map = overrides.get(key);
					format = map.getStringProperty("pieSliceDataFormat");
					if (format != null) {
						break;
					}
				}
			}
		}
		if (format == null) {
			format = getChartPropertySet().getY1FormatMask();
		}
		if(format == null) {
			format = "#,###.##";
		}
		pieChart.setNumericFormat(format);
	}
	
	/**
	 * Generate the popup tooltip for the specified item in the series.
	 * Localize the formatted value. The format is usually something like
	 * <pre>
	 * Series
	 * Group
	 * Value
	 * </pre>
	 *
	 * @param chartResultSet the result set being charted
	 * @param dataValue the data in the series
	 * @param seriesIndex the position of the current series in the ordered set of series
	 * @param groupLabel the string that labels the current group in the graph
	 * @return String The popup tooltip for the specified item
	 */
	protected String makePieSliceTooltip(ChartPeerResultSet chartResultSet, Object dataValue, int seriesIndex, String groupLabel)
	{
		PieChart pieChart= (PieChart)getChart();
		StringBuffer sb= new StringBuffer();

		// If there is no group label obtained from the result set, this string will be just the series label.
		sb.append(chartResultSet.getSeriesLabel(seriesIndex));
		if (sb.length() > 0)
		{
			sb.append("\\u000d");
		}
		sb.append(groupLabel);
		sb.append("\\u000d");
		
		// Format the value for the tooltip using the chart's locale
		Object value= dataValue;
		String format= fixupMaskScale(pieChart.getNumericFormat());
		sb.append(getFormattedValue(format, value, getChartPeer().getLocale()));
		
		return sb.toString();
	}
}
