package com.zalnenex.blox.comments;

import com.zalnenex.blox.ServerBloxRuntimeException;

/**
 * Exception thrown when the comment text used in a comment is null.
 */
public class NullCommentTextException extends ServerBloxRuntimeException{

	/**
	 * Construct a new NullCommentTextException.
	 * @param msgNumber The message number.
 	 */
	public NullCommentTextException(int msgNumber) {
		// The message number is passed through unchanged; the superclass resolves the message text
		// from it.
		super(msgNumber);
	}

	/**
	 * Construct a new NullCommentTextException.
	 * @param t The throwable associated with this exception.
 	 */
	public NullCommentTextException(Exception t) {
		// Wraps an underlying exception so the original cause is kept with this one.
		super(t);
	}

	/**
	 * Construct a new NullCommentTextException.
	 * @param messageNumber The message number.
 	 * @param arguments The arguments for the message.
 	 */
	public NullCommentTextException(int messageNumber, Object[] arguments) {
		super(messageNumber, arguments);
	}
	
	/**
	 * Construct a new NullCommentTextException.
	 * @param messageNumber The message number.
 	 * @param arguments The arguments for the message.
 	 * @param t The throwable associated with this exception.
 	 */
	public NullCommentTextException(int messageNumber, Object[] arguments, Exception t) {
		// Carries a message number, its arguments and an underlying cause in one exception.
		super(messageNumber, arguments, t);
	}

}
