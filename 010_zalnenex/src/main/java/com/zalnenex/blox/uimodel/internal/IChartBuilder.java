/*
 * Declares one step that fills a Chart from a chart peer and its result set, given the chart's
 * index and owning model; failures propagate as exceptions.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
 * Builds a chart based on the ChartPeer and ChartPeerResultSet.
 */
public interface IChartBuilder {

    public void build(Chart chart, int index, ChartBrixModel parent, ChartPeer peer, ChartPeerResultSet resultSet)
            throws Exception;
}
