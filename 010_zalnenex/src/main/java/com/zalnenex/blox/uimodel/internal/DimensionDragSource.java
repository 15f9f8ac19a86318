/*
 * Drag source tagged with SOURCE_TYPE that records where a dragged dimension came from: its axis
 * index, its dimension index and, optionally, a member index.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.uimodel.core.DragSource;

public class DimensionDragSource extends DragSource {

	public static final int SOURCE_TYPE = 234345;
	private int memberIndex;
	private int dimensionIndex;
	private int axisIndex;

	public DimensionDragSource(String id, int axisIndex, int dimensionIndex) {
		super(SOURCE_TYPE, id);
		// -1 means no member index was given; only the four-argument constructor sets a real one.
		memberIndex = -1;
		this.axisIndex = axisIndex;
		this.dimensionIndex = dimensionIndex;
	}

	public DimensionDragSource(String id, int axisIndex, int dimensionIndex, int memberIndex) {
		super(SOURCE_TYPE, id);
		this.axisIndex = axisIndex;
		this.dimensionIndex = dimensionIndex;
		this.memberIndex = memberIndex;
	}

	public int getAxisIndex() {
		return axisIndex;
	}

	public int getDimensionIndex() {
		return dimensionIndex;
	}

	public int getMemberIndex() {
		return memberIndex;
	}

}
