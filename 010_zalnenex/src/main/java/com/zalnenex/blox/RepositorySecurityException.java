/*
 * An exception type for Repository access refused on security grounds. Each constructor only
 * delegates to ServerBloxException with the same arguments.
 */
package com.zalnenex.blox;

/**
 * 
 * Thrown when there are security issues accessing objects in the Repository.
 * 
 *
 */

public class RepositorySecurityException extends ServerBloxException {

	public RepositorySecurityException(String m) {
		super(m);
	}

	public RepositorySecurityException(int errorCode) {
		super(errorCode);
	}

	public RepositorySecurityException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	/**
	 * Takes just a cause, with no error code or args, to rethrow a caught failure as this type.
	 */
	public RepositorySecurityException(Exception cause) {
		super(cause);
	}

	public RepositorySecurityException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}

}
