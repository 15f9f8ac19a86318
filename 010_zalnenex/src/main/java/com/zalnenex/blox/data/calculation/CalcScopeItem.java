package com.zalnenex.blox.data.calculation;

/**
 * An item of a calculation scope: a dimension and its members.
 */
public interface CalcScopeItem {
	
	public String getDimension();
	/**
	 * Member names as an array, one entry per selected member.
	 */
	public String[] getMembers();

	public String toString();
}
