package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ContributionBarChart;
import com.zalnenex.blox.uimodel.core.chart.ContributionParameters;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
 * Builds a contribution bar chart: a bar chart whose data the contribution request has already
 * sorted and cut to its threshold; the chart keeps the request's parameters.
 */
public class ContributionBarChartBuilder extends BarChartBuilder {

	public void build(Chart chart, int typeid, ChartBrixModel cmodel, ChartPeer peer, ChartPeerResultSet chartRS) throws Exception {
		// The peer has to be set first, because getChartPropertySet reads through it. The
		// parameters go on the chart before the bar chart build runs.
		setPeer(peer);
		((ContributionBarChart) chart).setParameters(
				ContributionParameters.fromString(getChartPropertySet().getContributionParameters()));
		super.build(chart, typeid, cmodel, peer, chartRS);
	}
}
