package com.zalnenex.mdx.datamodel;

import com.ibm.cubeservices.mdx.common.MDXMessage;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.compiler.ScopedMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A hierarchy of a cube (one per dimension, and one for the measures): its levels, its optional
 * all member, and its members in hierarchy order.
 */
public class DimHierarchy extends AbstractCubeSymbol {

    /**
     * Index of this hierarchy's slot in an evaluator coordinate. The measures hierarchy takes the
     * last slot.
     */
    private int mDimNumber;

    private boolean mIsMeasure;

    /**
     * Levels in depth order. When there is an all level it sits at index 0, which getLevels(true)
     * and getGeneration(true) rely on.
     */
    private ArrayList mLevels = new ArrayList();

    /**
     * Null when the hierarchy has no all level; hasAllLevel tests exactly this.
     */
    private DimMember mAllMember;

    /**
     * Top stored members. When an all member exists they are also its children.
     */
    private ArrayList mRoots = new ArrayList();

    private DimMember mDefaultMember;

    /** Calculated members of the cube definition that belong to this hierarchy. */
    private ArrayList mCalculated = new ArrayList();

    DimHierarchy(String name, int dimNumber, boolean isMeasure) {
        super(name, MDXMessage.QuoteIdentifier(name));
        mDimNumber = dimNumber;
        mIsMeasure = isMeasure;
    }

    /** The position of the hierarchy in the cube; the measures come after all dimensions. */
    public int getDimNumber() {
        return mDimNumber;
    }

    public boolean isMeasure() {
        return mIsMeasure;
    }

    public boolean hasAllLevel() {
        return mAllMember != null;
    }

    /**
     * @param belowAll leave out the all level
     */
    public DimLevel[] getLevels(boolean belowAll) {
        // subList is only a view; toArray copies it, so callers always get a new array.
        List levels = (belowAll && hasAllLevel()) ? mLevels.subList(1, mLevels.size()) : mLevels;
        return (DimLevel[]) levels.toArray(new DimLevel[levels.size()]);
    }

    DimLevel addLevel(String name, String[] propertyNames) {
        // The depth is the level's index, so levels must be added from the top down.
        DimLevel level = new DimLevel(this, name, mLevels.size(), propertyNames);
        mLevels.add(level);
        return level;
    }

    /** Adds the all level and its member; must come before any other level. */
    void addAllLevel(String allMemberName) {
        // Must run before any other addLevel, so that the all level gets depth 0.
        DimLevel level = addLevel("(All)", new String[0]);
        // The all member has no parent and no key or attribute values. Its unique name is the
        // hierarchy's unique name, a dot, then the quoted name.
        mAllMember = new DimMember(level, null, allMemberName, getUniqueName() + "." + MDXMessage.QuoteIdentifier(allMemberName), new Object[0], new Object[0]);
        level.addMember(mAllMember);
    }

    public DimMember getAllMember() {
        return mAllMember;
    }

    /** The members of the first level under the all member. */
    public List getRootMembers() {
        return mRoots;
    }

    /** Creates a stored member under the given parent, or at the top when parent is null. */
    DimMember createMember(DimLevel level, DimMember parent, String name, Object[] key, Object[] props) {
        // Unique names chain down the tree: the parent's unique name (or the hierarchy's, for a
        // top member), a dot, then the quoted member name.
        String prefix = (parent == null) ? getUniqueName() : parent.getUniqueName();
        // A top member records the all member as its parent when there is one, so parent walks end
        // at the all member.
        DimMember m = new DimMember(level, parent != null ? parent : mAllMember, name, prefix + "." + MDXMessage.QuoteIdentifier(name), key, props);
        level.addMember(m);
        if (parent != null)
            parent.addChild(m);
        else {
            // A top member goes into the roots and also under the all member. assignOrdinals
            // starts from the all member when it exists, so each root is numbered once.
            mRoots.add(m);
            if (mAllMember != null)
                mAllMember.addChild(m);
        }
        return m;
    }

    /** Numbers the members in hierarchy order: each member before its children. */
    void assignOrdinals() {
        // A one-element array lets the recursion share one counter. Example: all member 0, first
        // root 1, its first child 2, then that child's children, before the second root.
        int[] next = new int[1];
        if (mAllMember != null)
            number(mAllMember, next);
        else {
            // Without an all member each root tree is numbered in turn, in creation order. Members
            // created after this call keep ordinal 0 until it runs again.
            for (int i = 0; i < mRoots.size(); i++)
                number((DimMember) mRoots.get(i), next);
        }
    }

    private static void number(DimMember m, int[] next) {
        m.setOrdinal(next[0]++);
        List children = m.getChildren();
        for (int i = 0; i < children.size(); i++)
            number((DimMember) children.get(i), next);
    }

    void setDefaultMember(DimMember m) {
        mDefaultMember = m;
    }

