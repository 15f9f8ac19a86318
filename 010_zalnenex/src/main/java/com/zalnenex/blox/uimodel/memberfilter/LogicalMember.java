/*
 * Represents the synthetic nodes of a LogicalDimension tree. A generation-0 root has hierarchy
 * parents as children, and each generation-1 hierarchy parent has that hierarchy's real root
 * members as children. Nodes are built only through the two package-level factories, which fill
 * the fields directly. Every node reports itself as a non-leaf, and the descendant queries return
 * empty arrays instead of walking the tree.
 */
package com.zalnenex.blox.uimodel.memberfilter;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.Member;

public class LogicalMember implements Member {
    private String displayName;

    private String uniqueName;

    private Member[] kids;

    /**
     * Neither factory assigns this, so getParent returns null for every node and a SIBLINGS
     * expression on one resolves to nothing.
     */
    private Member parent;

    private int generation;

    /**
     * Both factories set this to the logical dimension, so hierarchy parents also report the
     * logical dimension rather than their own hierarchy.
     */
    Dimension dimension;

    static LogicalMember createLogicalRoot(String logicalName, Member[] kids, Dimension logicHier) {
        LogicalMember curNode = new LogicalMember();
        curNode.displayName = logicalName;
        curNode.uniqueName = logicalName;
        curNode.kids = kids;
        curNode.generation = 0;
        curNode.dimension = logicHier;
        return curNode;

    }

    static LogicalMember createHierarchyParent(Dimension hier, Dimension logicHier) throws DataBloxBadConnectionException,
            MDBDataException {
        LogicalMember curNode = new LogicalMember();
        curNode.displayName = hier.getDisplayName();
        curNode.uniqueName = hier.getUniqueName();
        // The children are the hierarchy's real members and keep their own dimension, which is how
        // LogicalDimension reaches the underlying hierarchy from a node's first child.
        curNode.kids = hier.getRootMembers();
        curNode.generation = 1;
        curNode.dimension = logicHier;
        return curNode;

    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public int getGenerationLevel() {
        return generation;
    }

    public boolean isLeaf() {
        return false;
    }

    public Member getParent() {
        return parent;
    }

    public Member[] getChildren() throws DataBloxBadConnectionException, MDBDataException {
        return kids;
    }

    /**
     * Indexes kids directly, so an out-of-range index throws ArrayIndexOutOfBoundsException
     * instead of returning null.
     */
    public Member getChild(int i) throws DataBloxBadConnectionException, MDBDataException {
        return kids[i];
    }

    public Dimension getDimension() {
        return dimension;
    }

    public Member[] getAllDescendants() throws DataBloxBadConnectionException, MDBDataException {
        return new Member[0];
    }

    public Member[] getAllLeafDescendants() throws MDBDataException, DataBloxBadConnectionException {
        return new Member[0];
    }
}
