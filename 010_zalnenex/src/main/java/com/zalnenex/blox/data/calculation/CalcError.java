package com.zalnenex.blox.data.calculation;

/**
 * An error operand indicates that there is a problem when parsing part of an expression.
 */
public interface CalcError extends CalcOperand {

	/**
	 * Returns the error text captured during parsing.
	 */
	public String toString();
}
