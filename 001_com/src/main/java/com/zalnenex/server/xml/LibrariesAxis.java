/*
 * Sets the axis name "libraries" and tuple real name "library"; the two-argument constructor
 * applies these before setting its index and result set.
 */
package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

public class LibrariesAxis extends AbstractMultiDimensionalAxis {

    public LibrariesAxis(int axisIndex, IExtendedResultSet resultSet) {
        this();
        setAxisIndex(axisIndex);
        setResultSet(resultSet);
    }

    public LibrariesAxis() {
        axisName = "libraries";
        axisTupleRealName = "library";
    }

}
