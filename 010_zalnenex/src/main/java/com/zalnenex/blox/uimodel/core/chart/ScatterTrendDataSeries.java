package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.trending.Trendline;

/**
 This is a data series for use with Scatter Charts that displays a trendline.
 */
public class ScatterTrendDataSeries extends ScatterDataSeries implements ITrendSeries {

    /**
     * Null until setTrend is called; getTrend returns null until then.
     */
    private Trendline trend;

    /**
     * Constructor for ScatterTrendDataSeries
     */
    public ScatterTrendDataSeries() {
    	// The shared color series name "trend" ties this series' default colors to the trend entry
    	// rather than the plain scatter entries.
    	this.colorSeriesName = "trend";
    }


    /**
     * Returns the trend line of a trend data series in a Scatter Chart.
     */
    public Trendline getTrend() {
        return trend;
    }

    /**
     * Sets the trend line of a trend data series in a Scatter Chart.
     */
    public void setTrend(Trendline trend) {
        this.trend = trend;
    }


}
