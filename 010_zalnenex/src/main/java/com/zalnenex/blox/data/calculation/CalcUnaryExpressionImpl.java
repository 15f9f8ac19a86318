package com.zalnenex.blox.data.calculation;

/**
 * A unary calc expression.
 */

public class CalcUnaryExpressionImpl implements CalcUnaryExpression{
	private CalcOperand calcOperand;
	private char operator;

	public CalcUnaryExpressionImpl(CalcOperand calcOperand, char operator) {
		this.calcOperand = calcOperand;
		this.operator = operator;
	}

	public CalcOperand getOperand() {
		return calcOperand;
	}

	public char getOperator() {
		return operator;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Operator is prepended with no space or parentheses, e.g. "-a".
		sb.append(operator);
		sb.append(calcOperand.toString());
		return sb.toString();
	}
}
