/*
 * Data filter callback given a cancelable ExpandEvent; AllDataFilters extends this interface.
 */
package com.zalnenex.blox.filter;

public abstract interface ExpandFilter extends DataFilter {

	public abstract void expand(ExpandEvent event) throws Exception;

}
