package com.zalnenex.blox;

/** 
 * The DataLayoutBloxUnavailableException is thrown when a DataLayoutBlox cannot be initialized.
 *
 */

public class DataLayoutBloxUnavailableException extends ServerBloxException {
	/**
	* Create a DataLayoutBloxUnavailableException and specifies the text message, which should describe
	* the exception.
	*
	* @param message The text message that describes the error condition
	**/
	public DataLayoutBloxUnavailableException(String message) {
		super(message);
	}

	public DataLayoutBloxUnavailableException(int messageNumber) {
		super(messageNumber);
	}

	public DataLayoutBloxUnavailableException(int messageNumber, Object[] messageArguments) {
		super(messageNumber, messageArguments);
	}

	public DataLayoutBloxUnavailableException(int messageNumber,
		Object[] messageArguments, Exception nestedException) 
	{
		super(messageNumber, messageArguments, nestedException);
	}

}
