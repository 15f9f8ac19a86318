package com.zalnenex.chartadapters;

/**
 * All chart adapters implementing this interface
 * can be used with Combo Chart objects.
 */
public interface IComboAdapter extends IOrdinalAdapter {

	/**
	 * Sets the z-axis depth of the combo chart.
	 */
	public void setDepth(int depth);

	/**
	 * Sets the width of the bars drawn in the combo chart.
	 */
	public void setBarWidth(int width);
	
}
