package com.zalnenex.blox.comments;

import com.zalnenex.util.ServerRuntimeException;

/**
 * Exception thrown when an attempt is made to change a read-only field in an existing comment.
 */
public class ProtectedCommentFieldException extends ServerRuntimeException {

	/**
	 * Construct a new ProtectedCommentFieldException.
	 * @param messageNumber The message number.
	 * @param arguments The arguments for the message.
	 */
	public ProtectedCommentFieldException(int messageNumber, Object[] arguments) {
		// The arguments fill in the message selected by the message number, such as the name of
		// the protected field.
		super(messageNumber, arguments);
	}

}
