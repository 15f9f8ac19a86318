package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.RadarChart;
import com.zalnenex.blox.uimodel.core.chart.RadialAxis;
import com.zalnenex.blox.uimodel.core.chart.RadialGrid;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartStatic;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
 * Builder for radar charts. We expect to get a ChartPeerResultSet corresponding to a radar chart
 * with multiple data series and multiple 'axis' value groups. 
 * We build a simple radar chart from that.
 *
 */
public class RadarChartBuilder extends AbstractChartBuilder {
		
	public void build(Chart chart, int chartType, ChartBrixModel chartPropertySet, ChartPeer chartPeer, ChartPeerResultSet chartResultSet) throws Exception
	{
		setPeer(chartPeer);
		setResultSet(chartResultSet);

		RadarChart radarChart= (RadarChart)chart;
		setChart(radarChart);

		setUpRadarChart(radarChart, getChartResultSet(), chartType);
	}
	
	
	/**
	 * Split the result set into a radar chart model. Each group of the result set
	 * becomes a radial axis, and each series becomes a data series.
	 *
	 * @param radarChart the radar chart model
	 * @param pivotedResultSet the pivoted result set
	 * @param chartType the chart type
	 */
	private void setUpRadarChart(RadarChart radarChart, ChartPeerResultSet pivotedResultSet, int chartType) throws ModelException
	{
		// Fill in the RadarChartModel.
		buildRadarDataSet(radarChart, pivotedResultSet);
		
		// Radar area charts get an area fill pattern on every data series.
		if (ChartBrixModel.isAreaChart(chartType))
		{
			SingleValueDataSeries[] dataSerieses= radarChart.getAllDataSeries();
			for (int i= 0; i < dataSerieses.length; i++)
			{
				// The cast assumes every series the data set builder added is a LineDataSeries.
				LineDataSeries lineDataSeries= (LineDataSeries)dataSerieses[i];
				ChartFillPattern fillPattern= new ChartFillPattern();
				fillPattern.setFillType(18); // area fill
				lineDataSeries.setSeriesFillPattern(fillPattern);
			}
		}
		
		// Start at the opposite infinities so the first non-null value sets both bounds; if every
		// value is null they stay infinite.
		double axisMaximum= Double.NEGATIVE_INFINITY;
		double axisMinimum= Double.POSITIVE_INFINITY;
		
		// Find the maximum and minimum value of all the data series. Set the axis max and min to these values.
		SingleValueDataSeries[] dataSerieses= radarChart.getAllDataSeries();
		for (int i= 0; i < dataSerieses.length; i++)
		{
			LineDataSeries lineDataSeries= (LineDataSeries)dataSerieses[i];
			for (int j= 0; j < lineDataSeries.size(); j++)
			{
				Number value= lineDataSeries.get(j);
				if (value != null)
				{
					if (value.doubleValue() > axisMaximum)
					{
						axisMaximum= value.doubleValue();
					}
					if (value.doubleValue() < axisMinimum)
					{
						axisMinimum= value.doubleValue();
					}
				}
			}
		}
		
		// Min should be zero unless the data is mixed positive and negative.
		if (axisMinimum > 0.0)
		{
			axisMinimum= 0.0;
		}
		
		// Set the axis maximum to follow the above rule
		if (axisMaximum < axisMinimum)
		{
			axisMaximum= axisMinimum;
		}
		
		// Example: max 40, min 0 scales 40 to 4.0 with scale 10, which falls in (2.5, 5], so the
		// step is 10.
		double step= calculateRadialScaleStep(axisMaximum, axisMinimum);

		// Set scale and labelling for all axes
		RadialAxis[] axisList= radarChart.getAxisList();
		for (int groupIndex= 0; groupIndex < axisList.length; groupIndex++)
		{
			RadialAxis axis= axisList[groupIndex];
			axis.setScaleMaximum( axisMaximum );
			axis.setScaleMinimum( axisMinimum );
			axis.setScaleStep( step );
			// Supply a format mask, else tic labels pick up the default "mask" for the 
			// raw assigned values for the group.
			axis.setFormatMask( getChartPropertySet().getY1FormatMask() );
		} 

		// Calculate the radial grid and store the relevant information in the model
		if ( getChartPropertySet() .isGridLinesVisible() )
		{
			double delta= axisMaximum - axisMinimum;

			int gridLines= 0;
			if (step > 0.0)
			{
				// The 1.01 factor absorbs rounding so a delta that is an exact multiple of step
				// still yields its last line. Example: delta 40, step 10 gives 4 grid lines.
				gridLines= (int)((delta * 1.01) / step);
			}
			
			for (int gridLine= 1; gridLine <= gridLines; gridLine++)
			{
				double gridValue= 0.0;
				if (delta > 0.0)
				{
					// Grid location is a percentage of the axis span. Example: step 10, delta 40,
					// line 2 gives 50.
					gridValue= (step * gridLine) / delta;
					gridValue= gridValue * 100.0;
				}
                RadialGrid grid= new RadialGrid();
				grid.setLocation(gridValue);
				radarChart.addGrid(grid);
			}
		}
	}

