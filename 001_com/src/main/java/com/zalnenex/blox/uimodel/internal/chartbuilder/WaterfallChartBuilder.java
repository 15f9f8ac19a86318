package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.WaterfallChart;
import com.zalnenex.blox.uimodel.core.chart.WaterfallDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
 * <code>WaterfallChartBuilder</code> fills a Waterfall Chart with data.
 *
 * The first and last item are marked as total values.
 */

public class WaterfallChartBuilder extends AbstractChartBuilder {

    /**
     * Fills the given chart from the peer result set. The chart must be a WaterfallChart or the
     * cast below throws ClassCastException.
     */
    public void build(Chart chart, int chartType,
	    ChartBrixModel brixModel, ChartPeer peer,
	    ChartPeerResultSet resultSet)
    throws Exception {
    	
    	// Peer and result set are stored first because getChartResultSet() below reads them back.
    	setPeer(peer);
        setResultSet(resultSet);
           	
        // cast the input chart to the real chart type
        WaterfallChart waterfallChart = (WaterfallChart) chart;

        this.setChart(waterfallChart);
        
        // Orientation comes only from the chart type code, not from the model.
        waterfallChart.setChartOrientation(ChartBrixModel.chartTypeToOrientation(chartType));

        // build the chart data set
        buildWaterfallDataSet(waterfallChart, getChartResultSet());
    }

    /**
     * builds a waterfall chart data set.
     *
     * NOTE: only the first group (data series) of the result set is used, so
     * any extra iteration levels (data series) will not be displayed
     *
     * @param chart a waterfall Chart
     * @param data a ChartPeerResultSet
     * @throws ModelException 
     */
    protected void buildWaterfallDataSet(WaterfallChart chart,
            ChartPeerResultSet data) throws ModelException {

        // clear the chart
        chart.clear();
        // The ordinal axis is created after clear(), so every build starts with an empty axis.
        OrdinalAxis xAxis = new OrdinalAxis();

        chart.setOrdinalAxis(xAxis);

        // add a NumericAxis on the left side
        NumericAxis yAxis = new NumericAxis();
        // Binds this axis to the "Y1" result location. It is registered before being placed on the
        // left side at index 0.
        yAxis.setAxisResultLocation("Y1");
        chart.registerChartComponent(yAxis);
        chart.setNumericAxis(yAxis, Axis.LEFT, 0);

        // one label on the ordinal axis per series
        for ( int seriesNum = 0; seriesNum < data.getSeriesCount(); seriesNum++ )
        {
            // fill the Ordinal Axis
            Label ordinalLabel = new Label();
            // Each label's display text and tooltip are both the series label. The key is the
            // series index, which lines up with the data point order in
            // getWaterfallDataSeriesFromResultSet.
            ordinalLabel.setDisplayText(data.getSeriesLabel(seriesNum));
            ordinalLabel.setTooltip(data.getSeriesLabel(seriesNum));
            xAxis.addLabel(ordinalLabel, new Integer(seriesNum));
        }

        // use the 0th level iteration index
        setAxisTitleFromResultSet(xAxis, 0, data, false);

        // only the first group is used
        WaterfallDataSeries waterfallDataSeries = getWaterfallDataSeriesFromResultSet(0, data, chart);

        // we use our y axis
        chart.addDataSeries(waterfallDataSeries, yAxis);
        
        //use the first data series to set the Chart title
        chart.getChartTitle().setDisplayText(waterfallDataSeries.getSeriesName());

    }

    /**
     * get a waterfall chart data series and fill it with data from the peer result set
     * @param groupIndex - the index of the group to get the data from.
     * @param data  peer result set
     * @param chart the waterfall chart which we are building
     * @return the waterfall chart data series with the data from the specified group
     */
    protected WaterfallDataSeries getWaterfallDataSeriesFromResultSet(int groupIndex, ChartPeerResultSet data, Chart chart) {

        // Builds one series with one point per result-set series, reading from the given group.
        // With 0 series the result is an empty series.
        WaterfallDataSeries retVal = new WaterfallDataSeries();
        String seriesName = data.getGroupLabel(groupIndex);
        // This name also becomes the chart title in buildWaterfallDataSet.
        retVal.setSeriesName(seriesName);

        // set the native series index.
        retVal.setNativeSeriesIndex(new Integer(groupIndex));

        // add a data point for each member in the measure iteration
        Number[] dataValues = new Number[data.getSeriesCount()];
        // The array is only used for its length. No values are stored in it.
        for(int seriesNum = 0; seriesNum < dataValues.length; seriesNum++)
        {
            ChartDataPointImpl dataPoint = data.getDataPoint(seriesNum, groupIndex);
            Object valObject = (dataPoint == null) ? null : dataPoint.getValue(0);

            // The tooltip is built from the raw value before a non-numeric value is replaced by
            // null, so it still shows the original object.
            String tooltipString = makePieSliceTooltip(data, valObject, seriesNum, seriesName);

            // any value that is not a number is added as null
            if (!(valObject instanceof Number))
                valObject = null;

            // A null value is still added, so point indexes keep matching the ordinal labels.
            retVal.add((Number) valObject, tooltipString, dataPoint);

            // For Waterfall charts, the first and last bar are the totals bars
            if(seriesNum == 0 || seriesNum == dataValues.length - 1)
                retVal.setPointType(seriesNum, 1);
        }

        // With a single series, index 0 is both first and last, so it is marked once as a total
        // (type 1).
        return retVal;
    }

}
