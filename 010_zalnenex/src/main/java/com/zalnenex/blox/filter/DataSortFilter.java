/*
 * Data filter callback given a cancelable DataSortEvent, whose getMember methods return null.
 */
package com.zalnenex.blox.filter;

public abstract interface DataSortFilter extends DataFilter {

	public abstract void dataSort(DataSortEvent event) throws Exception;

}
