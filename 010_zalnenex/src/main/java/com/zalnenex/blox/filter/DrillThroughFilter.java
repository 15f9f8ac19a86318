/*
 * Data filter callback given a cancelable DrillThroughEvent; AllDataFilters does not extend it.
 */
package com.zalnenex.blox.filter;

public abstract interface DrillThroughFilter extends DataFilter {

	  public abstract void drillThrough(DrillThroughEvent event) throws Exception;

}
