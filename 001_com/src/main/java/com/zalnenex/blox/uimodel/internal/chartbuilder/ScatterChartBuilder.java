package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ScatterChart;
import com.zalnenex.blox.uimodel.core.chart.ScatterDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
 * Builder for scatter charts. We expect to get a ChartPeerResultSet corresponding
 * to a Line chart configured as a scatter plot.
 * We build this as a scatter plot.
 *
 */
public class ScatterChartBuilder extends AbstractChartBuilder {

	public void build(Chart chart, int chartType, ChartBrixModel chartPropertySet, ChartPeer chartPeer, ChartPeerResultSet chartResultSet) throws Exception
	{
		setPeer(chartPeer);
		setResultSet(chartResultSet);

		ScatterChart scatterChart= (ScatterChart)chart;
		setChart(scatterChart);
		buildScatterChart(scatterChart, getChartResultSet());
	}
	
	/**
	 * Assume the result set is a series of scatter plots with an X, Y scheme.
	 *
	 * @param scatterChart
	 * @param chartResultSet
	 */
	protected void buildScatterChart(ScatterChart scatterChart, ChartPeerResultSet chartResultSet) throws ModelException
	{
		// Every scatter chart has only a single X axis.
		NumericAxis xAxis= new NumericAxis();
		xAxis.setAxisResultLocation("X");
		scatterChart.addXAxis(xAxis);
		setAxisTitleFromResultSet(xAxis, 0, chartResultSet, /*vertical*/true);
		int[] seriesToYIndex= chartResultSet.getYSeriesIndex();
		NumericAxis[] yAxes= new NumericAxis[2];
		int seriesCount= chartResultSet.getSeriesCount();
		
		// Create the Y axes as needed.
		// Create a data series for every (series) row, and add it to the proper axis.
		for (int series= 0; series < seriesCount; series++)
		{
			// The Y axis index per series comes from the result set; it indexes a two-slot array,
			// so it must be 0 or 1.
			int whichAxis= seriesToYIndex[series];
			NumericAxis yAxis= null;

			// If this is a dual (2 Y axes) chart, then the second Y axis goes on the right.
			if (yAxes[whichAxis] == null)
			{
				// The right-side placement applies only to dual chart types; otherwise a second Y
				// axis is added in the default position.
				boolean isDualChart = ChartBrixModel.isChartTypeDual(getChartPropertySet().getChartType());
				yAxis= new NumericAxis();
				// Both Y axes carry the result location "Y1" regardless of which index they serve.
				yAxis.setAxisResultLocation("Y1");
				if (isDualChart && whichAxis == 1)
				{
					scatterChart.addYAxis(yAxis, Axis.RIGHT);
				}
				else
				{
					scatterChart.addYAxis(yAxis);
				}
				setAxisTitleFromResultSet(yAxis, whichAxis, chartResultSet, /*vertical*/false);
				// Cache the axis so later series with the same index share it instead of creating
				// a duplicate.
				yAxes[whichAxis]= yAxis;
			}
			yAxis= yAxes[whichAxis];
			
			ScatterDataSeries scatterDataSeries= new ScatterDataSeries();
			int colorSeriesIndex= getColorSeriesIndex(scatterChart, scatterDataSeries.getColorSeriesName());

			scatterDataSeries.setColorSeriesIndex(colorSeriesIndex);

			String groupLabel= chartResultSet.getSeriesLabel(series);
			scatterDataSeries.setSeriesName(groupLabel);
			scatterDataSeries.setNativeSeriesIndex(new Integer(series));

			int groupCount= chartResultSet.getGroupCount();
			
			// Add all values from the result set for ONE series. Each value is actually
			// an X, Y pair; non-numeric values become null.
			for (int group= 0; group < groupCount; group++)
			{
				ChartDataPointImpl chartDataPoint= chartResultSet.getDataPoint(series, group);
				
				// A missing data point yields null X and Y, which still adds a point to keep group
				// positions aligned.
				Object xValue= chartDataPoint == null ? null : chartDataPoint.getValue(0);
				Object yValue= chartDataPoint == null ? null : chartDataPoint.getValue(1);
				
				// Make the tooltip containing both x and y values, together with units if any.
				Object xData[]= { xValue, xAxis.getAxisTitle().getDisplayText() };
				// Axis titles go into the tooltip as units; this runs after the axis title was set
				// from the result set.
				Object yData[]= { yValue, yAxis.getAxisTitle().getDisplayText() }; 
				Object data[][] = {xData, yData };
				StringBuffer tooltip= makeMultiValueTooltip(chartResultSet, group, groupLabel, data);
				
				// The tooltip is built from the raw values first, so non-numeric text still shows
				// there even though the plotted value becomes null.
				if (!(xValue instanceof Number))
				{
					xValue= null;
				}
				if (!(yValue instanceof Number))
				{
					yValue= null;
				}
				scatterDataSeries.add((Number)xValue, (Number)yValue, tooltip.toString(), chartDataPoint);
			}
			scatterChart.addDataSeries(scatterDataSeries, xAxis, yAxis);
		}
	}
	
}
