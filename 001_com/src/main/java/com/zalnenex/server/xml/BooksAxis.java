package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

/**
 * Axis implementation for books axis.
 * @see IMultiDimensionalAxis
 */
public class BooksAxis extends AbstractMultiDimensionalAxis
{
	/**
	 * Create a new axis with the given index and result set.
	 * @param axisIndex
	 * @param resultSet
	 */
    public BooksAxis(int axisIndex, IExtendedResultSet resultSet)
    {
    	// The names are set before setResultSet, and the index is set first because tuple
    	// generation reads it.
    	this();
    	setAxisIndex(axisIndex);
    	setResultSet(resultSet);
    }
    
    /**
     * Create a new axis without index and result set.
     */
    public BooksAxis()
    {
    	// set axis names
    	this.axisName = BOOKS_AXIS_NAME;
    	// The factory registry has no entry for this class, so it is created only when registered
    	// or constructed directly.
    	this.axisTupleRealName = BOOKS_AXIS_TUPLE;
    }
}
