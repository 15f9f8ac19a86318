package com.zalnenex.chartadapters;

import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;

/**
 * This interface encapsulates the base functionality that all 
 * rectangular chart adapters need to provide to work with our
 * Chart objects. These method should not be called outside of ChartBlox.
 */
public interface IRectangularAdapter extends IChartAdapter {
	
	/**
	 * @param chartGrids Array of ChartGrid objects. Depending on the chart type there
	 * could be X, Y, Y2, Y3 and Z-Axis grids. Since we support only one X axis, not all grid
	 * objects need to be processed.
	 */
	public void setChartGrids(ChartGrid[] chartGrids);

}
