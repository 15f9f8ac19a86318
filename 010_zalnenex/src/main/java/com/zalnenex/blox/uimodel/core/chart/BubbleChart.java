package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

/**
 * BubbleChart is two-dimensional coordinate system that displays data as bubbles on the plot.
 * 
 * <ul>
 * <li>The size and color of the bubbles can be used to indicate the values of
 * additional data dimensions.</li>
 * <li>X values and Y values of a bubble are plotted on two axes: a horizontal
 * X axis and a vertical Y axis.</li>
 * <li>Most bubble chart appearances can be customized.</li>
 * </ul>
 * 
 * @blox.define name="bubbleChart" extends="chart"
 */
public class BubbleChart extends NumericChart {
    private static final long serialVersionUID = -6810359468263341863L;

    private boolean logScale = false;

    /**
     * Nothing in this class reads this value; it is exposed only as a public constant.
     */
    public static final int DEFAULT_MAX_BUBBLE_SIZE = 40; 
    
    /**
     * Constructs a bubble chart with a name.
     * 
     * @param name the bubble chart name.
     */
    public BubbleChart(String name) {
        super(name);
    }
    
    /**
     * Returns an array of all bubble data series in this bubble chart.
     * @return an array of all bubble data series
     */
    public BubbleDataSeries[] getAllDataSeries() {
        // Every entry in dataSeriesList must be a BubbleDataSeries, or toArray throws
        // ArrayStoreException.
        BubbleDataSeries[] seriesArray = new BubbleDataSeries[dataSeriesList.size()];
        dataSeriesList.toArray(seriesArray);
        return seriesArray;
    }

    /**
     * Retrieves the data series at <code>index</code>.
     * 
     * @param index the index of the data series.
     * @return the data series at <code>index</code>
     */
    public BubbleDataSeries getDataSeries(int index) {
        return (BubbleDataSeries)dataSeriesList.get(index);
    }

    /**
     * Removes the data series at <code>index</code>.
     * 
     * @param index the index of the data series.
     */
    public void removeDataSeries(int index) {
        ChartComponent comp = (ChartComponent)dataSeriesList.get(index);
        // The component is unregistered before it is taken out of the list, and it is read first,
        // so an invalid index throws before any state changes.
        this.unregisterChartComponent(comp);
        dataSeriesList.remove(index);
    }

    /**
     * Adds a new bubble data series to this bubble chart.
     * 
     * @param bubbleSeries the bubble data series to add.
     * @param xAxis the x axis definition that bubble data series will be plotted against.
     * @param yAxis the y axis definition that bubble data series will be plotted against.
     * @throws ModelException
     *             if the series or its axes cannot be added to this chart.
     */
    public void addDataSeries(BubbleDataSeries bubbleSeries, NumericAxis xAxis,
            NumericAxis yAxis) throws ModelException {
        // The series is added and registered before the axes are checked, so if addXAxis or
        // addYAxis throws, the series stays on the chart with no axes set.
        dataSeriesList.add(bubbleSeries);
        this.registerChartComponent(bubbleSeries);

        // An axis already on the chart is not added a second time, so several series can share one
        // axis.
        if (!isAxisOnChart(xAxis)) {
            addXAxis(xAxis);
        }
        if (!isAxisOnChart(yAxis)) {
            addYAxis(yAxis);
        }
        bubbleSeries.setXAxis(xAxis);
        bubbleSeries.setYAxis(yAxis);
    }

    public boolean isLogScale() {
		return logScale;
	}

	public void setLogScale(boolean logScale) {
		this.logScale = logScale;
	}
    
    /**
     * Clear all data series.
     */
    public void clear() {
        super.clear();
        // The series list is cleared only after the parent has done its own clearing.
        dataSeriesList.clear();
    }
    
	/**
	 * Return the class that is responsible for rendering this BubbleChart.
	 * @return the responsible class
	 */
	protected Class getViewClass() {
		return com.zalnenex.render.view.dhtml.core.chart.BubbleChartView.class;
	}
	
 }
