package com.zalnenex.blox.uimodel.memberfilter;

/**
 * This interface is implemented to notify the owner of critical member filter events.
 */
public interface MemberFilterChanged {

	/**
	 * Called to notify the owner that the filter results changed.
	 */
	public void resultsChanged();

}
