/*
 * A two-operand node of a calculation tree that renders itself as infix text. It recurses into
 * each operand's toString and adds parentheses where a nested binary expression needs them.
 */
package com.zalnenex.blox.data.calculation;

public class CalcBinaryExpressionImpl  implements CalcBinaryExpression{
	private CalcOperand leftOperand;
	private CalcOperand rightOperand;
	private char operator;

	public CalcBinaryExpressionImpl(CalcOperand leftOperand, 
									CalcOperand rightOperand, 
									char operator) {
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
	
	// Binary operands are parenthesized unless they are multiplications
	private boolean needParen(CalcOperand operand) {
		// Only a binary node can need parentheses here; constants, variables, functions and unary
		// nodes always print bare.
		boolean needParen = (operand instanceof CalcBinaryExpression);
		if (needParen) {
			if (((CalcBinaryExpression)operand).getOperator() == '*') {
				needParen = false;
			}
		}
		return needParen;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		boolean paren = needParen(leftOperand);
		if (paren) sb.append('(');
		sb.append(leftOperand.toString());
		if (paren) sb.append(')');
		sb.append(' ').append(operator).append(' ');

		// Under division the right side is parenthesized even when it is a multiplication, so a /
		// (b * c) stays distinct from a / b * c. A left-hand multiplication stays bare, e.g. a * b
		// - c.
		paren = needParen(rightOperand)
				|| (operator == '/' && rightOperand instanceof CalcBinaryExpression);
		if (paren) sb.append('(');
		sb.append(rightOperand.toString());
		if (paren) sb.append(')');
		
		return sb.toString();
	}
}
