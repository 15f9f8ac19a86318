/*
 * Reports a refused authorization as a LocalizedException, built from a message id, optional
 * arguments or a wrapped exception.
 */
package com.zalnenex.util;

public class NotAuthorizedException extends LocalizedException {
	public NotAuthorizedException (int messageId)
	{
		super(messageId);
	}

	public NotAuthorizedException (int messageId, Object[] argList)
	{
		super(messageId, argList);
	}
	
	public NotAuthorizedException(Exception e) {
		super(e);
	}
}
