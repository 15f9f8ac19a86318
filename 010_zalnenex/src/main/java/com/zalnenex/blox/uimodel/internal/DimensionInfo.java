package com.zalnenex.blox.uimodel.internal;

/**
 * This is a plain mutable holder pairing an axis id with a nesting index on that axis. There is no
 * validation.
 */
public class DimensionInfo {
	public DimensionInfo(int axisId, int nestIndex) {
		super();
		this.axisId = axisId;
		this.nestIndex = nestIndex;
	}
	private int axisId;
	private int nestIndex;
	/**
	 * @return Returns the axisId.
	 */
	public int getAxisId() {
		return axisId;
	}
	/**
	 * @return Returns the nestIndex.
	 */
	public int getNestIndex() {
		return nestIndex;
	}
	/**
	 * @param axisId The axisId to set.
	 */
	public void setAxisId(int axisId) {
		this.axisId = axisId;
	}
	/**
	 * @param nestIndex The nestIndex to set.
	 */
	public void setNestIndex(int nestIndex) {
		this.nestIndex = nestIndex;
	}
}
