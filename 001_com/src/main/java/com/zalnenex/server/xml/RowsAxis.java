/*
 * Sets the axis name "rows" and tuple real name "row"; the two-argument constructor applies these
 * before setting its index and result set.
 */
package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

  public class RowsAxis extends AbstractMultiDimensionalAxis {

    public RowsAxis(int axisIndex, IExtendedResultSet resultSet) {
        this();
        setAxisIndex(axisIndex);
        setResultSet(resultSet);
    }

    public RowsAxis() {
        axisName = "rows";
        axisTupleRealName = "row";
    }

}
