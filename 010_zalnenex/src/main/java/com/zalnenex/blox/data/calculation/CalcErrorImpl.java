package com.zalnenex.blox.data.calculation;

/**
 * An error operand indicates that there is a problem when parsing part of an expression.
 */

public class CalcErrorImpl implements CalcError {
	protected String error;

	public CalcErrorImpl(String error) {
		this.error = error;
	}

	public String toString() {
		// Returns the stored error text as given, which may be null.
		return error;
	}
}
