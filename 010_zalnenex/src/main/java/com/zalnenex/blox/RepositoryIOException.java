/*
 * An exception type for Repository I/O failures. Every constructor forwards its arguments
 * unchanged to ServerBloxException.
 */
package com.zalnenex.blox;

/**
 * 
 * Thrown when there are problems with I/O in the Repository.
 * 
 *
 */

public class RepositoryIOException extends ServerBloxException {


	public RepositoryIOException(String m) {
		super(m);
	}

	public RepositoryIOException(int errorCode) {
		super(errorCode);
	}


	public RepositoryIOException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	public RepositoryIOException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}
	
	/**
	 * Wraps a caught exception with no error code or args.
	 */
	public RepositoryIOException(Exception cause) {
		super(cause);
	}
}
