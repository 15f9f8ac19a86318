package com.zalnenex.blox.uimodel.core.chart.common;

import java.awt.Color;

/**
 * Since we need to have a distinction between default and explicit coloring,
 * we need a flag to distinguish default coloring.
 */
public interface IChartForegroundDefaultColor {
	/**
	 * sets the default foreground color
	 */
	void setDefaultForegroundColor(Color c);
	/**
	 * indicates whether this model object is using the default foreground color
	 * @return <code>true</code> if it is default foreground color
	 */
	boolean isDefaultForegroundColor();

}
