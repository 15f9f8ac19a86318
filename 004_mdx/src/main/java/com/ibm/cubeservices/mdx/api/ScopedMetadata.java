package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This ScopedMetadata class is intended to provide access to any calculated
 * metadata that is defined in the scope of a query.
 * 
 */
public class ScopedMetadata {
	// Calculated Members defined in the query scope
	private ICalcMember[] mCalcMembers;

	// Parent Map of the Calculated Members, used to get Children of this member
	private HashMap mCalcMemberParentMap;

	/**
	 * calcMbrs must not be null, and each element must be a Member for the casts below.
	 */
	protected ScopedMetadata(ICalcMember[] calcMbrs) throws MDXException {
		mCalcMembers = calcMbrs;
		mCalcMemberParentMap = new HashMap();
		for (int ix = 0; ix < mCalcMembers.length; ix++) {
			ICalcMember sym = mCalcMembers[ix];

			// Add to CalculatedMember Parent Map
			String parentName = ((Member) sym).getParentName();
			ArrayList calcMbrChildren = (ArrayList) mCalcMemberParentMap
					.get(parentName);
			if (calcMbrChildren == null) {
				calcMbrChildren = new ArrayList();
			}
			calcMbrChildren.add(sym);
			mCalcMemberParentMap.put(parentName, calcMbrChildren);
			((Member) sym).setScopedMetadata(this);
		}
	}

	/*
	 * Gets the Calculated Members whose parent is the one specified
	 */
	protected ArrayList getCalcMemberChildren(String memberName)
			throws MDXException {
		// Returns null, not an empty list, when no calculated member has this parent.
		return (ArrayList) mCalcMemberParentMap.get(memberName);
	}

	public ICalcMember[] getQueryScopeCalculatedMembers() {
		return mCalcMembers;
	}
}
