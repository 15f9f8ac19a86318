package com.zalnenex.blox.logic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	Holds the members to filter by, grouped by dimension.
 */
public class MemberSecurityFilter {
	
	private Hashtable members = new Hashtable();

	public MemberSecurityFilter() {
	}
	
	/**  Adds a dimension/member pair to this filter. */
	public void addMember(String dimension, String member) {
		Vector dimMembers = getMemberVector(dimension);
		// Duplicate members for one dimension are ignored, and insertion order is kept.
		if (dimMembers.contains(member) == false) {
			dimMembers.add(member);
		}
	}
	
	/** 
	 * Sets a dimension/member pair to this filter. This will override any other member
	 * specified for the specified dimension.
	 */
	public void setMember(String dimension, String member) {
		Vector dimMembers = getMemberVector(dimension);
		dimMembers.clear();
		dimMembers.add(member);
	}
	
	/** Gets the first member associated with the given dimension. */
	public String getMember(String dimension) {
		Vector dimMembers = (Vector)members.get(dimension);
		if (dimMembers == null) {
			return null;
		}
		else {
			// firstElement throws NoSuchElementException if the dimension exists but has no
			// members left.
			return (String)dimMembers.firstElement();
		}
	}
	
	/** Gets all members associated with the given dimension. */
	public String[] getMembers(String dimension) {
		Vector dimMembers = (Vector)members.get(dimension);
		if (dimMembers == null) {
			// Unknown dimensions give null, not an empty array; callers must check before
			// iterating.
			return null;
		}
		else {
			String[] returnMembers = new String[dimMembers.size()];
			returnMembers = (String[])dimMembers.toArray(returnMembers);
			return returnMembers;
		}
	}
	
	/** Gets all the dimensions that have members associated with them. */
	public String[] getDimensions() {
		// Dimension order follows Hashtable key enumeration, which is not insertion order.
		String[] dimensions = new String[members.size()];
		
		int i = 0;
		Enumeration e = members.keys();
		while (e.hasMoreElements()) {
			String dim = (String)e.nextElement();
			dimensions[i++] = dim;
		}
		return dimensions;
	}
	
	/** Removes all the members from the filter. */
	public void clear() {
		members.clear();
	}
	
	/**
	 * Creates and registers an empty vector on first use, so even a read through this method adds
	 * the dimension.
	 */
	private Vector getMemberVector(String dimension) {
		Vector dimMembers = (Vector)members.get(dimension);
		if (dimMembers == null) {
			dimMembers = new Vector();
			members.put(dimension, dimMembers);
		}
		return dimMembers;
	}
}
