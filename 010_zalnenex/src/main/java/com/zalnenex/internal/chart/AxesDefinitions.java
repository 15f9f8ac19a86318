/*
 * Serializable bean that carries an array of ChartAxisDefinition entries, two flags about
 * automatic axis placement and an instructions string. Each setter stores its argument unchanged,
 * and each getter returns the stored value or array reference.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class AxesDefinitions implements Serializable{

	/**
	 * Fields are package-private, so code in this package can read or change them without going
	 * through the accessors.
	 */
	ChartAxisDefinition[] chartAxisDefinitions;
	boolean autoAxesPlacement;
	boolean autoAxesPlacementAvailable;
	String instructions;

	public boolean isAutoAxesPlacement() {
		return autoAxesPlacement;
	}
	public void setAutoAxesPlacement(boolean autoAxesPlacement) {
		this.autoAxesPlacement = autoAxesPlacement;
	}
	public boolean isAutoAxesPlacementAvailable() {
		return autoAxesPlacementAvailable;
	}
	public void setAutoAxesPlacementAvailable(boolean autoAxesPlacementAvailable) {
		this.autoAxesPlacementAvailable = autoAxesPlacementAvailable;
	}
	public ChartAxisDefinition[] getChartAxisDefinitions() {
		return chartAxisDefinitions;
	}
	public void setChartAxesDefinitions(ChartAxisDefinition[] chartAxisDefinitions) {
		this.chartAxisDefinitions = chartAxisDefinitions;
	}
	public String getInstructions() {
		return instructions;
	}
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}
}
