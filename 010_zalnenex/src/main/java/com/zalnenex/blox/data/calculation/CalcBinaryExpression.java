package com.zalnenex.blox.data.calculation;

/**
 * A binary calc expression: a left operand, an operator character and a right operand.
 */
public interface CalcBinaryExpression extends CalcOperand {


	/**
	 * Operands may themselves be nested expressions, forming a tree.
	 */
	public CalcOperand getLeftOperand();
	public CalcOperand getRightOperand();
	public char getOperator();
}
