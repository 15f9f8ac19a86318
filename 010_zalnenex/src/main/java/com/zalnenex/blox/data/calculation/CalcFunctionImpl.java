/*
 * Stores a function name, its operand nodes and a text parameter, and renders them as
 * name(arguments).
 */
package com.zalnenex.blox.data.calculation;

/**
 * An arbitrary function.
 */

public class CalcFunctionImpl implements CalcFunction {
	private String functionName;
	private CalcOperand[] operands;
	private String param;

	public CalcFunctionImpl(String functionName, CalcOperand[] operands, String param) {
		this.functionName = functionName;
		this.operands = operands;
		this.param = param;
	}

	public String getFunctionName() {
		return functionName;
	}
	
	public CalcOperand[] getOperands() {
		return operands;
	}
	
	public String getParam() {
		return param;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(functionName);
		sb.append('(');
		
		// With no operands the parameter is printed alone inside the parentheses, e.g. Avg(x) for
		// param x. Otherwise the parameter is ignored and the operands are joined with a comma and
		// a space, e.g. Max(a, b).
		if (operands.length == 0) {
			sb.append(param);
		} else {
			for (int i = 0; i < operands.length; i++) {
				if (i > 0) sb.append(", ");
				sb.append(operands[i].toString());
			}
		}
		sb.append(')');	
		return sb.toString();
	}
}
