/*
 * Sets the axis name "pages" and tuple real name "page"; the two-argument constructor applies
 * these before setting its index and result set.
 */
package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

  public class PagesAxis extends AbstractMultiDimensionalAxis {

    public PagesAxis(int axisIndex, IExtendedResultSet resultSet) {
        this();
        setAxisIndex(axisIndex);
        setResultSet(resultSet);
    }

    public PagesAxis() {
        axisName = "pages";
        axisTupleRealName = "page";
    }

}
