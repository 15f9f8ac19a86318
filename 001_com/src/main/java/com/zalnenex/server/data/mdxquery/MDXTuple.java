package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.utils.HashCodeUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Represents a structured set of members that form a cross-section of a cube.
 * The simplest example is a query or MDX statement.
 *
 * <p>
 * For example, in this MDX statement 
 * </p><pre>
 *         SELECT {[Time].[Year].[2000]} ON COLUMNS
 *         FROM [Sample Cube]
 * </pre><p>
 * The set {[Time].[Year].[2000]} would be represented by a MDXTuple object
 * </p>
 */
public class MDXTuple extends AbstractMDXCompositeExpression implements IMDXExpression {

	public MDXTuple(MDXMember[] members) {
		// The false flag is passed to the composite base; members become the expression list
		// directly.
		super(members, false); // do not add literal yet
	}

	/**
	 *  Get the members that compose this tuple expression
	 *
	 *  @return an array of the tuple's members
	 */
	public MDXMember[] getMembers() {
		return MDXMember.getListAsMemberArray(exprList);
	}

	/**
	 *  Does this tuple contain members that are valid
	 *
	 *  @return if the members of the tuple are valid
	 */
	public boolean isValid() {
		MDXMember[] members = getMembers();
		if ((members == null) ||
			(members.length == 0))
			return false; // spec requires 1 or more members in the set
		for (int m=0; m<members.length; m++) {
			if (members[m] == null)
				return false;
			if (!members[m].isValid())
				return false;
		}
		return true;
	}

	/**
	 *  Compare to see if another tuple expression is equivalent to this one
	 *
	 *  @param anotherTuple  the other tuple
	 *  @return true or false for whether the other tuple equals this one
	 */
	public boolean isEqual(MDXTuple anotherTuple) {
		if (anotherTuple == null)
			return false;
		MDXMember[] anotherMembers = anotherTuple.getMembers();
		MDXMember[] members = getMembers();
		if ((anotherMembers == null) || (members == null))
			return false;
		if (anotherMembers.length != members.length)
			return false;
		for (int m=0; m<members.length; m++) {
			// Members are compared by position, so (A,B) and (B,A) are not equal.
			if (!members[m].isEqual(anotherMembers[m]))
				return false;
		}
		return true;
	}

	/**
	 *  Computes a hash code from the members of this tuple
	 *
	 *  @return the hashcode for this object
	 */
	public int hashCode() {
		int seed = 23;
		// Hashing follows the members so equal tuples land in the same bucket in addTuples.
		if (getMembers() == null)
			return super.hashCode();
		return HashCodeUtility.hash(seed, getMembers());
	}

	/** 
	 * 	Generate the MDX string that corresponds to this expression 
	 * 
	 *  @param buf StringBuffer onto which to append the MDX string that corresponds to this member
	 *  @param mdbOptions the options for the data source
	 *  @param outputAsError	if true then any errors while generating MDX should show in the MDX string, otherwise it should just be empty.
	 */
	public void generateMDX(StringBuffer buf, IMDBOptions mdbOptions, boolean outputAsError, IMember[] selectedMembers) {
		if (!isValid())
			return; // not much we can do.
		// Output looks like ([Time].[Q1],[Year].[2000]).
		buf.append("("); // no need to check for zero members as isValid() verifies that
		MDXMember[] members = getMembers();
		for (int m=0; m<members.length; m++) {
			if (m>0)
				buf.append(",");
			if (members[m] != null)
				members[m].generateMDX(buf, mdbOptions, outputAsError, selectedMembers);
		}
		buf.append(")");
    }

	/**
	 *  Add an MDXMember to the next position in the tuple
	 *
	 *  @param member    the member to append to the end of the list of members in this tuple
	 *
	 *  @return whether it was able to successfully append the member or not.
	 */
	public boolean appendMember(MDXMember member) {
		return super.addExpression(member);
	}

	/**
	 *  Insert an MDXMember into the tuple at the specified position
	 *
	 *  @param member    	the member to add to the list of members in this tuple
	 *  @param pos			the position at which it should be added. Should range from 0 to tuple.length
	 *
	 *  @return whether it was able to successfully append the member or not.
	 */
	public boolean insertMember(MDXMember member, int pos) {
		MDXMember[] members = getMembers();
		if ((member == null) ||
			(members == null) ||
			(pos > members.length))
			return false; // unable to insert this
		// pos equal to the length appends, so an insert position of 0..length is accepted; a
		// negative pos is not rejected here.
		if (pos == members.length) // stick it on the end, easier 
			return this.appendMember(member);
		// create a new set of entries that include this new member inserted
		ArrayList newMembers = new ArrayList();
		for (int i=0; i<members.length; i++) {
			if (i == pos)
				newMembers.add(member);
			newMembers.add(members[i]);
		}
		// The list is replaced rather than edited in place; e.g. inserting X at 1 into (A,B) gives
		// (A,X,B).
		exprList = newMembers;
		return true;
	}

