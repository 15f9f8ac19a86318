package com.zalnenex.blox;

/**
 * Signals an operation that needs a data connection when none is open, and it adds nothing to
 * ServerBloxException.
 */
public class DataBloxNotConnectedException extends ServerBloxException {
	/**
	 * Create a DataBloxNotConnectedException and specifies the text message, which should describe
	 * the error.
	 *
	 * @param message The text message that describes the error condition
	 **/
	public DataBloxNotConnectedException(String message) {
		super(message);
	}

	public DataBloxNotConnectedException(int messageNumber) {
		super(messageNumber);
	}

	public DataBloxNotConnectedException(int messageNumber, Object[] messageArguments) {
		super(messageNumber, messageArguments);
	}

	public DataBloxNotConnectedException(int messageNumber,
		Object[] messageArguments, Exception nestedException) 
	{
		super(messageNumber, messageArguments, nestedException);
	}

}
