/*
 * Carries a numbered ExpressionMessages error plus its arguments; the token constructor picks
 * between an expected-only message and an expected-versus-actual one.
 */
package com.zalnenex.pipeline.expression;

import com.zalnenex.util.error.NestedException;

/**
 * Exception thrown when parsing the string expression into the parse tree.
 */
public class SyntaxException extends NestedException {

  public SyntaxException() {
	  super();
  }

  public SyntaxException(int errorNumber, String[] args) {
	super();
	setErrorNumber(ExpressionMessages.resource, errorNumber);
    setArguments(args);
  }

  public SyntaxException(Object expression, Tokenizer.Token tk) {
    super();
    // A null token, null token value or empty value gives the expected-only form with the
    // expression alone; otherwise the token text becomes the second argument.
    if (tk == null || tk.tokenValue == null || "".equals(tk.tokenValue)) {
      setErrorNumber(ExpressionMessages.resource, ExpressionMessages.SYNTAX_EXPECTED);
      setArguments(new String[] { expression.toString() });
    } else {
      setErrorNumber(ExpressionMessages.resource, ExpressionMessages.SYNTAX_EXPECTEDVSACTUAL);
      setArguments(new String[] { expression.toString(),tk.tokenValue.toString() });
    }
  }
}
