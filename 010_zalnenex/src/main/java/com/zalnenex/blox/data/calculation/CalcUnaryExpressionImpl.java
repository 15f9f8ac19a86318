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
		// Operator is prepended with no space, e.g. "-a"; a binary operand is parenthesized, e.g. "-(a + b)".
		boolean paren = calcOperand instanceof CalcBinaryExpression;
		sb.append(operator);
		if (paren) sb.append('(');
		sb.append(calcOperand.toString());
		if (paren) sb.append(')');
		return sb.toString();
	}
}
