/*
 * A scope is a list of dimension-and-members items that has a text form.
 */
package com.zalnenex.blox.data.calculation;

/**
 * A calculation scope.
 */
public interface CalcScope {
	
	public CalcScopeItem[] getScopeItems();
	
	public String toString();
}
