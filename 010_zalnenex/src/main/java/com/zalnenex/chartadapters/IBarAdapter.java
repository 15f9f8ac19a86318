package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;

/**
 * All chart adapters implementing this interface
 * can be used with Bar Chart objects.
 */
public interface IBarAdapter extends IOrdinalAdapter {

	/**
	 * Sets the z-axis depth of the bar chart.
	 */
	public void setDepth(int depth);
	
	/**
	 * Applies the text style and region style to the data labels of the bars.
	 */
	public void setDataLabelsStyle(ChartTextStyle style, ChartRegionStyle regionStyle);
	
	/**
	 * Sets the width of each bar.
	 */
	public void setBarWidth(int width);
}
