package com.zalnenex.chartadapters;

/**
 * All chart adapters implementing this interface
 * can be used with Line Chart objects.
 */
public interface ILineAdapter extends IOrdinalAdapter {

	/**
	 * Sets the z-axis depth of the line chart.
	 */
	public void setDepth(int depth);
}
