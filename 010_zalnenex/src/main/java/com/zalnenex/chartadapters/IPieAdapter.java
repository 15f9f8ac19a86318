package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.PieDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;

/**
 * All chart adapters that can be represented by a
 * PiechartBlox object must implement this interface.
 */
public interface IPieAdapter extends IChartAdapter {

	/**
	 * The implementation of this method should take the ordinal and other necessary information, 
	 * and transform it into the underlying chart package objects.
	 * 
	 * @param   ordinalAxis ordinalAxis The object that represents the ordinal axis.
	 */
	public void setOrdinalAxis(OrdinalAxis ordinalAxis) throws Exception;
	
	/**
	 * The implementation of this method should take the Data Series objects and other necessary
	 * information, and transform into the underlying chart package objects. The array will 
	 * consist BloxPieDataSeries objects. They could be any number of objects and the
	 * number of objects should match the number of objects present in the ordinal axis.
	 * Since a non-undefined point in the middle of a series is injected
	 * into the series if there is an undefined point there, this method needs to ensure
	 * that it processes non-undefined points and not undefined points.
	 * 
	 * @param dataseries The BloxPieDataSeries object.
	 */
	public void setDataSeries(PieDataSeries dataseries) throws Exception;

	/**
	 * This method should determine if smaller values should be grouped to "Other"
	 * @param groupSmallValues the boolean value defining if small values need to be grouped.
	 */
	public void setGroupSmallValues(boolean groupSmallValues);
	
	/**
	 * This method is used to set the percentage value of small values.
	 * The small value constant should determine if a value needs to be grouped to "Other"
	 * @param   smallValuePercentage the percentage value of small values.
	 */
	public void setSmallValuePercentage(double smallValuePercentage);
	
	/**
	 * This method is used to set the chart z-axis depth.
	 * @param   depth the depth of the chart
	 */
	public void setDepth(int depth);
	
    /**
     * Set the display slice label option to the chart. An adapter should
     * show slice labels according to the provided display slice labels option.
     * Display slice labels could have the following values.
     *
     * DISPLAY_SLICE_LABELS_NEVER : 0 - Do not display slice labels on the chart.
     * DISPLAY_SLICE_LABELS_ALWAYS : 1 - Always display slice labels on the chart.
     * DISPLAY_SLICE_LABELS_AUTO : 2 - Display slice labels in a sensible manner 
     * depending on the layout of labels and available space.
     * 
     * @param   displaySliceLabels option to either display chart slice labels or not
     */
    public void setDisplaySliceLabels(int displaySliceLabels);
}
