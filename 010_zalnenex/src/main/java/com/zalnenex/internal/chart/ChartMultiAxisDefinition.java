/*
 * Read-only serializable bundle of ChartAxisItem entries and an instructions string, both fixed at
 * construction and returned by reference.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartMultiAxisDefinition implements Serializable{

	private ChartAxisItem[] axisItems;
	private String instructions;

	public ChartMultiAxisDefinition(ChartAxisItem[] axisItems, String instructions){
		this.axisItems = axisItems;
		this.instructions = instructions;
	}

	public ChartAxisItem[] getAxisItems() {
		return axisItems;
	}

	public String getInstructions() {
		return instructions;
	}

}
