package com.zalnenex.pipeline.expression;

import java.io.Serializable;

public class FilterExpressionOperator implements Serializable {

	private int operator;
	// token types of the comparison operators
	public static final int[] OPERATORS = new int[] { 65554, 65548, 65550, 65549, 65551, 65546,
		65547 };

	public FilterExpressionOperator(int op) throws IllegalArgumentException {
		if (isValidOperator(op)) {
			operator = op;
		} else {
			// The message holds the INVALID_OPERATOR code number, not the localized text.
			throw new IllegalArgumentException(String.valueOf(ExpressionMessages.INVALID_OPERATOR) + op);
		}
	}

	public FilterExpressionOperator(String op) throws IllegalArgumentException {

		// Only these six symbols are accepted; the seventh code in OPERATORS cannot be built from
		// a string.
		if (op.equals("<")) {
			operator = 65550;
		} else if (op.equals("<=")) {
			operator = 65551;
		} else if (op.equals("=")) {
			operator = 65546;
		} else if (op.equals("!=")) {
			operator = 65547;
		} else if (op.equals(">")) {
			operator = 65548;
		} else if (op.equals(">=")) {
			operator = 65549;
		} else {
			throw new IllegalArgumentException(ExpressionMessages.INVALID_OPERATOR + op);
		}
	}

	public int getOperator() {
		return operator;
	}

	private boolean isValidOperator(int op) {
		for (int i = 0; i < OPERATORS.length; i++) {
			if (op == OPERATORS[i]) {
				return true;
			}
		}

		return false;
	}
}
