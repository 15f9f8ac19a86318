package com.zalnenex.blox;

/**
 * Thrown when there was a bad parameter specified in a method call.
 * Bad parameters would be non-string where string is expected, etc.
 */

public class InvalidParameterException extends ServerBloxException {
	
	/**
	 * Every constructor passes its arguments unchanged to ServerBloxException, so a caller can
	 * catch this type either specifically or as ServerBloxException.
	 */
	public InvalidParameterException(String message) {
		super(message);
	}

	
	public InvalidParameterException(int errorCode) {
		super(errorCode);
	}


	public InvalidParameterException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	public InvalidParameterException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}
}
