package com.zalnenex.pipeline.expression;

import java.io.Reader;
import java.io.StringReader;
import java.util.Vector;

/**
 * Class for parsing and compiling a general expression. The expression can be one of the following:
 *
 * 1/ Binary operation, 2/ MemberExpression, 3/ Function expression, 4/ Unary expression, 5/ Parenthical expression
 * (expression within parentheses), 6/ Constant Expression
 *
 * In BNF, the grammar is <br>
 * <br>
 *
 * term ::= factor { "+" factor | "-" factor } <br>
 * factor ::= unary { "*" unary | "/" unary } <br>
 * unary ::= { "-" } primary <br>
 * primary ::= Token | Label | Function | "(" term ")" <br>
 * <br><br><br>

 *
 *
 *
 */
public class ExpressionParser {
	Tokenizer tokenizer;
	Tokenizer.Token currentToken;

	/**
	 * Create a parser that parses and compiles input from a Reader.
	 * @param r
	 * 		The Reader from which expression input will come.
	 */
	public ExpressionParser(Reader r) {
		tokenizer = new com.zalnenex.pipeline.expression.Tokenizer(r);
	}

	/**
	 * Shares the caller's tokenizer, letting another parser continue on the same token stream.
	 */
	public ExpressionParser(Tokenizer t) {
		tokenizer = t;
	}

	/**
	 * Parse and compile the input into an IEvaluatable, which is essentially an object tree.
	 * @return An IEvaluatable object tree - a compiled expression.
	 * @throws TokenizerException
	 *             If the input expression is not lexically valid.
	 * @throws SyntaxException
	 *             If the expression is not syntactically valid.
	 */
	public IEvaluatable compile() throws SyntaxException, TokenizerException {
		currentToken = tokenizer.getNextToken();
		IEvaluatable result = term();

		// expect end of input
		if (currentToken.tokenType == Tokenizer.EOS) {
			return result;
		} else {
			throw new SyntaxException(Tokenizer.EosToken.tokenValue, currentToken);
		}
	}

	/**
	 * Loops rather than recurses, so "a - b - c" builds ((a - b) - c), keeping subtraction
	 * left-associative.
	 */
	private IEvaluatable term() throws SyntaxException, TokenizerException {
		IEvaluatable left = factor();

		// "+" or "-"
		while (currentToken.tokenType == Tokenizer.PLUS || currentToken.tokenType == Tokenizer.MINUS) {
			int op = currentToken.tokenType;

			currentToken = tokenizer.getNextToken();

			IEvaluatable right = factor();

			if (op == Tokenizer.PLUS) {
				left = new BinaryExpression(BinaryExpression.ADD, left, right);
			} else {
				left = new BinaryExpression(BinaryExpression.SUBTRACT, left, right);
			}
		}
		return left;
	}

	/**
	 * Called from term, so "*" and "/" bind tighter than "+" and "-"; for example "1 + 2 * 3"
	 * gives 7.
	 */
	private IEvaluatable factor() throws SyntaxException, TokenizerException {
		IEvaluatable left = unary();

		// "*" or "/"
		while (currentToken.tokenType == Tokenizer.STAR || currentToken.tokenType == Tokenizer.SLASH) {
			int op = currentToken.tokenType;

			currentToken = tokenizer.getNextToken();

			IEvaluatable right = unary();

			if (op == Tokenizer.STAR) {
				left = new BinaryExpression(BinaryExpression.MULTIPLY, left, right);
			} else {
				left = new BinaryExpression(BinaryExpression.DIVIDE, left, right);
			}
		}
		return left;
	}

	private IEvaluatable unary() throws SyntaxException, TokenizerException {
		boolean isOdd = false;

		// leading "-" signs; an odd count negates
		while (currentToken.tokenType == Tokenizer.MINUS) {
			// Only parity matters: "--x" yields x unchanged and "---x" a single negation.
			isOdd = !isOdd;
			currentToken = tokenizer.getNextToken();
		}

		IEvaluatable result = primary();

		if (isOdd) {
			result = new UnaryExpression(0, result);
		}

		return result;
	}

	private IEvaluatable primary() throws SyntaxException, TokenizerException {
		IEvaluatable expr;

		if (currentToken.tokenType == Tokenizer.NUMBER) {
			// constant
			expr = new ConstantExpression(currentToken.tokenValue);
			// Every branch leaves currentToken on the first token after the primary, which term
			// and factor rely on.
			currentToken = tokenizer.getNextToken();
		} else if (currentToken.tokenType == Tokenizer.IDENTIFIER) {
			// identifier
			String[] candidate = getCompoundIdentifier();
			// getCompoundIdentifier already advances past the name, so no extra read is needed
			// here.
			expr = new MemberExpression(candidate);
		} else if (currentToken.tokenType == Tokenizer.FUNCTION) {
			// function
			expr = parseFunction();
			// parseFunction stops on the closing ")", so this read moves past it.
			currentToken = tokenizer.getNextToken();
		} else if (currentToken.tokenType == Tokenizer.OPAREN) {
			// "(" term ")"
			currentToken = tokenizer.getNextToken();

			expr = term();

			if (currentToken.tokenType != Tokenizer.CPAREN) {
				throw new SyntaxException(Tokenizer.CparenToken.tokenValue, currentToken);
			}

			currentToken = tokenizer.getNextToken();
		} else {
			throw new SyntaxException(ExpressionMessages.UNABLE_TO_PARSE, new String[] { currentToken.tokenValue
				.toString() });
		}

		return expr;
	}

