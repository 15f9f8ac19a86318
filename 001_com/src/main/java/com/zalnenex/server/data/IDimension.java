package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Type constants are sparse: values 3 to 5 are not defined here.
 */
public interface IDimension extends Serializable
{
    /**
     * Returned by getType for a dimension with default properties.
     */
    static final int UNKNOWN_DIMENSION_TYPE = -1;
    static final int NORMAL_DIMENSION = 0;
    static final int MEASURES_DIMENSION = 1;
    static final int TIME_DIMENSION = 2;
    static final int ATTR_DIMENSION = 6;
    static final int CALC_ATTR_DIMENSION = 7;

    /**
    * Returns the dimension name.
    */
    String getName();

    /**
     * Returns a unique name used to reference the dimension for communication
     * with the datasource.
     */
    String getUniqueName();

    /**
     * Returns the type of dimension. Type indicate the capabilities of the
     * dimension for example the time dimension has the possibility to Year to
     * date calculation.  This function returns UNKNOWN_DIMENSION_TYPE when a
     * dimension has the properties of a default dimension
     */
    int getType();

    /**
     * Returns the cube object that is holding the dimension.  This function can
     * return null if the cube is ommited.
     */
    ICube getCube();


    /**
     * Tells if the parameter "dim" is really this Dimension.
     * Compares by dimension name, unique name, and unique name including cube if available.
     */
    boolean isEqualDimension(String dim);

}