    /** The member a query takes for this hierarchy when it names none. */
    public DimMember getDefaultDimMember() {
        // Fallback order: explicit default, then the all member, then the first root. The result
        // is null only when the hierarchy has no members.
        if (mDefaultMember != null)
            return mDefaultMember;
        if (mAllMember != null)
            return mAllMember;
        return mRoots.isEmpty() ? null : (DimMember) mRoots.get(0);
    }

    void addCalculatedMember(DimMember m) {
        mCalculated.add(m);
    }

    /** Adds the calculated members that sit on the level, from the cube and from the scope. */
    void appendCalculatedMembers(DimLevel level, ScopedMetadata scope, List list) throws CubeException {
        List all = allCalculated(scope);
        for (int i = 0; i < all.size(); i++) {
            DimMember m = (DimMember) all.get(i);
            if (m.getLevel() == level)
                list.add(m);
        }
    }

    /** Adds the calculated members placed under the given member. */
    void appendCalculatedChildren(DimMember parent, ScopedMetadata scope, List list) throws CubeException {
        List all = allCalculated(scope);
        for (int i = 0; i < all.size(); i++) {
            DimMember m = (DimMember) all.get(i);
            if (m.getParent() == parent)
                list.add(m);
        }
    }

    /**
     * Without a scope the cube's own list is returned rather than a copy, so callers must only
     * read it. With a scope a new list holds the cube's members first.
     */
    private List allCalculated(ScopedMetadata scope) throws CubeException {
        if (scope == null)
            return mCalculated;
        ArrayList all = new ArrayList(mCalculated);
        all.addAll(scope.getCalculatedMembers(this));
        return all;
    }

    /**
     * Finds what the parts of a qualified name, after the hierarchy's own, stand for: a member by
     * its path from the top (the all member may start the path), a level by its name, or a member
     * by its level and name path.
     *
     * @return the hierarchy, level or member, or null when nothing matches
     */
    public AbstractCubeSymbol lookup(String[] parts, int from, ScopedMetadata scope) throws CubeException {
        // No parts remain, so the name is the hierarchy itself.
        if (from >= parts.length)
            return this;
        List all = allCalculated(scope);
        // Calculated members match on their whole quoted name, ignoring case, before any stored
        // member is tried.
        String full = MDXMessage.QuoteIdentifier(parts);
        for (int i = 0; i < all.size(); i++) {
            DimMember m = (DimMember) all.get(i);
            if (m.getUniqueName().equalsIgnoreCase(full))
                return m;
        }
        List candidates = mRoots;
        int p = from;
        // The all member's name may lead a member path; it is skipped before the roots are walked.
        if (mAllMember != null && parts[p].equalsIgnoreCase(mAllMember.getName())) {
            if (p == parts.length - 1)
                return mAllMember;
            p++;
        }
        // A member path from the top is tried before level names, so a top member named like a
        // level hides that level.
        DimMember found = walk(candidates, parts, p, all);
        if (found != null)
            return found;
        for (int i = 0; i < mLevels.size(); i++) {
            DimLevel level = (DimLevel) mLevels.get(i);
            // A level name is matched against parts[from], never after the all member.
            if (level.getName().equalsIgnoreCase(parts[from])) {
                if (from == parts.length - 1)
                    return level;
                // A level followed by more parts: the path is walked from that level's members.
                return walk(level.getMembers(), parts, from + 1, all);
            }
        }
        // A member may also be named by its own name alone, the first in hierarchy order.
        for (int i = 0; i < mLevels.size() && from == parts.length - 1; i++) {
            List members = ((DimLevel) mLevels.get(i)).getMembers();
            for (int j = 0; j < members.size(); j++) {
                if (((DimMember) members.get(j)).getName().equalsIgnoreCase(parts[from]))
                    return (DimMember) members.get(j);
            }
        }
        return null;
    }

    /**
     * At each step a stored candidate matches first, then a calculated member whose parent is the
     * member matched so far. On the first step that parent is null. The first match wins.
     */
    private static DimMember walk(List candidates, String[] parts, int p, List calculated) {
        DimMember current = null;
        for (; p < parts.length; p++) {
            DimMember next = null;
            for (int i = 0; i < candidates.size() && next == null; i++) {
                DimMember c = (DimMember) candidates.get(i);
                if (c.getName().equalsIgnoreCase(parts[p]))
                    next = c;
            }
            for (int i = 0; i < calculated.size() && next == null; i++) {
                DimMember c = (DimMember) calculated.get(i);
                if (c.getParent() == current && c.getName().equalsIgnoreCase(parts[p]))
                    next = c;
            }
            if (next == null)
                return null;
            current = next;
            // The next step searches only the matched member's stored children; calculated ones
            // come from the list above.
            candidates = next.getChildren();
        }
        return current;
    }
}
