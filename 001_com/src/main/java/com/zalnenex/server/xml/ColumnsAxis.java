package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

/**
 * Axis implementation for columns axis.
 * @see IMultiDimensionalAxis
 */
public class ColumnsAxis extends AbstractMultiDimensionalAxis
{
	/**
	 * Create a new axis with the given index and result set.
	 * @param axisIndex
	 * @param resultSet
	 */
    public ColumnsAxis(int axisIndex, IExtendedResultSet resultSet)
    {
    	// The index must be set before setResultSet, which builds tuples for this index.
    	this();
    	setAxisIndex(axisIndex);
    	setResultSet(resultSet);
    }
    
    /**
     * Create a new axis without index and result set.
     */
    public ColumnsAxis()
    {
    	// set axis names
    	this.axisName = COLUMNS_AXIS_NAME;
    	// Registered for index 0; axis 0 is therefore created reflectively as this class.
    	this.axisTupleRealName = COLUMNS_AXIS_TUPLE;
    }
}
