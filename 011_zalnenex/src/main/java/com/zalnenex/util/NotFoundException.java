/*
 * Signals that something could not be found, passing a message id, its arguments or a cause to
 * LocalizedException unchanged.
 */
package com.zalnenex.util;

/**
 * Exception thrown when a file or resource cannot be accessed.
 *
 */
public class NotFoundException extends LocalizedException {
/**
 * Uses fixed message id 99 with the given type as its only argument, so callers need no id of
 * their own.
 */
public NotFoundException (String type)
    {
        super (99, new String[] {type});
    }

	public NotFoundException (int messageId)
	{
		super(messageId);
	}

	public NotFoundException (int messageId, Object[] argList)
	{
		super(messageId, argList);
	}
	
	public NotFoundException(Exception e) {
		super(e);
	}
	
	public NotFoundException (int messageId, Object[] argList, Exception cause)
	{
	    super(messageId, argList, cause);
	}
	

}
