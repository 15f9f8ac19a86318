/*
 * Declares an empty class with only a no-argument constructor and no state.
 */
package com.zalnenex.util;

public class PerfMonitorDump
{
	public PerfMonitorDump()
	{}
	
}
