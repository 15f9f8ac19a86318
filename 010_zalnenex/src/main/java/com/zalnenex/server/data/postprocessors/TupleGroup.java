/*
 * Reorders a row axis's tuples so that each nesting level follows the member hierarchy. Runs of
 * adjacent tuples that share a member at a level become groups, nested one level per row level.
 * Each list of siblings is sorted by generation level and then rearranged by walking a
 * TupleGroupNode tree of parent members, in pre-order or post-order. The leaf groups then emit
 * their tuple indices to form a map from new position to original index.
 */
package com.zalnenex.server.data.postprocessors;

import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;

class TupleGroup {

    // This object may represent a root node of the tree, in which case
    // mMember will be null, mStart/mCount will be 0, and mChildren will
    // describe the level-0 (top-level) members.
    private IMember mMember;             // member corresponding to this group
    /**
     * Only the start and count of leaf groups are read when the indirection is built; parent
     * groups synthesized by TupleGroupNode carry -1 for both.
     */
    private int     mStart;              // start index in tuple array for this group
    private int     mCount;              // count        "
    private TupleGroup[] mChildren;      // children of this group, if any

    TupleGroup(IMember member, int start, int count) {
        mMember = member;
        mStart = start;
        mCount  = count;
    }

    // Accessors

    private void setChildren(TupleGroup[] children)
    { mChildren = children; }

    TupleGroup[] getChildren()
    { return mChildren; }

    int getCount()
    { return mCount; }

    IMember getMember()
    { return mMember; }

    int getStart()
    { return mStart; }

    public String toString() {
        return mMember == null ? "<root>" : 
               new StringBuffer().append(mMember.toString()).append('=').append(mStart).append(':').append(mCount).toString();
    }

    /**
     * Returns null when there are no row levels, or when the tuple order would not change.
     * Otherwise result[i] is the original index of the tuple shown at position i. Grouping merges
     * only adjacent equal members, so tuples must already be contiguous per member at every level.
     */
    static int[] buildAndSortGroups(ITuple[] tuples, 
            int numRowLevels, IMDMetaData metaData, boolean depthFirst) 
    throws NotFoundException, BadConnectionException {
        if (numRowLevels == 0)
            return null;
        final TupleGroup group = new TupleGroup(null, 0, 0);
        group.setChildren(buildGroup(tuples, numRowLevels, 0, 0, tuples.length));
        // Arrays.sort on objects is stable, so groups with equal generation keep their relative
        // order. Sorting in ascending order also puts the shallowest group first and the deepest
        // last, which TupleGroupNode.buildTree relies on.
        Comparator comparator = new Comparator() {
            public int compare(Object o1, Object o2) {
                TupleGroup g1 = (TupleGroup) o1;
                TupleGroup g2 = (TupleGroup) o2;
                IMember m1 = g1.getMember();
                IMember m2 = g2.getMember();
                return m1.getGenerationLevel() - m2.getGenerationLevel();
            }
        };
        group.sortChildren(comparator);
        // One parent-lookup cache is shared by every level, so a repeated member reuses the parent
        // already fetched from the metadata.
        group.buildTrees(depthFirst, metaData, new HashMap());
        int[] indirection = new int[tuples.length];
        // The one-element array acts as a write cursor shared by the whole recursion.
        group.buildIndirection(indirection, new int[1]);
        // Example: leaves B=2:1 then A=0:2 give [2,0,1]. Leaves left in their original order give
        // [0,1,2], and the method returns null.
        for (int i = 0; i < indirection.length; ++i)
            if (indirection[i] != i)
                return indirection;
        return null; // no change to order of tuples
    }

    private void buildIndirection(int[] indirection, int[] current) {
        if (mChildren != null) {
            for (int i = 0; i < mChildren.length; ++i)
                mChildren[i].buildIndirection(indirection, current);
        }
        else {
            // We're at a leaf; emit this group's tuple indices in their original order
            int limit = mStart + mCount;
            for (int i = mStart; i < limit; ++i)
                indirection[current[0]++] = i;
        }
    }

    private void sortChildren(Comparator comparator) {
        if (mChildren != null) {
            Arrays.sort(mChildren, comparator);
            for (int i = 0; i < mChildren.length; ++i)
                mChildren[i].sortChildren(comparator);
        }
    }

    /**
     * Rewrites this group's children in the order of a walk over their members' hierarchy, then
     * recurses so that each nested level is arranged the same way.
     */
    private void buildTrees(boolean depthFirst, IMDMetaData metaData, HashMap addressCache)
    throws NotFoundException, BadConnectionException {
        if (mChildren != null) {
            TupleGroupNode rootNode = TupleGroupNode.buildTree(metaData, mChildren, addressCache);
            final TupleGroup[] children = mChildren;
            final IdentityHashMap originals = new IdentityHashMap();
            for (int i = 0; i < children.length; ++i)
                originals.put(children[i], children[i]);
            rootNode.treeWalk(depthFirst, new TupleGroupNode.Visitor() {
                int index;
                public void visit(TupleGroup group) {
                    // Null entries come from the root node, and synthesized parent groups share a
                    // member with real siblings, so the visitor writes only the original groups,
                    // matched by identity, and expects exactly children.length of them.
                    if (group != null && originals.containsKey(group))
                        children[index++] = group;
                }
            });
            for (int i = 0; i < mChildren.length; ++i) {
                mChildren[i].buildTrees(depthFirst, metaData, addressCache);
            }
        }
    }

    /**
     * Splits tuples [start, start+max) into runs of equal members at this level, then recurses
     * into each run for the next level. Example: level-0 members A,A,B give A=0:2 and B=2:1, and
     * A's children are built from tuples 0 and 1 only. Returns null past the last level or for an
     * empty range, which marks leaves.
     */
    private static TupleGroup[] buildGroup(ITuple[] tuples, int numRowLevels, int level, int start, int max) {
        if (level == numRowLevels || max == 0)
            return null;
        int limit = start + max;
        ArrayList groups = new ArrayList();
        for (int i = start; i < limit;) {
            IMember[] members1 = tuples[i].getMembersNoCopy();
            IMember member = members1[level];
            int j = i + 1;
            for (; j < limit; ++j) {
                IMember[] members2 = tuples[j].getMembersNoCopy();
                if (!members2[level].equals(member))
                    break;
            }
            groups.add(new TupleGroup(member, i, j - i));
            i = j;
        }
        TupleGroup[] result = new TupleGroup[groups.size()];
        groups.toArray(result);
        for (int i = 0; i < result.length; ++i) {
            TupleGroup[] children = buildGroup(tuples, numRowLevels, level + 1, result[i].mStart, result[i].mCount);
            result[i].setChildren(children);
        }           
        return result;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TupleGroup other = (TupleGroup) obj;
        // Equality depends only on the member, so a synthesized parent group equals a real group
        // for the same member. This is why buildTrees matches the originals by identity.
        return mMember.equals(other.mMember);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return mMember.hashCode();
    }

}
