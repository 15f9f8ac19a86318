/*
 * Declares one scope entry: a dimension name with its member names, settable and cloneable.
 */
package com.zalnenex.blox.data.calculation;

public interface CalcScopeItem {
	public String getDimension();

	public void setMembers(String[] members);
	
	public void setDimension(String dimension);
	
	public String[] getMembers();
	
	public String toString();
	
	public Object clone();
}
