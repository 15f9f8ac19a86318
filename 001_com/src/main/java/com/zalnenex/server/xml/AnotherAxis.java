package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

/**
 * Axis class which represents the generic axis which is not defined.<br>
 * It gives a generic handling of axes to allow control to 'future' axes which might be added to the xml document structure created.<br>
 * <b>This class is used by the framework, it is not implementing an API</b>
 *  
 * @see IMultiDimensionalAxis
 */
public class AnotherAxis extends AbstractMultiDimensionalAxis
{
	/**
	 * Create a new axis with the given index and result set.
	 * @param axisIndex
	 * @param resultSet
	 * @param axisName - not used
	 * @param tupleName - not used
	 */
    public AnotherAxis(int axisIndex, IExtendedResultSet resultSet, String axisName, String tupleName)
    {
    	// The no-argument constructor runs first, then this overridden setAxisIndex replaces the
    	// name with "axis(n)".
    	this();
    	setAxisIndex(axisIndex);
    	setResultSet(resultSet);
    }
    
    /**
     * Create a new axis without index and result set.
     */
    public AnotherAxis()
    {
    	// set axis names
    	if ( ANOTHER_AXIS_NAME == null )
    	    axisName = new StringBuffer().append("axis(").append(getAxisIndex()).append(")").toString();
    	else
    	    axisName = ANOTHER_AXIS_NAME;
    	    
    	this.axisTupleRealName = ANOTHER_AXIS_TUPLE_NAME;
    }
    
    /**
     * Set the axis index of the axis.
     * This method also set an 'axis name' to the axis - 'axis(' index ')'.
     * For example in case of axis index == 7 the axis name will be axis(7).
     * @param axisIndexValue - the index of the axis.
     */
    public void setAxisIndex( int axisIndexValue )
    {
        // Overrides the inherited setter so that the reflective factory, which calls setAxisIndex,
        // always produces a name that matches the index.
        super.setAxisIndex(axisIndexValue);
        // set axis names
        super.setAxisName(new StringBuffer().append("axis(").append(axisIndexValue).append(")").toString());
    }
}