	/**
	 *  Remove the MDXMember at the specified position from the tuple
	 *
	 *  @param pos			the position at which it should be removed. Should range from 0 to tuple.length
	 *
	 *  @return	the element that was removed
	 */
	public MDXMember removeMember(int pos) {
		if (exprList == null)
			return null;
		if (pos < 0)
			return null;
		// An out-of-range pos is not checked and throws from the list.
		Object element = exprList.get(pos);
		if ((element == null) || 
			!(element instanceof MDXMember))
			return null;
		exprList.remove(pos);
		return (MDXMember) element;
	}

	private int indexInList(List tuples) {
		if (tuples == null)
			return -1;
		int numTuples = tuples.size();
		for (int i=0; i<numTuples; i++) {
			Object tuple = tuples.get(i);
			if ((tuple instanceof MDXTuple) &&
				isEqual((MDXTuple) tuple))
				return i;
		}
		return -1; // unable to find it in the list
	}

	/**
	 * Despite the name this only detects duplicates: it returns true as soon as two tuples share a
	 * hash code, false otherwise. Equal hashes are treated as duplicates without an equality
	 * check.
	 */
	public static boolean addTuples(MDXTuple[] tuples) {
		HashMap uniqueTexts = new HashMap();
		if (tuples == null)
			return false;
		for (int t=0; t<tuples.length; t++) { 
			if (uniqueTexts.get(new Integer(tuples[t].hashCode())) != null) // exists already
				return true;
			else
				uniqueTexts.put(new Integer(tuples[t].hashCode()), tuples[t]);
		}
		return false;
	}

	/**
	 *  Add this tuple to an existing list only if the set doesn't already contain
	 *  a duplicate tuple.
	 *
	 *  @param list    		the list  that should receive the new member if appropriate
	 *  @param noDups 		if it should verify there are no duplicate tuples
	 *
	 *  @return			whether it was able to add this member to this list
	 */
	public boolean addToList(List list, boolean noDups) {
		if (list == null)
			return false;
		// Duplicate detection here uses isEqual, unlike addTuples which uses hash codes.
		if (noDups &&
			(indexInList(list) >= 0))
			return false;
		list.add(this);
		return true;
	}

	private static MDXTuple convertTupleToMDXTuple(ITuple tuple) {
		if (tuple == null)
			return new MDXTuple(new MDXMember[0]);
		IMember[] members = tuple.getMembers();
		if (members == null)
			members = new IMember[0];
		MDXMember[] mdxMembers = new MDXMember[members.length];
		for (int m=0; m<members.length; m++) {
			mdxMembers[m] = new MDXMember(members[m]);
		}
		return new MDXTuple(mdxMembers);
	}	

	/**
	 *  Converts an MDXTuple expression to an ITuple
	 *
	 *  @return   the tuple that represents the same tuple in the IMD Layer
	 */
	public ITuple convertToTuple() {
		MDXMember[] mems = getMembers();
		IMember[] members = new IMember[mems.length];
		for (int i=0; i<members.length; i++) {
			// Members with no resolved metadata object fall back to a new Member built from the
			// name only.
			members[i] = mems[i].getMember(); 
			if (members[i] == null)
				members[i] = new Member(mems[i].getName());
		}
		return new Tuple(members);
	}

	public static MDXTuple[] convertTupleArrayToMDXTupleArray(ITuple[] tuples) {
        if (tuples == null)
            return new MDXTuple[0];
        MDXTuple[] mdxTuples = new MDXTuple[tuples.length];
        for (int t=0; t<mdxTuples.length; t++) {
            mdxTuples[t] = convertTupleToMDXTuple(tuples[t]);
        }
        return mdxTuples;
	}

    /** 
     *  Convert an array of MDXTuples to an array of ITuples.
     *
     *  @param tuples    	the array of MDXTuples that should be converted to ITuples
     *  @return  an array of ITuples whose ITuple[0] maps to the MDXTuple[0]
     */
    public static ITuple[] convertMDXTupleArrayToTupleArray(MDXTuple[] tuples) {
        if (tuples == null)
            return new ITuple[0];
        ITuple[] normalTuples = new ITuple[tuples.length];
        for (int t=0; t<normalTuples.length; t++) {
			// One null entry makes the whole conversion return null, not a partial array.
			if (tuples[t] == null)
				return null;
			normalTuples[t] = tuples[t].convertToTuple();
        }
        return normalTuples;
    }

	/**
	 * Each subclass of MDXExpression should know how to create an instance of
	 * itself that is a deep-clone of itself.  A deep clone is one that contains an
	 * instance of each sub-expression or segments that contains its own copy of
	 * the data and segments that contain their own data and so on, recursively.
	 *
	 * Subclasses should also try to do as little computation as possible and
	 * make use of inheritance to do work so that future revisions will be
	 * minimally invasive to the general behavior so errors do not surface.
	 *
	 * @return a deep-clone copy of this expression
	 */
	public IMDXExpression createClone() {
		return new MDXTuple(getMembers());
	}
}
