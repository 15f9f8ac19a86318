/*
 * Serializable pairing of a ChartType with a flag saying whether a dual axis is supported for it.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartTypeDefinition implements Serializable{

	private ChartType chartType;
	/**
	 * Stored independently; nothing here keeps it in line with chartType.isDualAxis().
	 */
	private boolean dualAxisSupported;

	public ChartTypeDefinition(ChartType chartType, boolean dualAxisSupported) {
		this.chartType = chartType;
		this.dualAxisSupported = dualAxisSupported;
	}

	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	public boolean isDualAxisSupported() {
		return dualAxisSupported;
	}

	public void setDualAxisSupported(boolean dualAxisSupported) {
		this.dualAxisSupported = dualAxisSupported;
	}
}
