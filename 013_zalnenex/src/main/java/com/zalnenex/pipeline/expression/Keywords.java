/*
 * Names the expression functions and keywords; validation uses the function names as the message
 * argument when a function is applied to a dimension other than 0.
 */
package com.zalnenex.pipeline.expression;

public interface Keywords {
	// enumeration of the function codes
	public static final String SUM = "sum";
	public static final String RANK = "rank";
	public static final String PERCENT_OF_TOTAL = "percentOfTotal";
	public static final String RUNNING_TOTAL = "runningTotal";
	public static final String RUNNING_COUNT = "runningCount";
	
	public static final String NOT = "not";
	public static final String MISSING = "isMissing";
	
	public static final String ASC = "ASC";
	public static final String DESC = "DESC";
}
