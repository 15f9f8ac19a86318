package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.SimpleChartGrid;

/**
 * 
 * RadialGrid describes a linear grid in a radar graph.  This grid creates a line, circle, or polygon(interconnected set of line segments) 
 * perpendicular to the RadialAxis center at the location defined on the axis by the RadialGrid's location property.
 *
 */

public class RadialGrid extends SimpleChartGrid {
	/**
	 * Package-private, so classes in this package can read it without the getter; defaults to 0.0.
	 */
	double location ;	

	public double getLocation() {
		return location;
	}

	public void setLocation(double location) {
		this.location = location;
	}
	
}
