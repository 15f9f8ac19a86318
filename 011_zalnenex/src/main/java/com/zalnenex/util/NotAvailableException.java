/*
 * Reports something unavailable as a LocalizedException; each constructor passes its message id,
 * arguments and optional cause straight to the superclass.
 */
package com.zalnenex.util;

public class NotAvailableException extends LocalizedException {
	public NotAvailableException (int messageId)
	{
		super(messageId);
	}

	public NotAvailableException (int messageId, Object[] argList)
	{
		super(messageId, argList);
	}
	
	public NotAvailableException(int messageId, Object[] argList, Exception cause)
	{
	    super(messageId, argList, cause);
	}
}
