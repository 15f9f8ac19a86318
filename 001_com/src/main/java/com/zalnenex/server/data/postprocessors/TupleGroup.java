/*
 * Works out a new order for tuples whose members already sit in runs of equal values. buildGroup
 * splits the tuple range into nested runs of equal members, one tree level per member position,
 * down to the given depth. At each level the sibling runs are sorted by generation level, then put
 * in the order of a parent-member tree walk from TupleGroupNode. buildIndirection reads the leaves
 * in order and lists each tuple's original index, and null is returned when depth is zero or
 * nothing moved.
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

class TupleGroup
{

	private IMember		mMember;
	/**
	 * Start and count give this group's range in the tuple array; TupleGroupNode creates
	 * placeholder groups with both set to -1, which cover no tuples.
	 */
	private int			mStart;
	private int			mCount;
	/**
	 * Null at the deepest level, which makes the group a leaf that buildIndirection reads.
	 */
	private TupleGroup[]		mChildren;

	TupleGroup(IMember member, int start, int count)
	{
		this.mMember = member;
		this.mStart = start;
		this.mCount = count;
	}

	private void setChildren(TupleGroup[] children) {
		this.mChildren = children;
	}

	TupleGroup[] getChildren()
	{
		return mChildren;
	}

	int getCount()
	{
		return mCount;
	}

	IMember getMember()
	{
		return mMember;
	}

	int getStart()
	{
		return mStart;
	}

	public String toString()
	{
		return mMember == null ? "<root>" : mMember.toString() + '=' + mStart + ':' + mCount;
	}

	static int[] buildAndSortGroups(ITuple[] tuples, int depth, IMDMetaData mdmd, boolean preAggressiveFirst) throws NotFoundException, BadConnectionException {
		if (depth == 0) {
			return null;
		}

		TupleGroup root = new TupleGroup(null, 0, 0);
		root.setChildren(buildGroup(tuples, depth, 0, 0, tuples.length));

		// Arrays.sort on objects is stable, so siblings with equal generation levels keep their
		// tuple order.
		root.sortChildren(new Comparator(){

			public int compare(Object a, Object b)
			{
				IMember mA = ((TupleGroup)a).getMember();
				IMember mB = ((TupleGroup)b).getMember();
				return mA.getGenerationLevel() - mB.getGenerationLevel();
			}});

		// One cache is passed down to every level, so each member's parent is fetched once at
		// most.
		root.buildTrees(preAggressiveFirst, mdmd, new HashMap());

		int[] indirection = new int[tuples.length];
		// The one-element array is a write position shared across the whole recursion.
		root.buildIndirection(indirection, new int[1]);

		// If the sorted tuples (as specified by the indirection[]) are the same as the
		// original set (i.e. if you rebuild the tuples in place), then return null; indicating
		// that the indirection array was not used (accept the original tuple ordering).
		for (int i = 0; i < indirection.length; i++) {
			if (indirection[i] != i) {
				return indirection;
			}
		}
		return null;
	}

	private void buildIndirection(int[] indirection, int[] index)
	{
		if (mChildren != null) {
			for (int i = 0; i < mChildren.length; i++) {
				mChildren[i].buildIndirection(indirection, index);
			}
		} else {
			int end = mStart + mCount;
			// A leaf copies its range in order, e.g. start 3 and count 2 write 3 and 4.
			for (int i = mStart; i < end; i++) {
				indirection[index[0]++] = i;
			}
		}
	}

	private void sortChildren(Comparator comparator) {
		if (mChildren != null) {
			Arrays.sort(mChildren, comparator);
			for (int i = 0; i < mChildren.length; i++) {
				mChildren[i].sortChildren(comparator);
			}
		}
	}

	private void buildTrees(boolean preAggressiveFirst, IMDMetaData mdmd, HashMap id2ParentCache) throws NotFoundException, BadConnectionException {
		if (mChildren != null) {
			// FIXME possible optimization would be to build a tree for one tuple
			// FIXME possible optimization would be to not build a tree if the tree logic won't be triggered. E.g. idA --> idA, idB, idC triggers no tree logic.
			TupleGroupNode rootNode = TupleGroupNode.buildTree(mdmd, mChildren, id2ParentCache);
			// The visitor refills mChildren in walk order and skips the null root and the -1/-1
			// placeholders; each real group has one node, so the array is filled exactly.
			final TupleGroup[] kids = mChildren;
			rootNode.treeWalk(preAggressiveFirst, new TupleGroupNode.Visitor() {
				int index;
				public void visit(TupleGroup tg)
				{
					if (tg != null && (tg.getCount() != -1 || tg.getStart() != -1)) {
						kids[index++] = tg;
					}
				}
				
			});
			// Recursing after the reorder lets each child sort its own children.
			for (int i = 0; i < mChildren.length; i++) {
				mChildren[i].buildTrees(preAggressiveFirst, mdmd, id2ParentCache);
			}
		}
	}

	private static TupleGroup[] buildGroup(ITuple[] tuples, int depth, int groupLevel, int start, int nbMembers) {
		if (groupLevel == depth || nbMembers == 0) return null;
		int end = start + nbMembers;
		ArrayList retVal = new ArrayList();

		for (int i = start; i < end;) {
			IMember member = tuples[i].getMembersNoCopy()[groupLevel];
			int count = i + 1;
			// Only neighbouring equal members join a group, e.g. level-0 members A,A,B,A give
			// A(0,2), B(2,1), A(3,1).
			while (count < end && tuples[count].getMembersNoCopy()[groupLevel].equals(member)) {
				count++;
			}
			retVal.add(new TupleGroup(member, i, count - i));
			i = count;
		}

		TupleGroup[] retValArr = new TupleGroup[retVal.size()];
		retVal.toArray(retValArr);
		for (int i = 0; i < retValArr.length; i++) {
			TupleGroup[] children =	buildGroup(tuples, depth, groupLevel + 1, retValArr[i].mStart, retValArr[i].mCount);
			retValArr[i].setChildren(children);
		}
		return retValArr;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		TupleGroup that = (TupleGroup)obj;
		// Equality and hash use only the member, not the range.
		return this.mMember.equals(that.mMember);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return this.mMember.hashCode();
	}
}
