/*
 * Data filter callback given a cancelable DrillUpEvent that exposes the affected tuple member.
 */
package com.zalnenex.blox.filter;

public abstract interface DrillUpFilter extends DataFilter {

	public abstract void drillUp(DrillUpEvent event) throws Exception;

}
