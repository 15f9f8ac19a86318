package com.zalnenex.internal.chart.peer;

import com.zalnenex.internal.chart.ChartPropertySet;

public class TotalFilterDef {
	private ChartPeerResultSet cprs;
	
	public int axis;		// Row or Column axis
	public int dimension;	// Dimension on the axis
	
	public TotalFilterDef(ChartPeerResultSet cprs, int axis, int dimension) {
		this.cprs = cprs;
		this.axis = axis;
		this.dimension = dimension;
	}
	
	// Axis 1 is the row axis; anything else is treated as the column axis.
	public String getDimensionName() {
		return (axis == 1) ? cprs.getRowDimensionName(dimension) : cprs.getColumnDimensionName(dimension);
	}
	
	public int getAxis() {
		return axis;
	}

	public int getDimension() {
		return dimension;
	}

	public int getTop() {
		return (axis == 1) ? cprs.getTopRowGeneration(dimension) : cprs.getTopColumnGeneration(dimension);
	}

	public int getBottom() {
		return (axis == 1) ? cprs.getBottomRowGeneration(dimension) : cprs.getBottomColumnGeneration(dimension);
	}

	// A level of 100 is a special number which is interpreted
	// as the top level in the dimension.
	public int getLevel(ChartPropertySet cps) {
		// Any axis other than 1 reads the column level.
		int level = (axis == 1) ? cps.getRowLevel(dimension) : cps.getColumnLevel(dimension);
		if (level == 100)
			level = getTop();
		return level;
	}

}
