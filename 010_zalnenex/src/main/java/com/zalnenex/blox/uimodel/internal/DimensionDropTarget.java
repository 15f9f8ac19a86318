/*
 * Drop target that accepts only drags carrying DimensionDragSource.SOURCE_TYPE and remembers which
 * axis it stands for.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.uimodel.core.DropTarget;

public class DimensionDropTarget extends DropTarget 
{
	private int axisIndex;
	public DimensionDropTarget(int id, String targetId, int axis)
	{
		super(id, targetId, new int[] {DimensionDragSource.SOURCE_TYPE});
		setSetBusy(true);
		axisIndex = axis; 
	}
	public int getAxisIndex()
	{
		return axisIndex;
	}
}
