package com.zalnenex.blox.data.mdb;

import com.zalnenex.server.data.IAxis;

/**
 * Implementation of Axis.
 */
public class AxisImpl implements Axis {

    private int index;
    private Tuple[] tuples;
    private AxisDimension[] dimensions;
    private MDBResultSet resultSet;
    private IAxis axis;

    /**
     * A null peer axis gives an empty axis with no dimensions or tuples. Otherwise both arrays are
     * sized from the peer but left null, and each entry is built on first access.
     */
    protected AxisImpl(IAxis axis, int index, MDBResultSet resultSet) {
        this.axis = axis;
        this.index = index;
        this.resultSet = resultSet;
        if (axis == null) {
            this.dimensions = new AxisDimension[0];
            this.tuples = new Tuple[0];
        } else {
            this.dimensions = new AxisDimension[axis.getNestedDimensionCount()];
            this.tuples = new Tuple[axis.getTupleCount()];
        }
    }

    /**
     * Get the containing ResultSet.
     */
    public MDBResultSet getResultSet() {
        return resultSet;
    }

    /**
     * Get the number of dimensions.
     */
    public int getDimensionCount() {
        return dimensions.length;
    }

    /**
     * Get Dimension by ordinal index.
     * @param index the index (0 to getDimensionCount() - 1)
     * @return Dimension or null if index out of bounds
     */
    public AxisDimension getDimension(int index) {
        // An out-of-range index returns null rather than throwing. Each wrapper is made once and
        // reused, so callers always get the same object for an index.
        if ((index >= 0) && (index < dimensions.length)) {
            if (dimensions[index] == null) {
                dimensions[index] = new AxisDimensionImpl(
                    axis.getDimensions()[index], index, this);
            }
            return dimensions[index];
        } else {
            return null;
        }
    }

    /**
     * Fills every slot, then returns the internal array itself rather than a copy, so changes to
     * the returned array change this axis.
     */
    public AxisDimension[] getDimensions() {
        int l = dimensions.length;
        for(int i=0; i<l; i++) {
            getDimension(i);
        }
        return dimensions;
    }

    /**
     * Get the number of tuples.
     */
    public int getTupleCount() {
        return tuples.length;
    }

    /**
     * Get all Tuples on this axis.
     */
    public Tuple[] getTuples() {
        // Forces every tuple to be created, so the returned array has no null entries.
        for(int i=0; i<getTupleCount(); i++) {
            getTuple(i);
        }
        return tuples;
    }

    /**
     * Get Tuple by ordinal index.
     * @param index the index (0 to getTupleCount() - 1)
     * @return Tuple or null if index out of bounds
     */
    public Tuple getTuple(int index) {
        if ((index >= 0) && (index < tuples.length)) {
            if (tuples[index] == null) {
                tuples[index] = new TupleImpl(axis.getTuple(index), index, this);
            }
            return tuples[index];
        } else {
            return null;
        }
    }

    /**
     * Get Tuple by "value path" from each dimension which makes up
     * this tuple.
     * @param value the follow an entry in the "value path"
     * @return Tuple or null if there is no tuple that matches the
     * passed in array.
     */
    public Tuple getTuple(String[] value) {

        // A linear scan that creates every tuple it visits on the way. The first match in index
        // order wins.
        for(int i=0; i<tuples.length; i++) {

            // Look through the tuples until we find one that equals
            // the passed in value.
            TupleImpl thisTuple = (TupleImpl)getTuple(i);

            if (thisTuple.equals(value)) {
                return thisTuple;
            }
        }
        return null;
    }




    /**
     * Get the index of this axis.
     * @return the index (start at 0)
     */
    public int getIndex() {
        return index;
    }

}
