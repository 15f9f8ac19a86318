/*
 * Adds a minimum parameter count and an array of parameter strings to a function. It prints the
 * function as name(p1, p2) from those strings.
 */
package com.zalnenex.blox.data.calculation;

public class CalcFunctionMultiDimImpl extends CalcFunctionImpl implements CalcFunctionMultiDim {

	public CalcFunctionMultiDimImpl(String functionName, CalcOperand[] parameters, String returnType, int mimimumParameterCount, String[] params) {
		super(functionName, parameters, returnType);
		this.minimumParameterCount = mimimumParameterCount;
		this.params = params;
	}
	
	public int getMinimumParameterCount() {
		return minimumParameterCount;
	}

	public String[] getParams() {
		return params;
	}
	
	private int minimumParameterCount;
	private String[] params;

	/**
	 * The text is built from the params strings, not from the operand array passed to the
	 * superclass. params must be non-null, and an empty array gives name().
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append(super.getFunctionName());
		result.append('(');
		for (int i=0; i < params.length; i++) {
			if (i > 0) {
				result.append(", ");
			}
			result.append(params[i]);
		}

		result.append(')');
		
		return result.toString();
	}
}
