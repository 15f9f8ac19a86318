/*
 * Holds a binary arithmetic expression made of two operands and a one-character operator, and
 * turns it back into text with toString. Each operand is rendered through its own toString. A
 * nested binary expression gets parentheses unless its operator is '*'.
 */
package com.zalnenex.blox.data.calculation;

/**
 *  Implementation of <code>CalcBinaryExpression</code>
 */
public class CalcBinaryExpressionImpl implements CalcBinaryExpression {
	
	public CalcBinaryExpressionImpl(CalcOperand leftOperand, CalcOperand rightOperand, char operator) {
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
		this.operator = operator;
	}

	public CalcOperand getLeftOperand() {
		return leftOperand;
	}

	public CalcOperand getRightOperand() {
		return rightOperand;
	}

	public char getOperator() {
		return operator;
	}
	
	private CalcOperand leftOperand;
	private CalcOperand rightOperand;
	private char operator;
	
	
	/**
	 * Returns true only for a nested binary expression whose operator is not '*'. A null operand
	 * or any non-binary operand gets no parentheses.
	 */
	private boolean needParen(CalcOperand operand) {
		boolean needParen;
		needParen = operand instanceof CalcBinaryExpression;
		if (needParen) {
			if (((CalcBinaryExpression)operand).getOperator() == '*') {
				needParen = false;
			}
		}
		return needParen;
	}
	
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		boolean needParen;
		needParen = needParen(leftOperand);
		if (needParen) {
			result.append('(');			
		}
		// A null operand is written as nothing, so a missing left side gives text such as " + b".
		if (leftOperand != null) {
			result.append(leftOperand.toString());			
		}
		if (needParen) {
			result.append(')');			
		}
		
		result.append(' ');			
		result.append(operator);			
		result.append(' ');			

		// Under '/', a binary right operand is always wrapped, even a '*' one: a / (b * c) would
		// otherwise print as a / b * c, which reads left to right as (a / b) * c.
		needParen = needParen(rightOperand) || (operator == '/' && rightOperand instanceof CalcBinaryExpression);
		if (needParen) {
			result.append('(');			
		}
		if (rightOperand != null) {
			result.append(rightOperand.toString());			
		}
		if (needParen) {
			result.append(')');			
		}
		
		return result.toString();
	}
}
