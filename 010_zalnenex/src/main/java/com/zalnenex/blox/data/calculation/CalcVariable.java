package com.zalnenex.blox.data.calculation;

/**
 * A member of an outline.
 */
public interface CalcVariable extends CalcOperand {
	
	/**
	 * The member name, without quotes.
	 */
	public String getName();
}
