/*
 * Data filter callback given a cancelable DrillDownEvent that exposes the affected tuple member.
 */
package com.zalnenex.blox.filter;

public abstract interface DrillDownFilter extends DataFilter {

	public abstract void drillDown(DrillDownEvent event) throws Exception;

}
