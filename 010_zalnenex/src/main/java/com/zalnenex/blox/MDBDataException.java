package com.zalnenex.blox;

/**
 * Thrown when there is a problem retrieving data from an MDB data source.
 */
public class MDBDataException extends ServerBloxException {
	
	/**
	 * Constructors delegate unchanged to ServerBloxException; the cause-only form lets a
	 * lower-level failure be wrapped without an error code.
	 */
	public MDBDataException(String m) {
		super(m);
	}

	
	public MDBDataException(int errorCode) {
		super(errorCode);
	}


	public MDBDataException(int errorCode, Object[] args) {
		super(errorCode, args);
	}

	
	public MDBDataException(Exception cause) {
		super(cause);
	}


	public MDBDataException(int errorCode, Object[] args, Exception cause) {
		super(errorCode, args, cause);
	}

}
