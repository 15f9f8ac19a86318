/*
 * Serializable pairing of an axis item number with a list of ChartMemberName choices and a
 * selected value; only the selected value can change after construction.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;

public class ChartAxisItem implements Serializable{

	private int axisItem;
	private ChartMemberName[] memberList;
	private int selectedItem;

	public ChartAxisItem(int axisItem, ChartMemberName[] memberList, int selectedItem) {
		this.axisItem = axisItem;
		this.memberList = memberList;
		this.selectedItem = selectedItem;
	}

	public int getAxisItem() {
		return axisItem;
	}

	public ChartMemberName[] getMemberList() {
		return memberList;
	}

	public int getSelectedItem() {
		return selectedItem;
	}
	
	/**
	 * No range check against memberList is made here.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

}
