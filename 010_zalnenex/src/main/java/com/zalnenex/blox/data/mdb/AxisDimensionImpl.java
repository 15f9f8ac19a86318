package com.zalnenex.blox.data.mdb;

import com.zalnenex.server.data.IDimension;

/**
 * Implementation of AxisDimension.
 */
public class AxisDimensionImpl implements AxisDimension {

    /**
     * The names and the type are read from the wrapped peer dimension on every call. Only the
     * index and the containing axis are held here.
     */
    private IDimension dimension;
    private int index;
    private Axis axis;

    /**
     * The index is the position within the axis and is stored as given, with no range check.
     */
    protected AxisDimensionImpl(IDimension dimension, int index, Axis axis) {
        this.dimension = dimension;
        this.index = index;
        this.axis = axis;
    }

    /**
     * Get the containing Axis.
     */
    public Axis getAxis() {
        return axis;
    }

    /**
     * Get the index of this Dimension within its Axis.
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get the unique name of this Dimension.
     */
    public String getUniqueName() {
        return dimension.getUniqueName();
    }

    /**
     * Get the display name of this Dimension.
     */
    public String getDisplayName() {
        return dimension.getName();
    }

    /**
     * Get the type of this Dimension
     */
    public int getType() {
        return dimension.getType();
    }

}
