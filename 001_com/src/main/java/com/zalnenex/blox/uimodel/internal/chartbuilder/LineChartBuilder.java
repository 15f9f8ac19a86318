/*
 * Builds a line chart model from a chart type code and a peer result set. build stores the peer
 * and result set, derives orientation, series layout and optional depth from the type, then
 * setUpLineChart fills the ordinal data set and, for area types, gives each series a fill pattern.
 */
package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.LineChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
  * A builder for line charts
  */
public class LineChartBuilder extends OrdinalChartBuilder {

	 /**
	  * The peer and result set must be stored before getChartResultSet is read; a chart that is
	  * not a LineChart fails the cast.
	  */
	 public void build(Chart chart, int chartType, ChartBrixModel chartSpec, ChartPeer chartPeer, ChartPeerResultSet peerResultSet) throws Exception {
	 	setPeer(chartPeer);
	 	setResultSet(peerResultSet);
	 	
	 	LineChart lineChart = (LineChart)chart;
	 	setChart(lineChart); 	
		int orientation = ChartBrixModel.chartTypeToOrientation(chartType);
		int dataSeriesLayout = ChartBrixModel.chartTypeToSeriesLayout(chartType);
		int cubeLevel = ChartBrixModel.chartTypeTo3dEffect(chartType);
		// A level of -1 means no 3D effect, so the depth is left unchanged.
		if (cubeLevel!=-1)
			lineChart.setDepth(cubeLevel);

		setUpLineChart(lineChart, orientation, dataSeriesLayout, getChartResultSet(), chartType);
	 }
	 
	 /**
	  * Initialize the line chart
	  */
	private Chart setUpLineChart(OrdinalChart chart, int orientation, int dataSeriesLayout, ChartPeerResultSet peerResultSet, int chartType) throws ModelException {
		chart.setChartOrientation(orientation);
		chart.setDataSeriesLayout(dataSeriesLayout);
		// This clears the chart and then adds axes and series, so it must run before the series
		// are read below.
		buildOrdinalDataSet(chart, peerResultSet);
		
		//If the line chart is an area chart set fill patterns on the data series
		if (ChartBrixModel.isAreaChart(chartType)) {
			SingleValueDataSeries[] series = chart.getAllDataSeries();
			for (int i = 0; i < series.length; i++) {
				// The cast expects each series on a line chart to be a LineDataSeries.
				LineDataSeries lineSeries = (LineDataSeries)series[i];
				ChartFillPattern pattern = new ChartFillPattern();
				pattern.setFillType(18);
				lineSeries.setSeriesFillPattern(pattern);
			}
		}
		return chart;
	}
}
