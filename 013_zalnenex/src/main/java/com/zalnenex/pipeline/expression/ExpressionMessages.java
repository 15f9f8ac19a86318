/*
 * Defines the integer error codes that the expression exceptions carry, together with one shared
 * ResourceManager that turns a code into its localized message.
 */
package com.zalnenex.pipeline.expression;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * This simple class provides some message constants for exception messages and some localization ability.
 */
public class ExpressionMessages {
	public static final int UNEXPECTED_CHARACTER = 1;

	public static final int UNEXPECTED_EOS = 2;

	public static final int BADLY_FORMED_NUMBER = 3;

	public static final int DIVISION_BY_ZERO = 4;

	public static final int INVALID_ARG_TYPE = 5;

	public static final int UNKNOWN_MEMBER_NAME = 6;

	public static final int SYNTAX_ERROR = 7;

	public static final int INVALID_OPERAND_INDEX = 8;

	public static final int NOT_STRING = 9;

	public static final int INVALID_OPERAND = 10;

	public static final int INVALID_OPERATOR = 11;

	public static final int UNKNOWN_FUNCTION_TYPE = 12;

	public static final int INVALID_FUNCTION_USAGE = 13;

	public static final int SYNTAX_EXPECTEDVSACTUAL = 14;

	public static final int SYNTAX_EXPECTED = 15;

	public static final int UNABLE_TO_PARSE = 16;

	public static final int INVALID_ORDER= 17;

	/**
	 * A label rather than a code: parsers pass it as the expected-token text when an identifier is
	 * required.
	 */
	public static final String IDENTIFIER = "Identifier";

	/**
	 * Exception classes pass this to setErrorNumber together with a code.
	 */
	static final ResourceManager resource = new ResourceManager(5);

	/**
	 * FilterExpression and FilterExpressionOperand use this to build their error text.
	 */
	public static String getString(int key) {
		return resource.getString(key);
	}
}
