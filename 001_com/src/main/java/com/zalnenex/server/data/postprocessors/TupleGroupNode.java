package com.zalnenex.server.data.postprocessors;

import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.NotFoundException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

/*
 * This class simply walks the grouped tuples and looks up their parent members.
 * Any gaps between the groups get filled with TupleGroup(parent, -1, -1) records.
 */
class TupleGroupNode
{
	private TupleGroup		mTupleGroup;
	private LinkedList	mChildren	= new LinkedList();

	private TupleGroupNode(TupleGroup tg) {
		mTupleGroup = tg;
	}

	/**
	 * Builds a forest over sibling groups, linking each one to its parent member so that
	 * descendants are placed under their ancestors.
	 */
	static TupleGroupNode buildTree(IMDMetaData mdmd, TupleGroup[] children, HashMap id2ParentCache) throws NotFoundException, BadConnectionException
	{
		TupleGroupNode root = new TupleGroupNode(null);
		HashMap memberToNode = new HashMap();

		// Get the minimum level of all the tuple groups
		// This will ensure that any tree changes done don't alter the leaf structure
		// This does mean that each leaf node should only have one Generation Level. If that
		// becomes an issue then we can pass in the leaf index, either in this method or based on
		// tuple length. Then force that index to be the location for tuple leaves.
		int level = 0;
		// Zero serves as "unset", so the smallest generation level among the children ends up in
		// level.
		for (int i = 0; i < children.length; i++) {
			int childLevel = children[i].getMember().getGenerationLevel();
			if (level == 0 || childLevel < level) {
				level = childLevel;
			}
		}

		for (int i = 0; i < children.length; i++) {
			addEntry(root, mdmd, children[i], level, memberToNode, id2ParentCache);
		}

		return root;
	}

	/**
	 * preAggressiveFirst visits a node before its children, otherwise after them; the root node
	 * holds a null group.
	 */
	void treeWalk(boolean preAggressiveFirst, Visitor visitor)
	{
		if (preAggressiveFirst) {
			visitor.visit(mTupleGroup);
		}
		ListIterator it = mChildren.listIterator();
		while (it.hasNext()) {
			TupleGroupNode child = (TupleGroupNode)it.next();
			child.treeWalk(preAggressiveFirst, visitor);
		}
		if (!preAggressiveFirst) {
			visitor.visit(mTupleGroup);
		}
	}

	interface Visitor
	{
		void visit(TupleGroup tupleGroup);
	}

	TupleGroup getTupleGroup()
	{
		return mTupleGroup;
	}

	private static TupleGroupNode addEntry(TupleGroupNode root, IMDMetaData mdmd, TupleGroup child, int level, HashMap memberToNode, HashMap id2ParentCache) throws NotFoundException, BadConnectionException {
		IMember memberToAdd = child.getMember();
		// Members at the minimum level, or at generation level 0, become top-level nodes and are
		// not looked up further.
		if (memberToAdd.getGenerationLevel() == level || memberToAdd.getGenerationLevel() == 0) {
			TupleGroupNode childNode = new TupleGroupNode(child);
			root.addChild(childNode);
			memberToNode.put(memberToAdd, childNode);
			return childNode;
		}

		IMember parentMember = lookupParentMember(mdmd, memberToAdd, id2ParentCache);
		TupleGroupNode parentNode = (TupleGroupNode)memberToNode.get(parentMember);
		if (parentNode == null) {
			// A missing parent is added recursively as a placeholder (-1, -1) so that gaps between
			// levels still form a chain up to the top level.
			parentNode = addEntry(root, mdmd, new TupleGroup(parentMember, -1, -1), level, memberToNode, id2ParentCache);
		}
		TupleGroupNode childNode = new TupleGroupNode(child);
		parentNode.addChild(childNode);
		memberToNode.put(memberToAdd, childNode);
		return childNode;
	}

	private static IMember lookupParentMember(IMDMetaData mdmd, IMember member, HashMap id2ParentCache) throws NotFoundException, BadConnectionException
	{
		IMember parent = (IMember) id2ParentCache.get(member);
		if (parent == null) {
			parent = mdmd.getParentOfMember(member);
			// A null parent is not cached, so a later call for the same member queries the
			// metadata again.
			if (parent != null) { 	// No parent, do not put in cache
				id2ParentCache.put(member, parent);
			}
		}
		return parent;
	}

	private TupleGroupNode addChild(TupleGroupNode child)
	{
		mChildren.addLast(child);
		return child;
	}

}
