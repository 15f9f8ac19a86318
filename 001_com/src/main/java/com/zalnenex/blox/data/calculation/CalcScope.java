/*
 * Declares a scope as a replaceable array of scope items that can be cloned.
 */
package com.zalnenex.blox.data.calculation;

public interface CalcScope {
	public CalcScopeItem[] getScopeItems();

	public String toString();
	
	public void setScopeItems(CalcScopeItem[] scopeItems);
	
	public Object clone();
}
