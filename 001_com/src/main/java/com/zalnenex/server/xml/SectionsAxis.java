package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

  /**
   * Axis named "sections"; each coordinate along it is written as a "section" element.
   */
  public class SectionsAxis extends AbstractMultiDimensionalAxis {

    /**
     * Unlike the other axes, this constructor does not store the index or the result set.
     */
    public SectionsAxis(int axisIndex, IExtendedResultSet resultSet) {
        this();
    }

    public SectionsAxis() {
        axisName = "sections";
        axisTupleRealName = "section";
    }

}
