/*
 * Marker interface for data filters; it adds nothing to EventFilter.
 */
package com.zalnenex.blox.filter;

public interface DataFilter extends EventFilter {

}
