package com.zalnenex.blox;

/**
 * Thrown when the type specified on a Repository search is not valid.
 */

public class InvalidRepositoryTypeException extends ServerBloxException {

	/**
	 * All four constructors delegate unchanged to ServerBloxException and add no state, so this
	 * type only narrows what callers can catch.
	 */
	public InvalidRepositoryTypeException(String m) {
		super(m);
	}

	public InvalidRepositoryTypeException(int errorCode) {
		super(errorCode);
	}

	public InvalidRepositoryTypeException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	public InvalidRepositoryTypeException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}

}
