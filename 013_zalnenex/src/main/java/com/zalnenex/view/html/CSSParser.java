package com.zalnenex.view.html;

import com.zalnenex.pipeline.expression.SyntaxException;
import com.zalnenex.view.StylesParser;

/**
 * Override StyleParser from core to provide the correct exception thrown.
 */
public class CSSParser extends StylesParser {
	/**
	 * Parses a CSS (cascading style sheet) string.
	 * @param styles style information in CSS format
	 */
	public CSSParser(String styles) throws SyntaxException {
		super(styles);
	}
	
	/**
	 * Throw syntax exception for invalid style string.
	 * @param inputBuffer string being parsed
	 * @exception SyntaxException
	 */
	protected void throwSyntaxException(String inputBuffer) throws SyntaxException {
		// The message is looked up by error number in the HTML resource bundle, with the offending
		// input passed as its single substitution argument.
		SyntaxException exception = new SyntaxException();
		exception.setErrorNumber(HtmlMessages.resource, HtmlMessages.INVALID_CSS);
		exception.setArguments(new String[] { inputBuffer });
		throw exception;
	}
	
}
