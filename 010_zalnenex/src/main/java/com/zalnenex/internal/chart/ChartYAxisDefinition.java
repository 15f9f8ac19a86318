/*
 * Serializable bundle of a ChartAxisDefinition array, an instructions string and a useFilter flag;
 * only the flag has a setter.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartYAxisDefinition implements Serializable{

	/**
	 * Package-private, so code in this package can reach these fields directly.
	 */
	ChartAxisDefinition[] yAxisDefinition;
	String instructions;
	boolean useFilter;

	public ChartYAxisDefinition(ChartAxisDefinition[] yAxisDefinition, String instructions, boolean useFilter) {
		this.yAxisDefinition = yAxisDefinition;
		this.instructions = instructions;
		this.useFilter = useFilter;
	}

	public ChartAxisDefinition[] getYAxisDefintition() {
		return yAxisDefinition;
	}
	public String getInstructions() {
		return instructions;
	}
	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}
	public boolean isUseFilter() {
		return useFilter;
	}
}
