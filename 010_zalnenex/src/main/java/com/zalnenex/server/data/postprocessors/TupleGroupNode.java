/*
 * Arranges sibling tuple groups into a tree that follows their members' parent chain, so that they
 * can be walked in hierarchy order. Groups at the shallowest generation hang off a root node that
 * holds no group. Deeper groups hang under their parent's node, and a parent missing from the list
 * gets a synthesized group whose start and count are -1. Parent lookups go through a cache map
 * supplied by the caller.
 */
package com.zalnenex.server.data.postprocessors;

import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

class TupleGroupNode {

    private TupleGroup mTupleGroup;
    private LinkedList mChildren = new LinkedList();

    private TupleGroupNode(TupleGroup tupleGroup)
    { mTupleGroup = tupleGroup; }

    static TupleGroupNode buildTree(IMDMetaData metaData, TupleGroup[] tupleGroups, HashMap addressCache)
    throws NotFoundException, BadConnectionException {
        ArrayList[] generations = new ArrayList[tupleGroups[tupleGroups.length - 1].getMember().getGenerationLevel() + 1];
        for (int i = 0; i < generations.length; ++i)
            generations[i] = new ArrayList();
        TupleGroupNode rootNode = new TupleGroupNode(null);
        HashMap memberTable = new HashMap();
        // The input must be sorted by ascending generation level. The first group sets the
        // generation that attaches to the root, and parents that appear as groups are entered
        // before their children.
        int start = tupleGroups[0].getMember().getGenerationLevel();
        for (int i = 0; i < tupleGroups.length; ++i) {
            addEntry(rootNode, metaData, tupleGroups[i], start, memberTable, addressCache);
        }
        return rootNode;
    }

    interface Visitor {
        void visit(TupleGroup tupleGroup);
    }

    void treeWalk(boolean depthFirst, Visitor visitor) {
        // True gives pre-order (a node before its children) and false gives post-order. The root
        // is visited as well, with a null group.
        if (depthFirst == true)
            visitor.visit(mTupleGroup);
        for (Iterator it = mChildren.iterator(); it.hasNext(); )
            ((TupleGroupNode) it.next()).treeWalk(depthFirst, visitor);
        if (depthFirst == false)
            visitor.visit(mTupleGroup);
    }

    TupleGroup getTupleGroup()
    { return mTupleGroup; }

    private static TupleGroupNode addEntry(TupleGroupNode rootNode, IMDMetaData metaData, TupleGroup tupleGroup, int start, HashMap memberTable, HashMap addressCache) 
    throws NotFoundException, BadConnectionException {
        IMember member = tupleGroup.getMember();
        int generation = member.getGenerationLevel();
        if (generation == start) {
            TupleGroupNode entry = new TupleGroupNode(tupleGroup);
            rootNode.addChild(entry);
            memberTable.put(member, entry);
            return entry;
        }
        IMember parent = lookupParentMember(metaData, member, addressCache);
        TupleGroupNode parentEntry = (TupleGroupNode) memberTable.get(parent);
        // A parent absent from the table is added recursively, which creates any missing ancestors
        // up to the starting generation.
        if (parentEntry == null) {
            parentEntry = addEntry(rootNode, metaData, new TupleGroup(parent, -1, -1), start, memberTable, addressCache);
        }
        TupleGroupNode entry = new TupleGroupNode(tupleGroup);
        parentEntry.addChild(entry);
        memberTable.put(member, entry);
        return entry;
    }

    private static IMember lookupParentMember(IMDMetaData metaData, IMember childMember, HashMap addressCache)
    throws NotFoundException, BadConnectionException {
        // The cache maps each child member to its parent and is shared by the caller across every
        // level.
        IMember parent = (IMember) addressCache.get(childMember);
        if (parent == null) {
            parent = metaData.getParentOfMember(childMember);
            addressCache.put(childMember, parent);
        }
        return parent;
    }

    private TupleGroupNode addChild(TupleGroupNode child) {
        mChildren.addLast(child);
        return child;
    }

}
