package com.zalnenex.blox.data.mdb;

/**
 * An object describing a dimension of an axis within a ResultSet.
 */
public interface AxisDimension {

    /**
     * Type codes as returned by getType(). Dimension declares the same values, so keep the two
     * lists in step.
     */
    int UNKNOWN_DIMENSION_TYPE = -1;
    int NORMAL_DIMENSION = 0;
    int MEASURES_DIMENSION = 1;
    int TIME_DIMENSION = 2;
    int ATTR_DIMENSION = 6;
    int CALC_ATTR_DIMENSION = 7;

    /**
     * Return the containing Axis.
     */
    Axis getAxis();

    /**
     * Get the index of this Dimension within its Axis.
     * @return the index
     */
    int getIndex();

    /**
     * Get the unique name of this Dimension.
     */
    String getUniqueName();

    /**
     * Get the display name of this Dimension.
     */
    String getDisplayName();

    /**
     * Get the type of this Dimension
     */
    int getType();

}
