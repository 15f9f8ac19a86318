package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.dial.Dial;

/**
 * All Dial chart adapters must implement this interface.
 */
public interface IDialAdapter extends IChartAdapter {

	/**
	 * Sets the Dial model object at the given index. It is up to
	 * the underlying package to do whatever processing it needs to handle displaying this.
	 * 
	 * @param index The index of the dial
	 * @param dial The dial model object
	 */
	public void setDial(int index, Dial dial) throws Exception;

}
