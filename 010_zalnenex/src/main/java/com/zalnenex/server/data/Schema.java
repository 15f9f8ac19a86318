/*
 * Holds the axis descriptions and the slicer axis of a result layout, with indexed reads and
 * replacement of single axes; a null axis array counts as zero axes.
 */
package com.zalnenex.server.data;

public class Schema implements ISchema, Cloneable
{
	private ISchemaAxis[] axisDescriptions;
	private ISlicerAxis slicerAxis;

	public Schema(ISchemaAxis[] in_axisDescriptions, ISlicerAxis in_slicerAxis)
	{
		axisDescriptions = in_axisDescriptions;
		slicerAxis = in_slicerAxis;
	}

	public int getAxisCount() 
	{
	    if (axisDescriptions == null)
	    {
		return 0;
	    }

	    return axisDescriptions.length;
	}
	public ISchemaAxis getAxisDescription(int axisID) { return axisDescriptions[axisID]; }
	public ISchemaAxis[] getAxisDescriptions() { return axisDescriptions; }
	public ISlicerAxis getSlicerAxis() { return slicerAxis; }

	public void setAxisDescription(int axisID, ISchemaAxis description) { axisDescriptions[axisID] = description; }
	public void setSlicerAxis(ISlicerAxis description) { slicerAxis = description; }

	/**
	 * The copy shares the same axis array and slicer object, so a setAxisDescription call on
	 * either copy is seen by both.
	 */
	public Object clone() { return new Schema(axisDescriptions, slicerAxis); }
}
