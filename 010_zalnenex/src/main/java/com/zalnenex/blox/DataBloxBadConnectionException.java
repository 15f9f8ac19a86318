package com.zalnenex.blox;

/** Possible exception thrown by the DataBlox. */

public class DataBloxBadConnectionException extends ServerBloxException {
		/**
		* Create a DataBloxBadConnectionException and specifies the text message, which should describe
		* the exception.
		*
		* @param message The text message that describes the error condition
		**/
	public DataBloxBadConnectionException(String message) {
		super(message);
	}

	public DataBloxBadConnectionException(int messageNumber) {
		super(messageNumber);
	}

	public DataBloxBadConnectionException(int messageNumber, Object[] messageArguments) {
		super(messageNumber, messageArguments);
	}

	public DataBloxBadConnectionException(int messageNumber,
		Object[] messageArguments, Exception nestedException) 
	{
		super(messageNumber, messageArguments, nestedException);
	}

}