	private FunctionExpression parseFunction() throws SyntaxException, TokenizerException {
		FunctionExpression func;

		// Function names are matched case-sensitively; type 1 is never produced here.
		if (currentToken.tokenValue.equals("sum")) {
			func = new FunctionExpression(FunctionExpression.SUM);
		} else if (currentToken.tokenValue.equals("rank")) {
			func = new FunctionExpression(FunctionExpression.RANK);
		} else if (currentToken.tokenValue.equals("percentOfTotal")) {
			func = new FunctionExpression(FunctionExpression.PERCENT_OF_TOTAL);
		} else if (currentToken.tokenValue.equals("runningTotal")) {
			func = new FunctionExpression(FunctionExpression.RUNNING_TOTAL);
		} else if (currentToken.tokenValue.equals("runningCount")) {
			func = new FunctionExpression(FunctionExpression.RUNNING_COUNT);
		} else {
			throw new SyntaxException(ExpressionMessages.UNKNOWN_FUNCTION_TYPE, new String[] { currentToken.tokenValue
				.toString() });
		}

		int functionType = func.functionType;
		currentToken = tokenizer.getNextToken();

		if (currentToken.tokenType != Tokenizer.OPAREN) {
			throw new SyntaxException(Tokenizer.OparenToken.tokenValue, currentToken);
		}

		// rank, percentOfTotal, runningCount and runningTotal take a member argument
		if (functionType == FunctionExpression.RANK || functionType == FunctionExpression.PERCENT_OF_TOTAL
			|| functionType == FunctionExpression.RUNNING_COUNT || functionType == FunctionExpression.RUNNING_TOTAL) {

			currentToken = tokenizer.getNextToken();

			if (currentToken.tokenType != Tokenizer.IDENTIFIER) {
				throw new SyntaxException(ExpressionMessages.IDENTIFIER, currentToken);
			}

			String[] dim = getCompoundIdentifier();

			func.member = new MemberExpression(dim);

			// rank accepts an order and a level, the others only a level
			int tokenReadAfterMember = 1;
			if (functionType == FunctionExpression.RANK)
				tokenReadAfterMember = 2;

			// Each optional argument must be preceded by a comma; with no comma the loop just ends
			// and ")" is expected.
			for (int i = 0; i < tokenReadAfterMember; i++) {
				if (currentToken.tokenType == Tokenizer.COMMA) {
					currentToken = tokenizer.getNextToken();

					// Only the first slot of rank may hold ASC or DESC; a number there is taken as
					// the level.
					if (i == 0 && currentToken.tokenType == Tokenizer.IDENTIFIER) {

						if (currentToken.tokenValue.equals("ASC")) {
							func.setDescending(false);
						} else if (currentToken.tokenValue.equals("DESC")) {
							func.setDescending(true);
						} else {
							throw new SyntaxException(ExpressionMessages.INVALID_ORDER, new String[] { currentToken.tokenValue
								.toString() });
						}

					} else if (currentToken.tokenType == Tokenizer.NUMBER) {
						func.setLevel(((Number) currentToken.tokenValue).intValue());
					} else {
						throw new SyntaxException("Level Number", currentToken);
					}
					currentToken = tokenizer.getNextToken();
				}
			}
		} else {
			// sum takes no argument here, so the next token must be ")".
			currentToken = tokenizer.getNextToken();
		}

		if (currentToken.tokenType != Tokenizer.CPAREN) {
			throw new SyntaxException(Tokenizer.CparenToken.tokenValue, currentToken);
		}

		return func;
	}

	/**
	 * Collects "a.b.c" into {"a","b","c"}; a trailing "." followed by a non-identifier ends the
	 * loop with that token current.
	 */
	private String[] getCompoundIdentifier() throws TokenizerException {
		Vector parts = new Vector();

		// identifiers separated by "."
		while (currentToken.tokenType == Tokenizer.IDENTIFIER) {
			parts.add(currentToken.tokenValue);
			currentToken = tokenizer.getNextToken();

			if (currentToken.tokenType == Tokenizer.PERIOD) {
				currentToken = tokenizer.getNextToken();
			} else {
				break;
			}
		}

		String[] result = new String[parts.size()];
		parts.copyInto(result);

		return result;
	}

	/**
	 * Parses "a.b, c" into {{"a","b"},{"c"}}; an empty string gives an empty array.
	 */
	public static String[][] CommaSeparatedListToArray(String s) throws TokenizerException, SyntaxException {
		ExpressionParser p = new ExpressionParser(new StringReader(s));
		Vector identifiers = new Vector();

		p.currentToken = p.tokenizer.getNextToken();

		while (p.currentToken.tokenType != Tokenizer.EOS) {
			if (p.currentToken.tokenType != Tokenizer.IDENTIFIER) {
				SyntaxException syntaxError = new SyntaxException();
				syntaxError.setErrorNumber(ExpressionMessages.resource, ExpressionMessages.SYNTAX_ERROR);
				syntaxError.setArguments(new String[] { s });

				throw syntaxError;
			}

			identifiers.add(p.getCompoundIdentifier());

			// After each item only a comma or end of input may follow; at the end the loop stops
			// without reading further.
			if (p.currentToken.tokenType != Tokenizer.COMMA &&
				p.currentToken.tokenType != Tokenizer.EOS)
				throw new SyntaxException("End of expression or ,", p.currentToken);
			else
				if (p.currentToken.tokenType != Tokenizer.EOS)
					p.currentToken = p.tokenizer.getNextToken();
		}

		String[][] result = new String[identifiers.size()][];
		identifiers.copyInto(result);

		return result;
	}
}
