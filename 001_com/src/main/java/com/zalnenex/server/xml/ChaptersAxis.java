package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

public class ChaptersAxis extends AbstractMultiDimensionalAxis
{
	/**
	 * Create a new axis with the given index and result set.
	 * @param axisIndex
	 * @param resultSet
	 */
    public ChaptersAxis(int axisIndex, IExtendedResultSet resultSet)
    {
    	// The index must be set before setResultSet, which builds tuples for this index.
    	this();
    	setAxisIndex(axisIndex);
    	setResultSet(resultSet);
    }
    
    /**
     * Create a new axis without index and result set.
     */
    public ChaptersAxis()
    {
    	// set axis names
    	this.axisName = CHAPTERS_AXIS_NAME;
    	// Registered for index 4 in the base class's static table.
    	this.axisTupleRealName = CHAPTERS_AXIS_TUPLE;
    }
}
