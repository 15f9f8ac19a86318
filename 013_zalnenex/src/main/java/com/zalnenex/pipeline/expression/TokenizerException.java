package com.zalnenex.pipeline.expression;

/**
 * Indicates that an expression tokenizer error has occurred.
 */
public class TokenizerException extends Exception {
    /**
     * Tokenizer passes text from ExpressionMessages, sometimes followed by the offending
     * character.
     */
    public TokenizerException(String msg) {
        super(msg);
    }
}
