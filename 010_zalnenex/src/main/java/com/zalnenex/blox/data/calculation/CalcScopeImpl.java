package com.zalnenex.blox.data.calculation;

/**
 * A calculation scope: its items, one per dimension, written as
 * <code>{dim:member,member;dim:member}</code>.
 */
public class CalcScopeImpl implements CalcScope {
	private CalcScopeItem[] items;

	public CalcScopeImpl(CalcScopeItem[] items) {
		this.items = items;
	}

	public CalcScopeItem[] getScopeItems() {
		return items;
	}

	public void setScopeItems(CalcScopeItem[] scopeItems) {
		items = scopeItems;
	}

	/**
	 * A copy that shares the items.
	 */
	public Object clone() {
		// The array is copied, so replacing the items of one scope leaves the other as it was.
		return new CalcScopeImpl(items.clone());
	}

	public String toString() {
		// With no items, or only null ones, this gives "{}"; two items give, for example,
		// {Time:2024,2025;Region:East}.
		StringBuffer sb = new StringBuffer("{");
		boolean first = true;
		for (int i = 0; i < items.length; i++) {
			// Items that could not be parsed stand as null entries and are left out.
			if (items[i] == null) continue;
			if (!first) sb.append(';');
			sb.append(items[i].toString());
			first = false;
		}
		return sb.append('}').toString();
	}
}
