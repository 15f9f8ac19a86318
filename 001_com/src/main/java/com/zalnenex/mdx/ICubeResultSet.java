package com.zalnenex.mdx;

import com.zalnenex.mdx.datamodel.IAxisTuple;

/**
 * Receives the result of an executed query: first its size is checked, then the axes and the
 * slicer are handed over, then each cell value by its index on every axis.
 */
public interface ICubeResultSet {

    /** Rejects a result that is too large, before any cell is computed. */
    void checkResultSetSize(IAxisTuple[][] axes) throws CubeException;

    /**
     * @param axes the tuples of each axis, in axis order
     * @param slicer the slicer tuple, or null
     * @param props the member properties asked for
     */
    void setMetaData(CubeInstance cubeInstance, IAxisTuple[][] axes, IAxisTuple slicer, PropertyName[] props) throws CubeException;

    /**
     * @param indexes one position per axis (column first), or a single 0 without axes
     * @param value a Number, a String, an IErrorValue, or null for an empty cell
     */
    void setResultValue(int[] indexes, Object value) throws IndexOutOfBoundsException;
}
