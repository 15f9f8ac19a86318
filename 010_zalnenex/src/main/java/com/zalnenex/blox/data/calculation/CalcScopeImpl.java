package com.zalnenex.blox.data.calculation;

/**
 * The scope of a calculation: the items (a dimension and its members) that it applies to.
 */

public class CalcScopeImpl implements CalcScope {
	private CalcScopeItem[] items;

	public CalcScopeImpl(CalcScopeItem[] items) {
		this.items = items;
	}

	public CalcScopeItem[] getScopeItems() {
		return items;
	}

	/**
	 * Writes the scope in the one-brace form that Scope reads, for example
	 * "{Year:2000,2001;Region:East}".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append('{');
		for (int i = 0; i < items.length; i++) {
			if (i > 0) sb.append(';');
			sb.append(items[i].toString());
		}
		sb.append('}');
		return sb.toString();
	}
}
