package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.datamodel.AxisTuple;

/**
 * The tuples of one axis, listed.
 */
public class EnumeratedAxis {

    private boolean mNonEmpty;

    private AxisTuple[] mTuples;

    /**
     * @param nonEmpty drop the tuples whose cells are all empty
     */
    public EnumeratedAxis(boolean nonEmpty, AxisTuple[] tuples) {
        mNonEmpty = nonEmpty;
        // The array is kept as given; its order is the order of positions on the axis.
        mTuples = tuples;
    }

    public boolean isNonEmpty() {
        return mNonEmpty;
    }

    public AxisTuple[] getTuples() {
        return mTuples;
    }
}
