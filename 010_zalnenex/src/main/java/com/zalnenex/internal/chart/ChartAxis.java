/*
 * Serializable description of one chart axis: a numeric id, a name and an item limit fixed at
 * construction, plus a member list that can be replaced later.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartAxis implements Serializable{

	private int axis;
	private String axisName;
	private int maxItems;
	/**
	 * Null until setMemberList is called; maxItems is not enforced against it here.
	 */
	private ChartMemberName[] memberList;

	public ChartAxis(int axis, String axisName, int maxItems){
		this.axis = axis;
		this.axisName = axisName;
		this.maxItems = maxItems;
	}

	public int getAxis() {
		return axis;
	}

	public String getAxisName() {
		return axisName;
	}

	public int getMaxItems() {
		return maxItems;
	}

	public ChartMemberName[] getMemberList() {
		return memberList;
	}

	public void setMemberList(ChartMemberName[] memberList) {
		this.memberList = memberList;
	}
}
