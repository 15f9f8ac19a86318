/*
 * A named variable node that prints its name, quoting it where it could be misread inside an
 * expression.
 */
package com.zalnenex.blox.data.calculation;

/**
 * A member of an outline.
 */

public class CalcVariableImpl implements CalcVariable {
	private String name;

	public CalcVariableImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public String toString() {
		// The name is quoted if it holds an operator, a comma or a parenthesis, or if it starts
		// with a digit, e.g. Q1-Q2 becomes "Q1-Q2".
		boolean needsQuote = (name.indexOf('+') >= 0) ||
							 (name.indexOf('-') >= 0) ||
							 (name.indexOf('*') >= 0) || 
							 (name.indexOf('/') >= 0) || 
							 (name.indexOf(',') >= 0) || 
							 (name.indexOf('(') >= 0) || 
							 (name.indexOf(')') >= 0) || 
							 (name.length() > 0 && 	Character.isDigit(name.charAt(0)));
		// A name that already contains a double quote is printed bare, even if it matched the
		// checks above.
		if (name.indexOf('\"') >= 0) needsQuote = false;
		StringBuffer sb = new StringBuffer();
		if (needsQuote) sb.append('\"');
		sb.append(name);
		if (needsQuote) sb.append('\"');
		return sb.toString();
	}
}
