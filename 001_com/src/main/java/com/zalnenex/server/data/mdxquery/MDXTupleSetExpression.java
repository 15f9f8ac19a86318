package com.zalnenex.server.data.mdxquery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  A tupleSet is a composite expression that represents a list of tuples with no
 *  duplicates (unless it breaks a tuple such that there is more than one member for the same
 *  dimension.  For instance, a tuple set that would not be valid where 2 for the same dimension:
 *
 *  		{([Product].Juices,[Product].Drinks)}
 *
 *  (Yes, it is hard to read in MDX where there are so many parenthesis that all mean different things.)
 *
 */

public class MDXTupleSetExpression extends MDXCompositeExpression {

	/**
	 * Creates a tuple set expression from the given tuples.
	 *
	 * @param list					the tuples that make up this set
	 *
	 */
	public MDXTupleSetExpression(MDXTuple[] list) {
		// The true flag marks the tuple list as held privately by this set.
		super(list, /*isPrivateList*/ true);
	}

 	/**
 	 *  Get the array of tuple objects that make up this tupleSet expression
 	 *
 	 *  @return tuples
 	 */   
 	public MDXTuple[] getTuples() {
 		IMDXExpression[] expr = getExpressions();
 		if (expr == null)
 			return null;
 		MDXTuple[] tuples = new MDXTuple[expr.length];
 		for (int i=0; i<expr.length; i++) {
 			// One non-tuple entry makes the whole result null, which getCardinality reports as -1.
 			if (!(expr[i] instanceof MDXTuple))
 				return null; // bad tupleSet that has a non-tuple in it.
 			tuples[i] = (MDXTuple) expr[i];
 		}
 		return tuples;
 	}

	/**
	 *  Get the number of members that must be in each tuple to make it valid
	 *
	 *  @return the number of members per tuple, or -1 if the set is not valid
	 */
	public int getCardinality() {
		MDXTuple[] tuples = getTuples();
		if (tuples == null) // not a valid tupleSet if includes something other than a tuple
			return -1;
		int cardinality = 0;
		for (int i=0; i<tuples.length; i++) {
			if (tuples[i] == null) // not a valid tupleSet if it contains a null
				return -1;
			MDXMember[] members = tuples[i].getMembers();
			if (members == null) // not a valid tuple
				return -1;
			// The first tuple fixes the width; every other tuple must match it, e.g. (A,B),(C)
			// gives -1.
			if (i == 0)
				cardinality = members.length;
			else { // make sure all have the same number
				if (members.length != cardinality)
					return -1; // not valid to have differing numbers
			}
		}
		// An empty set returns 0, which callers such as isSymmetric and removeDimension treat as
		// unusable.
		return cardinality;
	}

  	/**
 	 * 	Add a tuple to this set.  It will not allow duplicates or tuples with differing
 	 *  cardinality at the time the method is called.
 	 *
 	 *  @param tuple the tuple that is to be added to this set
 	 *
 	 *  @return true or false for whether it was able to add this tuple to this set
 	 */
 	public boolean addTuple(MDXTuple tuple) {
 		return addExpression(tuple);
 	}

 	/**
 	 *  Checks to see if this set contains any duplicate tuple expressions
 	 *
 	 *  @return true or false for whether this tupleSet has duplicate tuples
 	 */
 	public boolean hasDuplicateTuples() {
 		return MDXTuple.addTuples(getTuples());
 	}

	/**
	 *  Is this a valid tupleSet expression that can be converted into valid mdx
	 *
	 *  @return true or false for whether it is valid expression or not
	 */
	public boolean isValid() {
		// add tuples prevents dup, check for cardinality
		if (getCardinality() < 0) // detects invalid members, evenness, and nulls all rolled into one
			return false;
		return super.isValid();		
	}

	public MDXMember[] getUniqueMembers(int dimIndex) {
		int cardinality = getCardinality();
		// A negative dimIndex is not rejected here and throws when indexing members.
		if ((cardinality < 0) ||
			(dimIndex >= cardinality))
			return new MDXMember[0];
		MDXTuple[] tuples = getTuples();
		HashMap uniqueDimNames = new HashMap();
		List uniqueDimMembers = new ArrayList();
		for (int t=0; t<tuples.length; t++) {
			// Members are deduplicated by name and kept in first-seen order.
			String name = tuples[t].getMembers()[dimIndex].getName();
			if (!uniqueDimNames.containsKey(name)) {
				uniqueDimNames.put(name, name);
				uniqueDimMembers.add(tuples[t].getMembers()[dimIndex]);
			}
		}
		return MDXMember.getListAsMemberArray(uniqueDimMembers);
	}

	/**
	 *  The definition of symmetric is when the tuple set contains all the tuples necessary to form
	 *  a cross-section or table.  That means all combinations of members are in each of their
	 *  tuples if it were a mathematical cross-product.  A few examples are:
	 *
	 *		Good:	(Q1,2000), (Q1,2001), (Q2,2000), (Q2,2001)
	 *		Bad:	(Q1,2000), (Q1,2001), (Q2,2001)	// (Q2,2000) is missing
	 *		Bad:	(Q1,2000), (Q1,2001), (Q1,2001)	// duplicate
	 *		Bad:	(Q1,2002), (Q1,2003), (Q2,2002), (Q2,2003)	// 2002,2003 not contained in any table
	 *
	 *  @return	it determines if it is symmetric or not
	 */
	public boolean isSymmetric() {
		// Any duplicate tuple rules out symmetry before counting.
		if (MDXTuple.addTuples(getTuples()))
			return false;
		int numDims = getCardinality();
		if (numDims <= 0) // an invalid or empty tupleSet is not classified as symmetric
			return false;
		// determine the total number of products of each dimension to see if it equals
		// the total number of tuples and that would mean they comprise a cross-section
		int prodDimMembers = 1;
		for (int d=0; d<numDims; d++) {
			prodDimMembers *= getUniqueMembers(d).length;
			// Stops early once the running product exceeds the tuple count; the d < numDims test
			// is always true inside the loop.
			if ((prodDimMembers > getTuples().length) &&
				(d < numDims))
				return false;
		}
		if (getTuples().length == prodDimMembers)
			return true;
		return false;
	}

	/**
	 *  Remove one of the dimensions from the list of dimensions
	 *
	 *  @param dimIndex				the index of the dimension to remove
	 *	@param members   			the list of members that were previously defined for that position
	 *
	 *  @return whether it removed it or not
	 */
	public boolean removeDimension(int dimIndex, List members) {
		int cardinality = getCardinality();
		if ((cardinality <= 0) ||
			(dimIndex < 0) ||
			(dimIndex >= cardinality))
			return false;
		// take each of the tuples and remove this member
		MDXTuple[] tuples = getTuples();
		List tupleList = new ArrayList(); // the new set without dups
		for (int t=0; t<tuples.length; t++) {
			// Tuples are changed in place, then re-added so that tuples made equal by the removal
			// collapse to one.
			MDXMember removedMember = tuples[t].removeMember(dimIndex);
			if ((removedMember != null) &&
				(members != null))
				removedMember.addToList(members);
			tuples[t].addToList(tupleList, /*noDups*/ true);
		}
		// The set is rebuilt from the deduplicated list; e.g. (Q1,2000),(Q2,2000) without position
		// 0 becomes a single (2000).
		exprList = tupleList;
		return true;
	}

	/**
	 *  Add a dimension to the tuple set expression at the given position
	 *
	 *  @param dimIndex				the index of the new dimension in the set
	 *	@param members   			the list of members being added
	 *
	 *  @return whether it added it or not
	 */
	public boolean addDimension(int dimIndex, List members) {
		int cardinality = getCardinality();
		if ((cardinality <= 0) ||
			(dimIndex < 0) ||
			(dimIndex > cardinality))
			return false;
		if ((members == null) ||
			(members.size() == 0))
			return false;
		// cross each of the tuples with every new member
		MDXMember[] memberArray = MDXMember.getListAsMemberArray(members);
		MDXTuple[] tuples = getTuples();
		List newTupleList = new ArrayList();
		// Every tuple is crossed with every new member; 3 tuples and 2 members give 6 tuples,
		// grouped by member.
		for (int m=0; m<memberArray.length; m++) {
			for (int t=0; t<tuples.length; t++) {
				MDXTuple newTuple = (MDXTuple) tuples[t].createClone();
				// since we are saying that all the possible members should be added for the new dimension
				// we are in effect saying nothing will collide so we don't have to verify duplicates in adding
				if (!newTuple.insertMember(memberArray[m], dimIndex)) // unable to add this dimension
					return false;
				newTupleList.add(newTuple);
			}
		}
		exprList = newTupleList;
		return true;
	}

	
}
