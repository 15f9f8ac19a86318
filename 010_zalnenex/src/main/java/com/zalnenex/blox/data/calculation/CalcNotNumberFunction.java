package com.zalnenex.blox.data.calculation;

/**
 * An IfNotNumber function over a variable, with a substitute value.
 */
public interface CalcNotNumberFunction extends CalcVariable {
	
	/**
	 * Value used in place of the variable when it is not a number.
	 */
	public double getSubstituteValue();
}
