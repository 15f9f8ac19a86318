package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.compiler.ScopedMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A member of a hierarchy. A stored member is identified in the relational source by the key
 * values of its own level and those of its ancestors; a calculated member carries an MDX
 * expression instead.
 */
public class DimMember extends AbstractCubeSymbol {

    /** Relations for getRelationsOf, to be combined. */
    public static final int CHILDREN = 1;
    public static final int SIBLINGS = 2;
    public static final int PARENT = 4;
    public static final int SELF = 8;
    public static final int DESCENDANTS = 16;
    /**
     * Each value is its own bit, so CHILDREN | SELF is 9.
     */
    public static final int ANCESTORS = 32;

    private DimLevel mLevel;

    /**
     * For a top member this is the all member when the hierarchy has one, otherwise null.
     */
    private DimMember mParent;

    private ArrayList mChildren = new ArrayList();

    /**
     * Empty for the all member and for calculated members.
     */
    private Object[] mKey;

    private Object[] mPropertyValues;

    /**
     * Set by the hierarchy's assignOrdinals. It stays 0 before that, and for calculated members.
     */
    private int mOrdinal;

    // Calculated members only.
    private Object mFormula;

    /**
     * When a cell holds several calculated members, the one with the highest solve order is
     * computed.
     */
    private int mSolveOrder;

    DimMember(DimLevel level, DimMember parent, String name, String uniqueName, Object[] key, Object[] propertyValues) {
        super(name, uniqueName);
        mLevel = level;
        mParent = parent;
        mKey = key;
        mPropertyValues = propertyValues;
    }

    /**
     * A calculated member.
     *
     * @param formula the compiled expression that computes the member's cells
     */
    public DimMember(DimLevel level, DimMember parent, String name, String uniqueName, Object formula, int solveOrder) {
        // Attribute values are one null per attribute of the level, so they line up with
        // getPropertyNames().
        this(level, parent, name, uniqueName, new Object[0], new Object[level.getPropertyNames().length]);
        mFormula = formula;
        mSolveOrder = solveOrder;
    }

    public DimLevel getLevel() {
        return mLevel;
    }

    public DimHierarchy getHierarchy() {
        return mLevel.getHierarchy();
    }

    public DimMember getParent() {
        return mParent;
    }

    /** The stored children, in hierarchy order. */
    public List getChildren() {
        return mChildren;
    }

    void addChild(DimMember child) {
        mChildren.add(child);
    }

    /** The key values of this member's own level. */
    public Object[] getKey() {
        return mKey;
    }

    /** Position of the member in its hierarchy, in hierarchy order. */
    public int getOrdinal() {
        return mOrdinal;
    }

    void setOrdinal(int ordinal) {
        mOrdinal = ordinal;
    }

    public boolean isMeasure() {
        return getHierarchy().isMeasure();
    }

    public boolean isCalculated() {
        // A non-null formula is what marks a member as calculated.
        return mFormula != null;
    }

    public Object getFormula() {
        return mFormula;
    }

    public int getSolveOrder() {
        return mSolveOrder;
    }

    /** True when the member has no children. */
    public boolean isNonNullLeaf(boolean includeCalculated) {
        return mChildren.isEmpty();
    }

    /** The values of the level's attributes for this member, in the order of getPropertyNames(). */
    public Object[] getPropertyValues() {
        // A copy, so the member's values cannot be changed through the result.
        return mPropertyValues.clone();
    }

    /**
     * Adds the members related to this one to the list: any combination of CHILDREN, SIBLINGS
     * (which hold the member itself), PARENT, SELF, DESCENDANTS and ANCESTORS, in that order.
     * Calculated members that the scope places under a member count among its children.
     */
    public void getRelationsOf(int relations, boolean visible, ScopedMetadata scope, ArrayList list) throws CubeException {
        // Members are appended in the order of these tests, and nothing is deduplicated. For
        // example, SIBLINGS | SELF adds the member twice.
        if ((relations & CHILDREN) != 0)
            appendChildren(scope, list);
        if ((relations & SIBLINGS) != 0) {
            // A member with no parent takes its whole level as its siblings, calculated members
            // included.
            if (mParent != null)
                mParent.appendChildren(scope, list);
            else
                mLevel.appendMembers(visible, scope, list);
        }
        if ((relations & PARENT) != 0 && mParent != null)
            list.add(mParent);
        if ((relations & SELF) != 0)
            list.add(this);
        if ((relations & DESCENDANTS) != 0)
            appendDescendants(scope, list);
        if ((relations & ANCESTORS) != 0) {
            // The nearest ancestor comes first, up to the top member (the all member if there is
            // one).
            for (DimMember m = mParent; m != null; m = m.mParent)
                list.add(m);
        }
    }

    private void appendChildren(ScopedMetadata scope, ArrayList list) throws CubeException {
        list.addAll(mChildren);
        // Stored children come first, then the calculated members placed under this one.
        getHierarchy().appendCalculatedChildren(this, scope, list);
    }

    private void appendDescendants(ScopedMetadata scope, ArrayList list) throws CubeException {
        // Depth-first pre-order: each child is followed by its own descendants before the next
        // child.
        ArrayList children = new ArrayList();
        appendChildren(scope, children);
        for (int i = 0; i < children.size(); i++) {
            DimMember c = (DimMember) children.get(i);
            list.add(c);
            c.appendDescendants(scope, list);
        }
    }

    /** Whether this member is the given one or lies under it. */
    public boolean isDescendantOf(DimMember ancestor) {
        // Starts at the member itself, so a member counts as its own descendant.
        for (DimMember m = this; m != null; m = m.mParent) {
            if (m == ancestor)
                return true;
        }
        return false;
    }
}
