package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;

/**
 * All chart adapters implementing this interface
 * can be used with Waterfall Chart objects.
 */
public interface IWaterfallAdapter extends IOrdinalAdapter {

	/**
	 * Sets the z-axis depth of the waterfall chart.
	 */
	public void setDepth(int depth);
	
	/**
	 * Applies the text and region styles to the data labels of the bars.
	 */
	public void setDataLabelsStyle(ChartTextStyle style, ChartRegionStyle regionStyle);
	
	/**
	 * Sets the width of each waterfall bar.
	 */
	public void setBarWidth(int width);
}
