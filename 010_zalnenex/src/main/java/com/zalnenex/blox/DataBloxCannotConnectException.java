package com.zalnenex.blox;

/**
 * Signals that a data blox could not open its connection. All constructors only pass their
 * arguments on to the superclass.
 */
public class DataBloxCannotConnectException extends ServerBloxException {
	/**
	 * Create a DataBloxCannotConnectException and specifies the text message, which should describe where the
	 * connection cannot be made.
	 *
	 * @param message The text message that describes the error condition
	 **/
	public DataBloxCannotConnectException(String message) {
		super(message);
	}

	public DataBloxCannotConnectException(int messageNumber) {
		super(messageNumber);
	}

	public DataBloxCannotConnectException(int messageNumber, Object[] messageArguments) {
		super(messageNumber, messageArguments);
	}

	public DataBloxCannotConnectException(int messageNumber,
		Object[] messageArguments, Exception nestedException) 
	{
		super(messageNumber, messageArguments, nestedException);
	}

}
