package com.zalnenex.mdx.datamodel;

import com.ibm.cubeservices.mdx.common.MDXMessage;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.compiler.ScopedMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A level of a hierarchy and its members, in hierarchy order.
 */
public class DimLevel extends AbstractCubeSymbol {

    private DimHierarchy mHierarchy;

    private int mDepth;

    private String[] mPropertyNames;

    private ArrayList mMembers = new ArrayList();

    /**
     * The depth is the level's index in its hierarchy, 0 for the top level (the all level when
     * there is one). The unique name is the hierarchy's unique name, a dot, then the quoted level
     * name.
     */
    DimLevel(DimHierarchy hierarchy, String name, int depth, String[] propertyNames) {
        super(name, hierarchy.getUniqueName() + "." + MDXMessage.QuoteIdentifier(name));
        mHierarchy = hierarchy;
        mDepth = depth;
        mPropertyNames = propertyNames;
    }

    public DimHierarchy getHierarchy() {
        return mHierarchy;
    }

    /**
     * The level's position from the top of its hierarchy, counting from 0.
     *
     * @param belowAll count from the first level under the all level instead
     */
    public int getGeneration(boolean belowAll) {
        // Example: with an all level, the first level under it has depth 1 and generation 0 when
        // belowAll is set.
        return (belowAll && mHierarchy.hasAllLevel()) ? mDepth - 1 : mDepth;
    }

    int getDepth() {
        return mDepth;
    }

    /** The names of the attributes that each member of this level carries. */
    public String[] getPropertyNames() {
        // A copy, so callers cannot change the level's names.
        return mPropertyNames.clone();
    }

    void addMember(DimMember member) {
        mMembers.add(member);
    }

    /** The stored members of the level, without calculated ones. */
    public List getMembers() {
        // The live list; anything a caller adds becomes part of the level.
        return mMembers;
    }

    /**
     * Adds the members of this level to the list, followed by the calculated members that the
     * scope places on it.
     */
    public void appendMembers(boolean visible, ScopedMetadata scope, ArrayList list) throws CubeException {
        // Stored members come first, then calculated ones. Evaluator ranges and lag index into
        // this order.
        list.addAll(mMembers);
        mHierarchy.appendCalculatedMembers(this, scope, list);
    }
}
