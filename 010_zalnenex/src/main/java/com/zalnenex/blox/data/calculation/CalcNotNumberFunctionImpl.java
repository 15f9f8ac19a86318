/*
 * A variable node that also carries a replacement number. It prints as IfNotNumber(name, value),
 * with the name quoted by CalcVariableImpl's rules.
 */
package com.zalnenex.blox.data.calculation;

/**
 * An IfNotNumber function over a variable, with a substitute value.
 */

public class CalcNotNumberFunctionImpl extends CalcVariableImpl implements CalcNotNumberFunction {
	private double susbstituteValue;

	public CalcNotNumberFunctionImpl(String name, double susbstituteValue) {
		super(name);
		this.susbstituteValue = susbstituteValue;
	}

	public double getSubstituteValue() {
		return susbstituteValue;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("IfNotNumber");
		sb.append('(');
		// super.toString applies the variable quoting, so a name of 1Q with substitute 0 gives
		// IfNotNumber("1Q", 0.0).
		sb.append(super.toString());
		sb.append(", ");
		sb.append(susbstituteValue);
		sb.append(')');	
		return sb.toString();
	}
}
