package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

  /**
   * Axis named "sections"; each coordinate along it is written as a "section" element.
   */
  public class SectionsAxis extends AbstractMultiDimensionalAxis {

    /**
     * The index is set before setResultSet, which builds tuples for this index.
     */
    public SectionsAxis(int axisIndex, IExtendedResultSet resultSet) {
        this();
        setAxisIndex(axisIndex);
        setResultSet(resultSet);
    }

    public SectionsAxis() {
        axisName = "sections";
        axisTupleRealName = "section";
    }

}
