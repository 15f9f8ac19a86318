/*
 * Stores a dimension name and member names for one scope entry, optionally with a prepared text
 * form. toString returns that prepared text unchanged when it is present. Otherwise it builds
 * dimension:member1,member2 with quoting where needed.
 */
package com.zalnenex.blox.data.calculation;

public class CalcScopeItemImpl implements CalcScopeItem {
	
	private String dimension;
	private String[] members;
	/**
	 * When non-null this text is returned as it stands, so later setDimension or setMembers calls
	 * do not show up in toString.
	 */
	private String scopeString;
	
	public CalcScopeItemImpl(String dimension, String[] members, String scopeString) {
		this.dimension = dimension;
		this.members = members;
		this.scopeString = scopeString;
	}

	/**
	 * An item written out from its dimension and members.
	 */
	public CalcScopeItemImpl(String dimension, String[] members) {
		this(dimension, members, null);
	}

	public String getDimension() {
		return dimension;
	}

	public String[] getMembers() {
		return members;
	}

	public void setDimension(String newDimension) {
		dimension = newDimension;
	}
	
	public void setMembers(String[] newMembers) {
		members = newMembers;
	}
	
	public String toString() {
		if (scopeString != null) {
			return scopeString;
		}
		
		StringBuffer result = new StringBuffer();
		
		// Append the dimension name
		
		boolean needQuotes = (dimension.indexOf(':') >= 0);
		// The dimension is quoted only when it contains ':', the separator written next. For
		// example, Region:East with member Boston gives "Region:East":Boston.
		if (needQuotes) {
			result.append('"');			
		}
		result.append(dimension);			
		if (needQuotes) {
			result.append('"');			
		}
		result.append(':');			

		// Append the members
		for (int i = 0; i<members.length; i++) {
			if (i > 0) {
				result.append(',');			
			}
			String member = members[i];
			// A member is quoted only when it contains ','. A null member is appended by
			// StringBuffer as the text null.
			needQuotes = (member != null && member.indexOf(',') >= 0);
			if (needQuotes) {
				result.append('"');			
			}
			result.append(member);			
			if (needQuotes) {
				result.append('"');			
			}
		}
		
		return result.toString();
	}
	
	public Object clone() {
		// The clone shares the same members array reference as this item.
		return new CalcScopeItemImpl(dimension, members, scopeString);
	}
}
