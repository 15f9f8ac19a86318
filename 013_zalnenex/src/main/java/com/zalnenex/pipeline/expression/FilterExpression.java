package com.zalnenex.pipeline.expression;

import java.io.Serializable;

/**
 * A single predicate of the form <b>x operator y </b> where x and y are operands. <br>
 * An operand could be a tuple or a value.
 */
public class FilterExpression implements Serializable {

	public static final int TUPLE_VS_TUPLE = 1;
	public static final int TUPLE_VS_CONST = 2;
	public static final int CONST_VS_CONST = 3;
	public static final int CONST_VS_TUPLE = 4;
	public static final int MISSING_VS_TUPLE = 5;

	private FilterExpressionOperand[] operands;
	private FilterExpressionOperator operator;

	/**
	 * Initialize this object.
	 * @param operandLeft
	 * 		Left operand.
	 * @param predicate
	 * 		Predicate specifying the relationship between the left and right operands.
	 * @param operandRight
	 * 		Right operand.
	 */
	public FilterExpression(FilterExpressionOperand operandLeft,
		FilterExpressionOperator predicate,
		FilterExpressionOperand operandRight) {
		operands = new FilterExpressionOperand[2];
		operator = predicate;
		operands[0] = operandLeft;
		operands[1] = operandRight;
	}

	/**
	 * Get the operand at the given position (0 left, 1 right).
	 */
	public FilterExpressionOperand getOperand(int pos) throws RuntimeException {
		// Only 0 and 1 are valid; anything else throws, with the index appended to the message.
		if (pos < 0 || pos >= operands.length)
			throw new RuntimeException(ExpressionMessages.getString(ExpressionMessages.INVALID_OPERAND_INDEX)
				+ pos);
		return operands[pos];
	}

	/**
	 * Get predicate.
	 */
	public FilterExpressionOperator getOperator() {
		return operator;
	}

	public boolean isOperandTuple(int pos) {
		// Tuple operands are the int[] or String[] forms; every other raw value counts as a
		// constant.
		return (this.getOperand(pos).getRawValue() instanceof int[] ||
			this.getOperand(pos).getRawValue() instanceof String[]);
	}

	public boolean isMissingFunction(int pos) {
		Object obj = this.getOperand(pos).getRawValue();
		if (obj instanceof Tokenizer.Token) {
			return "isMissing".equals(((Tokenizer.Token) obj).tokenValue);
		}
		return false;
	}

	public int getType() {
		// operand 0 is the left one, operand 1 the right one
		if (this.isMissingFunction(0) &&
			this.isOperandTuple(1)) {
			return FilterExpression.MISSING_VS_TUPLE;
		} else if (this.isOperandTuple(0) &&
			this.isOperandTuple(1)) {
			return FilterExpression.TUPLE_VS_TUPLE;
		} else if (this.isOperandTuple(0) &&
			!this.isOperandTuple(1)) {
			return FilterExpression.TUPLE_VS_CONST;
		} else if (!this.isOperandTuple(0) &&
			this.isOperandTuple(1)) {
			return FilterExpression.CONST_VS_TUPLE;
		} else
			return FilterExpression.CONST_VS_CONST;
	}
}
