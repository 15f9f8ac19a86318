package com.zalnenex.blox.data.calculation;

/**
 * A unary calc expression.
 */
public interface CalcUnaryExpression extends CalcOperand {


	/**
	 * The single operand the operator is applied to.
	 */
	public CalcOperand getOperand();
	public char getOperator();
}
