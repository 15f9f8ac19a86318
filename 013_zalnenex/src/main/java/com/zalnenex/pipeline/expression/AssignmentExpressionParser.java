package com.zalnenex.pipeline.expression;

import java.io.Reader;

/**
 * Class for parsing and compiling a simple expression. <br>
 * <br>
 *
 */
public class AssignmentExpressionParser {
	Tokenizer tokenizer;
	Tokenizer.Token currentToken;

	/**
	 * Create a parser that parses and compiles input from a Reader.
	 *
	 * @param r
	 *            The Reader from which expression input will come.
	 */
	public AssignmentExpressionParser(Reader r) {
		tokenizer = new com.zalnenex.pipeline.expression.Tokenizer(r);
	}

	/**
	 * Parse and compile the input into an AssignmentExpression, which consists of a variable name and
	 * the assignment expression.
	 *
	 * @return An AssignmentExpression object tree - a compiled AssignmentExpression.
	 * @throws TokenizerException
	 *             If the input expression is not lexically valid.
	 * @throws SyntaxException
	 *             If the expression is not syntactically valid.
	 */
	public AssignmentExpression compile() throws SyntaxException, TokenizerException {
		// The input must be exactly an identifier, "=", an expression and end of input, in that
		// order.
		currentToken = tokenizer.getNextToken();
		// expect an identifier
		if (currentToken.tokenType != Tokenizer.IDENTIFIER) {
			throw new SyntaxException(ExpressionMessages.IDENTIFIER,
				currentToken);
		}

		String name = (String) currentToken.tokenValue;

		currentToken = tokenizer.getNextToken();

		// expect "="
		if (currentToken.tokenType != Tokenizer.EQ) {
			throw new SyntaxException(Tokenizer.EqToken.tokenValue, currentToken);
		}

		// The nested parser shares this tokenizer, so tokens it consumes are gone from here; it
		// also checks for end of input itself.
		IEvaluatable expression = new ExpressionParser(tokenizer).compile();

		// Reads the token after the end the nested parser already met, so this relies on the
		// tokenizer repeating the end token.
		currentToken = tokenizer.getNextToken();

		// expect end of input
		if (currentToken.tokenType == Tokenizer.EOS) {
			return new AssignmentExpression(name, expression);
		} else {
			throw new SyntaxException(Tokenizer.EosToken.tokenValue, currentToken);
		}
	}
}
