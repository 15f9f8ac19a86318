package com.zalnenex.mdx.datamodel;

import java.util.Arrays;

/**
 * A tuple: one member from each of some hierarchies.
 */
public class AxisTuple implements IAxisTuple {

    private DimMember[] mMembers;

    public AxisTuple(DimMember[] members) {
        // The array is kept, not copied, so changing it later changes equals() and hashCode().
        mMembers = members;
    }

    public AxisTuple getAxisTuple() {
        return this;
    }

    public DimMember[] getDimMembers() {
        return mMembers;
    }

    public boolean equals(Object o) {
        // Members are compared in order, so the same members in another order are a different
        // tuple.
        return (o instanceof AxisTuple) && Arrays.equals(mMembers, ((AxisTuple) o).mMembers);
    }

    public int hashCode() {
        return Arrays.hashCode(mMembers);
    }

    public String toString() {
        return Arrays.asList(mMembers).toString();
    }
}
