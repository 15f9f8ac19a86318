package com.zalnenex.chartadapters;

import com.zalnenex.internal.chart.ChartType;

/**
 * Contains resolved constants for the Chart Type model classes. 
 */
public interface IChartDescriptor {

	/**
	 * Returns the mime type used by default for image generation
	 * 
	 * @return the default mime type
	 */
	public String getDefaultChartMimeType();

	/**
	 * Returns whether or not the given chart type is supported
	 * @param chartType the chart type to check
	 * @return true if the chart type is supported, false otherwise
	 */
	public boolean isValidChartType(int chartType);

	/**
	 * Resolves a Blox class name or identifier into a constant value
	 * @param type the component class or identifier
	 * @return the constant value for the component type
	 */
	public int resolveChartClassFromString(String type);
	
	/**
	 * Returns a list of constant component types supported by this chart
	 * @return a list of constant component types supported by this chart
	 */
	public Integer[] getSupportedChartBloxTypes();
	
	/**
	 * This returns the axes available on the given chart.
	 * @param chartType information about the chart to be created
	 * @return an array of axes that will be on the resulting chart
	 */
	public int[] getAvailableAxes(ChartType chartType);

	/**
	 * This returns the Y axes available on the given chart.
	 * @param chartType information about the chart to be created
	 * @return an array of axes that will be on the resulting chart
	 */
	public int[] getAvailableYAxes(ChartType chartType);
	
}
