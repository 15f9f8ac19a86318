package com.zalnenex.blox;

/**
 * Thrown when the scope specified on a Repository search is not valid.
 */

public class InvalidRepositoryScopeException extends ServerBloxException {

	/**
	 * All four constructors delegate unchanged to ServerBloxException and add no state, so this
	 * type only narrows what callers can catch.
	 */
	public InvalidRepositoryScopeException(String m) {
		super(m);
	}

	public InvalidRepositoryScopeException(int errorCode) {
		super(errorCode);
	}

	public InvalidRepositoryScopeException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	public InvalidRepositoryScopeException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}

}
