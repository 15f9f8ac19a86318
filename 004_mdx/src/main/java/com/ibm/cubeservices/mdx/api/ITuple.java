package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * A tuple is one position on a result axis. getMembers() returns one member per hierarchy, in the
 * order the parent axis uses for its hierarchies.
 */
public interface ITuple {
    /**
     * This method is used to get the obtain the qualified members that make up this Tuple
     *
     * @return An array of Members that make up the IPosition. The members are ordered in the same way that the HierarchyIUsage objects in the parent Tuples are ordered. This may or may not be the same as the ordering in the ABCQuery object.
     * @throws MDXException Any problems generated
     */
    public IMember[] getMembers() throws MDXException;
}
