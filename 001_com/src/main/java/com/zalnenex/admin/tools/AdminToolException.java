package com.zalnenex.admin.tools;

import com.zalnenex.util.LocalizedException;

/**
 * An exception that is native to the migration bean, but is defined as a
 * localized exception 
 *
 */
public class AdminToolException extends LocalizedException {

	/**
	 * Constructs an exception with the specified message ID.
	 *
	 * @param	messageID The message ID, as an int.
	 *
	 */
	public AdminToolException(int messageID) {
		// The message ID is resolved to localized text by LocalizedException, not stored as a
		// literal string here.
		super(messageID);
	}

	/**
	 * Constructs an exception with the specified message ID and parameters.
	 *
	 * @param	messageID The message ID, as an int.
	 * @param	params The parameters that are substituted into the error message when it is retrieved.
	 *
	 */
	public AdminToolException(int messageID, Object [] params) {
		// The params array fills the placeholders of the message identified by messageID.
		super(messageID, params);
	}

	/**
	 * Creates an exception with the specified cause.
	 *
	 * @param	cause A Throwable object that contains information about the exception that
	 *			was caught upstream.
	 */
	public AdminToolException(Exception cause) {
		// No message ID is given, so the text comes from the wrapped cause.
		super(cause);
	}

	/**
	 * Creates an exception with the specified message ID, parameters and cause.
	 *
	 * @param	messageID The message ID, as an int.
	 * @param	params The parameters that are substituted into the error message when it is retrieved.
	 * @param	cause A Throwable object that contains information about the exception that
	 *			was caught upstream.
	 */
	public AdminToolException(int messageID, Object [] params, Exception cause) {
		// Used to keep the upstream cause while still reporting a localized message with
		// parameters.
		super(messageID, params, cause);
	}
}
