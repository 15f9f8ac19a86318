package com.zalnenex.pipeline.expression;

import com.zalnenex.util.error.NestedException;

/**
 * An exception that can occur during evaluation of an expression.
 */
public class EvaluationException extends NestedException {
	/**
	 * Create a new instance.
	 * @param errno
	 * 		An error code from ExpressionMessages tied to a localizable message.
	 * @param params
	 * 		Additional substitution arguments for the message.
	 */
	public EvaluationException(int errno, String[] params) {
		super();
		// The code is looked up in the shared ExpressionMessages resource; params may be null.
		setErrorNumber(ExpressionMessages.resource, errno);
		setArguments(params);
	}

	/**
	 * Create a new instance.
	 * @param errno
	 * 		An error code from ExpressionMessages tied to a localizable message.
	 */
	public EvaluationException(int errno) {
		this(errno, null);
	}
}
