/*
 * Sets up a bar chart from a chart type id, deriving its orientation, series layout and depth,
 * then builds its ordinal data set before applying depth.
 */
package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.chart.BarChart;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

public class BarChartBuilder extends OrdinalChartBuilder {

	public void build(Chart chart, int typeid, ChartBrixModel cmodel, ChartPeer peer, ChartPeerResultSet chartRS) throws Exception {
		// initialize basic build elements
		setPeer(peer);
		setResultSet(chartRS);
		// Any Chart that is not a BarChart makes this cast throw ClassCastException.
		BarChart barChart = (BarChart) chart;
		setChart(chart);
		
		int orientation = ChartBrixModel.chartTypeToOrientation(typeid);
		int seriesLayout = ChartBrixModel.chartTypeToSeriesLayout(typeid);
		int depth = ChartBrixModel.chartTypeTo3dEffect(typeid);
		barChart.setChartOrientation(orientation);
        barChart.setDataSeriesLayout(seriesLayout);
		
		// add data to the chart
		buildOrdinalDataSet(barChart, getChartResultSet());
        
        // A depth of -1 leaves the chart's depth unchanged.
        if (depth != -1) barChart.setDepth(depth);
	}
}
