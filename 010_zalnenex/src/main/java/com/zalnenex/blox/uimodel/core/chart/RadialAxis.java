package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.SimpleChartAxis;

/**
 * 
 * RadialAxis defines a linear axis in a radar chart.  The axis is described by minumum, maximum, 
 * and step (ticks) values as well as tick label options.
 *
 */
public class RadialAxis extends SimpleChartAxis {
	
	/**
	 * Infinite bounds and a step of -1 are the unset defaults; nothing here rejects a minimum
	 * above the maximum or a zero step.
	 */
	private double scaleMinimum = Double.NEGATIVE_INFINITY ;
	private double scaleMaximum = Double.POSITIVE_INFINITY ;
	private double scaleStep = -1 ;
	private boolean showTicLabels = true;
	
	/**
	 * Flag for whether tic labels should be added to gridlines.
	 */
	public boolean isShowTicLabels() {
		return showTicLabels;
	}
	public void setShowTicLabels(boolean showTicLabels) {
		this.showTicLabels = showTicLabels;
	}
	
	/**
	 * Set the minimum value for the scale.
	 */
	public void setScaleMinimum(double min) {
		scaleMinimum = min;
	}
	/**
	 * Return the minimum value for the scale.
	 */
	public double getScaleMinimum() {
		return scaleMinimum ;
	}
	
	/**
	 * Return the maximum value for the scale.
	 */
	public double getScaleMaximum() {
		return scaleMaximum ;
	}
	/**
	 * Set the maximum value for the scale.
	 */
	public void setScaleMaximum(double max) {
		scaleMaximum = max;
	}
	
	/**
	 * Return the step value for the scale. This represents the tick interval as well.
	 */
	public double getScaleStep() {
		return scaleStep ;
	}
	/**
	 * Set the step value for the scale. This also represents the tick interval.
	 */
	public void setScaleStep(double step) {
		scaleStep = step;
	}
	
	/**
	 * A Java-style format pattern; with "%,d" a tick value of 12345 prints as "12,345".
	 */
	private String formatMask = "%,d" ;
	/**
	 * Return the formatting string for ticlabels.
	 */
	public String getFormatMask() { 
		return formatMask ;
	}
	/**
	 * Set the formatting string for tick labels.
	 */
	public void setFormatMask(String val) {
		formatMask = val ;
	}
	
	/**
	 * Set the group index of the axis in the graph. This is used internally.
	 */
	public void setNativeGroupIndex(int val) {
		// Stored boxed so that getNativeGroupIndex can return null until this is first called.
		this.nativeGroupIndex = new Integer(val) ;
	}
	
	/**
	 * Returns the group index of the axis in the graph. This is used internally.
	 */
	public Integer getNativeGroupIndex(){
		return this.nativeGroupIndex;
	}
	
	private Integer nativeGroupIndex;
}
