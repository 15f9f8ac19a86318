package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

/**
 * ScatterChart is a numeric rectangular chart that places numeric points along an X and Y axis and displays
 * them generically. The positioning of points does not matter along either axis.
 */
public class ScatterChart extends NumericChart {
	private static final long serialVersionUID = 9021509740518690208L;

	/**
	 * Create a scatter chart.
	 *
	 *@param	name constructor name
	 */
	public ScatterChart (String name) {
		super(name);
	}
	
	/**
	 * Returns all of the data series currently on the chart.
	 * 
	 *@return array of the data series
	 */
	public ScatterDataSeries[] getAllDataSeries() {
		ScatterDataSeries[] dseries = new ScatterDataSeries[dataSeriesList.size()];
		dataSeriesList.toArray(dseries);
		return dseries;
	}
	
	public ScatterDataSeries getDataSeries(int index){
		return (ScatterDataSeries)dataSeriesList.get(index);
	}
	
	/**
	 * Removes the data series at the specified position.
	 * 
	 *@param	 index data series index
	 */
	public void removeDataSeries(int index) {
		unregisterChartComponent((ChartComponent)dataSeriesList.get(index));
		dataSeriesList.remove(index);
	}
	
   /**
	 * Adds a data series to the chart.
	 * 
	 *@param	 series data series
	 */
	public void addDataSeries(ScatterDataSeries series, NumericAxis xAxis, NumericAxis yAxis) throws ModelException{
	    // The series is stored and registered before the axes are checked, so a ModelException
	    // from addXAxis or addYAxis leaves it in the list with no axes set.
	    dataSeriesList.add(series);
	    registerChartComponent(series);
	    if (!this.isAxisOnChart(xAxis)) this.addXAxis(xAxis);
	    if (!this.isAxisOnChart(yAxis)) this.addYAxis(yAxis);
		series.setXAxis(xAxis);
		series.setYAxis(yAxis);
	}
		
	/**
	 * Sets the data series at the specified position.
	 * 
	 *@param	 index data series index
	 *@param	 series data series
	 */
	public void setDataSeries(int index, ScatterDataSeries series, NumericAxis xAxis, NumericAxis yAxis) throws ModelException{
	    dataSeriesList.set(index, series);
	    registerChartComponent(series);
	    if (!this.isAxisOnChart(xAxis)) this.addXAxis(xAxis);
	    if (!this.isAxisOnChart(yAxis)) this.addYAxis(yAxis);
		series.setXAxis(xAxis);
		series.setYAxis(yAxis);
	}
		
	/**
	 * Clears the axes and data series from the chart
	 */
	public void clear() {
	    // Data series are removed without being unregistered.
	    super.clear();
		dataSeriesList.clear();
	}
	
	protected Class getViewClass() {
		return com.zalnenex.render.view.dhtml.core.chart.ScatterChartView.class;
	}
	
	/**
	 * The clone gets copies of each series, which the series clone leaves with no axes; the add
	 * assumes super.clone gives the copy a list of its own, or the copies are appended to the
	 * original list.
	 */
	public Object clone() throws CloneNotSupportedException {
	    ScatterChart chart = (ScatterChart)super.clone();
	    
	    if (dataSeriesList != null) {
	        for (int i = 0; i < dataSeriesList.size(); i++) {
	            ScatterDataSeries series = (ScatterDataSeries)dataSeriesList.elementAt(i);
	            // Copies are not registered on the new chart.
	            chart.dataSeriesList.add(series.clone());    
	        }
	    }
        
	    return chart;
	}

}
