/*
 * Extends a calculation function with a minimum parameter count and parameter names.
 */
package com.zalnenex.blox.data.calculation;

public interface CalcFunctionMultiDim extends CalcFunction {
	int getMinimumParameterCount();
	String[] getParams();
}
