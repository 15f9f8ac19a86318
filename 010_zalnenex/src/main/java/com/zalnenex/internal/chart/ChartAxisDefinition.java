/*
 * Serializable entry linking a named item to one axis code, the codes it may be placed on, and
 * optionally the axis and dimension it came from. The int constants below are the codes stored in
 * axis and availableAxes, and both constructors start each instance on NONE until setAxis moves
 * it.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartAxisDefinition implements Serializable
{
	private String displayName;
	private String uniqueName;
	private int axis;
	private int[] availableAxes;
	private int sourceAxis;
	private int sourceDimension;

	public static final int NONE = 0;
	public static final int LEGEND = 1;
	public static final int X_AXIS = 2;
	public static final int Y_AXIS = 3;
	public static final int Y1_AXIS = 4;
	public static final int Y2_AXIS = 5;
	public static final int Z_AXIS = 6;
	public static final int FILTER = 7;
	public static final int X1_AXIS = 8;
	public static final int X2_AXIS = 9;
	public static final int OPEN = 10;
	public static final int HIGH = 11;
	public static final int LOW = 12;
	public static final int CLOSE = 13;
	public static final int VOLUME = 14;
	public static final int LABEL  = 15;
	/**
	 * Derived from the last code, so AXIS_COUNT is 16; a code added after LABEL must update this
	 * to keep the axes table large enough.
	 */
	public static final int AXIS_COUNT = LABEL + 1;

	/**
	 * Shared by all instances and null until setAxesNames runs.
	 */
	public static String axes[];
	public ChartAxisDefinition(String displayName, String uniqueName, int[] availableAxes, int sourceAxis, int sourceDimension){
		this.displayName = displayName;
		this.uniqueName = uniqueName;
		this.axis = ChartAxisDefinition.NONE;
		this.availableAxes = availableAxes;
		this.sourceAxis = sourceAxis;
		this.sourceDimension = sourceDimension;
	}
	
	/**
	 * Leaves sourceAxis and sourceDimension at their default of 0.
	 */
	public ChartAxisDefinition(String displayName, String uniqueName, int[] availableAxes){
		this.displayName = displayName;
		this.uniqueName = uniqueName;
		this.axis = ChartAxisDefinition.NONE;
		this.availableAxes = availableAxes;
	}

	/**
	 * Builds the table only on the first call, giving CHART_AXIS_0 through CHART_AXIS_15 for the
	 * 16 codes; later calls leave an existing table untouched.
	 */
	public static void setAxesNames()
	{
		if (axes == null)
		{
			axes = new String[AXIS_COUNT];
			for (int i=0;i<axes.length;i++)
			{
				axes[i] = "CHART_AXIS_" + i;
			}
		}
	}

	public String getDisplayName(){
		return displayName;
	}

	public String getUniqueName(){
		return uniqueName;
	}

	public int getAxis(){
		return axis;
	}

	public int[] getAvailableAxisIndexes(){
		return availableAxes;
	}

	public void setAxis(int axis){
		this.axis = axis;
	}
	
	public void setAvailableAxes(int[] availableAxes){
		this.availableAxes = availableAxes;
	}

	public int getSourceAxis()
	{
		return sourceAxis;
	}

	public int getSourceDimension()
	{
		return sourceDimension;
	}

	public String toString()
	{
		return displayName;
	}

}
