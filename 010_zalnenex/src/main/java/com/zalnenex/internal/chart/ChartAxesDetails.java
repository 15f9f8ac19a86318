/*
 * Serializable bean describing axis assignments: a pool of ChartMemberName entries, an array of
 * ChartAxis slots, several display flags and an instructions string, all supplied to the
 * constructor. Member lists are changed one axis at a time through setAxisList, which writes into
 * the ChartAxis object held at that index instead of replacing the array.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartAxesDetails implements Serializable{
	private ChartMemberName[] memberList;
	private ChartAxis[] axisList;
	private boolean useColumnHeaders;
	private boolean addIdenticalInstances;
	private boolean rowsOnXAxis;
	private boolean addIdenticalInstancesAvailable;
	private String instructions;

	/**
	 * Argument order differs from field order: addIdenticalInstancesAvailable comes before
	 * rowsOnXAxis, so callers passing literals must follow this signature.
	 */
	public ChartAxesDetails(ChartMemberName[] memberList, ChartAxis[] axisList, boolean useColumnHeaders, boolean addIdenticalInstances, boolean addIdenticalInstancesAvailable, boolean rowsOnXAxis, String instructions) {
		this.memberList = memberList;
		this.axisList = axisList;
		this.instructions = instructions;
		this.useColumnHeaders = useColumnHeaders;
		this.addIdenticalInstances = addIdenticalInstances;
		this.addIdenticalInstancesAvailable = addIdenticalInstancesAvailable;
		this.rowsOnXAxis = rowsOnXAxis;
	}

	public boolean isUseColumnHeaders() {
		return useColumnHeaders;
	}

	public void setUseColumnHeaders(boolean useColumnHeaders) {
		this.useColumnHeaders = useColumnHeaders;
	}

	public boolean isAddIdenticalInstances() {
		return addIdenticalInstances;
	}

	public void setAddIdenticalInstances(boolean addIdenticalInstances) {
		this.addIdenticalInstances = addIdenticalInstances;
	}

	public boolean isAddIdenticalInstancesAvailable() {
		return addIdenticalInstancesAvailable;
	}

	public boolean isRowsOnXAxis() {
		return rowsOnXAxis;
	}

	public void setRowsOnXAxis(boolean rowsOnXAxis) {
		this.rowsOnXAxis = rowsOnXAxis;
	}

	public ChartAxis[] getAxisList() {
		return axisList;
	}

	/**
	 * Replaces the member list of the axis at axisIndex; an index outside the array throws
	 * ArrayIndexOutOfBoundsException, and a null array or null slot throws NullPointerException.
	 */
	public void setAxisList(int axisIndex, ChartMemberName[] axisList) {
		this.axisList[axisIndex].setMemberList(axisList);
	}

	public String getInstructions() {
		return instructions;
	}

	public ChartMemberName[] getMemberList() {
		return memberList;
	}
}
