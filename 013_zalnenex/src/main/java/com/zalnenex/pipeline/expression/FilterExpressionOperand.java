package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.MissingValue;

import java.io.Serializable;

public class FilterExpressionOperand implements Serializable {

	private Object rawValue;
	public static final String NOT_STRING = ExpressionMessages.getString(ExpressionMessages.NOT_STRING);

	/**
	 * Create a new instance
	 *
	 * @param value
	 * 		May be a Double, String, Token, MissingValue, String[] or int[] object; other Numbers are converted to Double.
	 */
	public FilterExpressionOperand(Object value) throws IllegalArgumentException {

		// Accepted types are stored as is; other Numbers are widened to Double, so an Integer 3
		// becomes 3.0. A null value throws NullPointerException from value.toString().
		if (!(value instanceof Tokenizer.Token || value instanceof Double || value instanceof String ||
			value instanceof MissingValue || value instanceof String[] || value instanceof int[])) {
			if (value instanceof Number) {
				rawValue = new Double(((Number) value).doubleValue());
			} else {
				throw new IllegalArgumentException(ExpressionMessages.getString(ExpressionMessages.INVALID_OPERAND) +
					value.toString());
			}
		} else {
			rawValue = value;
		}
	}

	/**
	 * Create a new instance
	 *
	 * @param d
	 * 		double value.
	 */
	public FilterExpressionOperand(double d) {
		rawValue = new Double(d);
	}

	public Object getRawValue() {
		return rawValue;
	}

	public String toString() {
		if (rawValue instanceof String) {
			return (String) rawValue;
		}
		if (rawValue instanceof Double) {
			// Doubles yield the NOT_STRING message rather than the number text.
			return NOT_STRING;
		}
		return rawValue.toString();
	}

	public double toDouble() {
		if (rawValue instanceof String) {
			return Double.NaN;
		}
		if (rawValue instanceof Double) {
			return ((Double) rawValue).doubleValue();
		}
		// Anything other than a Double, including Strings, yields NaN, which fails every numeric
		// comparison.
		return Double.NaN;
	}
}
