package com.zalnenex.server.data;

/**
 * A slicer axis holds exactly one tuple, wrapped in a one-element tuple array.
 */
public class SlicerAxis extends Axis implements ISlicerAxis
{
	static final long serialVersionUID = 240006844008214321L;
	
	/**
	 * Constructor
	 */
	public SlicerAxis()
	{
		super();
	}

    // No member sets are ever returned from a SlicerAxis (the memberSets are always null).
	public SlicerAxis(
		ITuple in_tuple,
		IDimension [] in_dimensions)
	{
		// Wrapping the single tuple in an array lets slicer axes share the tuple handling of other
		// axes.
		tuples = new ITuple[1];
		tuples[0] = in_tuple;
		memberSets = null;
		dimensions = in_dimensions;
	}
}
