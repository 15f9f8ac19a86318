/*
 * Holds one comparison operator of a FilterExpression as a Tokenizer token type, built either from
 * a token type checked against OPERATORS or from its symbol text.
 */
package com.zalnenex.pipeline.expression;

import java.io.Serializable;

public class FilterExpressionOperator implements Serializable {

	private int operator;
	// token types of the comparison operators
	public static final int[] OPERATORS = new int[] { Tokenizer.NOT, Tokenizer.GT, Tokenizer.LT, Tokenizer.GE,
		Tokenizer.LE, Tokenizer.EQ, Tokenizer.NEQ };

	public FilterExpressionOperator(int op) throws IllegalArgumentException {
		if (isValidOperator(op)) {
			operator = op;
		} else {
			throw new IllegalArgumentException(String.valueOf(ExpressionMessages.INVALID_OPERATOR) + op);
		}
	}

	/**
	 * Maps each of six symbols to its token type; NOT is accepted only by the int constructor,
	 * because no symbol here maps to it.
	 */
	public FilterExpressionOperator(String op) throws IllegalArgumentException {

		if (op.equals("<")) {
			operator = Tokenizer.LT;
		} else if (op.equals("<=")) {
			operator = Tokenizer.LE;
		} else if (op.equals("=")) {
			operator = Tokenizer.EQ;
		} else if (op.equals("!=")) {
			operator = Tokenizer.NEQ;
		} else if (op.equals(">")) {
			operator = Tokenizer.GT;
		} else if (op.equals(">=")) {
			operator = Tokenizer.GE;
		} else {
			throw new IllegalArgumentException(ExpressionMessages.INVALID_OPERATOR + op);
		}
	}

	public int getOperator() {
		return operator;
	}

	/**
	 * Linear scan of the seven OPERATORS; any other token type, such as PLUS, returns false.
	 */
	private boolean isValidOperator(int op) {
		for (int i = 0; i < OPERATORS.length; i++) {
			if (op == OPERATORS[i]) {
				return true;
			}
		}

		return false;
	}
}
