package com.zalnenex.net;

import com.zalnenex.util.LocalizedException;

/**
 * This class represents any errors that may occur while performing
 * an RPC operation.
 */
public class RPCException extends LocalizedException
{
	/**
	 * Construct a new exception with an original cause.
	 *
	 * @param msgId the resource ID for the localized message
	 * @param args arguments to include in the localized message
	 * @param cause the exception family which caused this
	 */
	public RPCException(int msgId, Object[] args, Exception cause)
	{
        // The message ID and arguments are resolved into localized text by LocalizedException.
        super(msgId, args, cause);
	}

	/**
	 * Construct a new exception.
	 *
	 * @param msgId the resource ID for the localized message
	 * @param args arguments to include in the localized message
	 */
	public RPCException(int msgId, Object[] args)
	{
		super(msgId, args);
	}

	/**
	 * Construct a new exception with just a resource ID.
	 *
	 * @param msgId the resource ID for the localized message
	 *
	 * (null arguments, with no cause)
	 */
	public RPCException(int msgId)
	{
		// Arguments are null and there is no cause, so the message must need no substitutions.
		super(msgId);        
	}
}
