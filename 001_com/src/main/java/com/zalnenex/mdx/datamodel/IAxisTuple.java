package com.zalnenex.mdx.datamodel;

/**
 * A tuple on an axis of a result.
 */
public interface IAxisTuple {

    /**
     * The tuple this object stands for on its axis.
     */
    AxisTuple getAxisTuple();
}
