/*
 * Chooses the axis ids a chart will carry from its numeric ChartType code. getAvailableAxes
 * matches the code against fixed values and ranges, using the dual-axis and bipolar flags only for
 * codes up to 54. getAvailableYAxes picks Y axis ids from ChartUtils' data value count and the
 * same flags. Each call builds a new array.
 */
package com.zalnenex.chartadapters;

import com.zalnenex.internal.chart.ChartType;
import com.zalnenex.internal.chart.ChartUtils;

/**
 * Abstract implementation of ChartDescriptor.
 */
public abstract class ChartDescriptor implements IChartDescriptor {
	
	/* (non-Javadoc)
	 * @see com.zalnenex.chartadapters.IChartDescriptor#getAvailableAxes(com.zalnenex.internal.chart.ChartType)
	 */
	// Maps the numeric chart type code to the ids of the axes present on that chart.
	public int[] getAvailableAxes(ChartType chartType) {
		// Codes 55 and 56 are matched before the up-to-54 range.
		if (chartType.getChartType() == 55 || chartType.getChartType() == 56) {
			return new int[] { 1, 2, 3 };
		}
		else if (chartType.getChartType() <= 54) {
			// Either flag swaps the third id for two others, giving four.
			if (chartType.isDualAxis() || chartType.isBiPolar()) {
				return new int[] { 1, 2, 4, 5 };
			}
			else {
				return new int[] { 1, 2, 3 };
			}
		}
		else if (chartType.getChartType() >= 61 && chartType.getChartType() <= 66) {
			return new int[] { 2, 3 };
		}
		else if (chartType.getChartType() >= 89 && chartType.getChartType() <= 92) {
			return new int[] { 2, 3, 6 };
		}
		else if (chartType.getChartType() == 70 || chartType.getChartType() == 72 || chartType.getChartType() == 79 || chartType.getChartType() == 80 || chartType.getChartType() == 81) {
			return new int[] { 10, 11, 12, 13 };
		}
		else if (chartType.getChartType() == 71 || chartType.getChartType() == 83 || chartType.getChartType() == 84) {
			return new int[] { 10, 11, 12, 13, 14 };
		}
		else if (chartType.getChartType() == 73 || chartType.getChartType() == 74 || chartType.getChartType() == 75) {
			return new int[] { 11, 12 };
		}
		else if (chartType.getChartType() == 76 || chartType.getChartType() == 77 || chartType.getChartType() == 78) {
			return new int[] { 11, 12, 13 };
		}
		else if (chartType.getChartType() == 82) {
			return new int[] { 11, 12, 14 };
		}
		else if (chartType.getChartType() == 88) {
			return new int[] { 11, 12, 13, 14 };
		}
		// Any code no branch matches, such as 57 or 100, gets the plain three ids.
		return new int[] { 1, 2, 3 };

	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.chartadapters.IChartDescriptor#getAvailableYAxes(com.zalnenex.internal.chart.ChartType)
	 */
	public int[] getAvailableYAxes(ChartType chartType) {

		// A count above 1 wins over the flags: count 2 with isDualAxis true still returns {4, 5}.
		if (ChartUtils.getDataValueNumber(chartType.getChartType()) > 1) {
			return new int[] { 4, 5 };
		}
		else if (chartType.isDualAxis() || chartType.isBiPolar()) {
			return new int[] { 4, 5, 0 };
		}
		else {
			return new int[] { 4, 0 };
		}
	}

}
