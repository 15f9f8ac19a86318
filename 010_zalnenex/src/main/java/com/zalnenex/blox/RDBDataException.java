package com.zalnenex.blox;

/**
 * Thrown when there is a problem retrieving data from an RDB data source.
 */
public class RDBDataException extends ServerBloxException {
	
	/**
	 * Constructors delegate unchanged to ServerBloxException; the cause-only form wraps a
	 * lower-level error without an error code.
	 */
	public RDBDataException(String m) {
		super(m);
	}

	
	public RDBDataException(int errorCode) {
		super(errorCode);
	}


	public RDBDataException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	
	public RDBDataException(Exception cause) {
		super(cause);
	}


	public RDBDataException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}

}
