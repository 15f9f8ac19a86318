/*
 * Pairs a dimension name with its member names and renders them as dimension:member,member.
 */
package com.zalnenex.blox.data.calculation;

/**
 * An item of a calculation scope: a dimension and its members.
 */

public class CalcScopeItemImpl implements CalcScopeItem {
	private String dimension;
	private String[] members;

	public CalcScopeItemImpl(String dimension, String[] members) {
		this.dimension = dimension;
		this.members = members;
	}

	public String getDimension() {
		return dimension;
	}	
	
	public String[] getMembers() {
		return members;
	}	
	
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// The dimension is quoted when it contains a colon, since the colon separates it from the
		// members, e.g. "a:b":x.
		boolean quotedDim = (dimension.indexOf(':') >= 0);
		if (quotedDim) sb.append('\"');
		sb.append(dimension);
		if (quotedDim) sb.append('\"');

		sb.append(':');

		for (int i = 0; i < members.length; i++) {
			if (i > 0) sb.append(',');
			
			String member = members[i];
			// A member is quoted when it contains a comma, which is the member separator, e.g.
			// members x and y,z give x,"y,z".
			boolean quotedMember = (member.indexOf(',') >= 0);
			if (quotedMember) sb.append('\"');
			sb.append(member);
			if (quotedMember) sb.append('\"');
		}
		return sb.toString();
	}
}
