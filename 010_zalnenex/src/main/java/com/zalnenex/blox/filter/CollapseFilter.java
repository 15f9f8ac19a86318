/*
 * Data filter callback given a cancelable CollapseEvent; implementations may throw any exception.
 */
package com.zalnenex.blox.filter;

public abstract interface CollapseFilter extends DataFilter {

	public abstract void collapse(CollapseEvent event) throws Exception;

}
