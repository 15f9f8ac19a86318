/*
 * A named function node exposing its operand list and a text parameter.
 */
package com.zalnenex.blox.data.calculation;

/**
 * An arbitrary function.
 */
public interface CalcFunction extends CalcOperand {
	
	public String getFunctionName();
	
	public CalcOperand[] getOperands();

	public String getParam();
}
