package com.zalnenex.blox.uimodel.core.chart.common;

import java.awt.Color;

/**
 * Since we need to have a distinction between default and explicit coloring,
 * we need a flag to distinguish default coloring.
 */
public interface IChartBackgroundDefaultColor {
	/**
	 * sets the default background color
	 */
	void setDefaultBackgroundColor(Color c);
	/**
	 * indicates whether this model object is using the default background color
	 * @return <code>true</code> if it is default background color
	 */
	boolean isDefaultBackgroundColor();

}