	/**
	 * Returns a tick step of 0.5, 1 or 2 times a power of ten, or 0 when both bounds are zero;
	 * callers treat 0 as no grid lines.
	 */
	public static double calculateRadialScaleStep(double axisMax, double axisMin)
	{
		// Scale the larger absolute bound into the range (1-10), then pick
		// a step of half, one or two times that scale.
		double workingScale = 1.0D;
		double absMin = Math.abs(axisMin);
		double absMax = Math.abs(axisMax);
		if (absMax < absMin) {
			absMax = absMin;
		}
		if ( absMax == 0.0D ) {
			return 0.0D;
		}
		// The 10.01 and 0.99 limits leave slack so values a hair past 10 or 1 are not pushed into
		// the next decade.
		while (absMax > 10.01) {
			absMax /= 10.0;
			workingScale *= 10.0;
		}
		while (absMax < 0.99) {
			absMax *= 10.0;
			workingScale /= 10.0;
		}
		double radialScaleStep = 0;
		if (absMax <= 2.5D) {
			radialScaleStep = workingScale / 2.0;
		}
		else if (absMax <= 5.0D) {
			radialScaleStep = workingScale;
		}
		else {
			radialScaleStep = workingScale * 2.0;
		}
		return radialScaleStep;
	}
	
	/**
	 * Build a radar chart data set from the given result set.
	 *
	 * @param radarChart The radar chart that will receive its data from the result set.
	 * @param resultSet The result set we will get the information from.
	 */
	protected void buildRadarDataSet(RadarChart radarChart, ChartPeerResultSet resultSet) throws ModelException
	{
		radarChart.clear();

		// Num of radial axes in a radar chart is equal to the number of groups in the result set.
		for (int group= 0; group < resultSet.getGroupCount(); group++)
		{
			RadialAxis axis= new RadialAxis();
			axis.setNativeGroupIndex(group);
			// Only the first axis shows tic labels; all axes share one scale, so the labels would
			// repeat.
			axis.setShowTicLabels(group == 0 ? true : false);

			ChartStatic title= new ChartStatic(resultSet.getGroupLabel(group));
			ChartTextStyle textStyle= new ChartTextStyle();
			textStyle.setFontSize(11);
			textStyle.setFont("Helvetica");
			textStyle.setBold( true );
			title.setTextStyle(textStyle);

			ChartTextStyle ticLabelStyle= new ChartTextStyle();
			ticLabelStyle.setFontSize(11);
			ticLabelStyle.setFont("Helvetica");
            axis.setAxisLabelStyle(ticLabelStyle);
			
			axis.setAxisTitle( title);

			radarChart.addAxis( axis);
		}
		
		int seriesCount= resultSet.getSeriesCount();
		for (int series= 0; series < seriesCount; series++)
		{
			// Creates one data series model per series in the result set.
			SingleValueDataSeries lineDataSeries= getDataSeriesFromResultSet(series, resultSet, radarChart, 0);
			
			int colorSeriesIndex= getColorSeriesIndex(radarChart, lineDataSeries.getColorSeriesName());
			lineDataSeries.setColorSeriesIndex(colorSeriesIndex);
			radarChart.addDataSeries(lineDataSeries);
		}
	}
}
