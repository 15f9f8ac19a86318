/*
 * Signals an unsupported call as a LocalizedException; three constructors supply a fixed message
 * id in place of one from the caller.
 */
package com.zalnenex.util;

/*
 * We do not support this call.
 */
public class NotSupportedException extends LocalizedException {
    /**
     * The no-argument form reports fixed id -142 with no arguments.
     */
    public NotSupportedException()
    {
        super(-142);
    }
    
    public NotSupportedException(String object)
    {
        super(99, new String[] {object});
    }

	public NotSupportedException (int messageId)
	{
		super(messageId);
	}

	public NotSupportedException (int messageId, Object[] argList)
	{
		super(messageId, argList);
	}
	
	/**
	 * Wraps the cause under fixed id -22020 with no arguments, rather than passing the cause alone
	 * as the other wrapping constructors here do.
	 */
	public NotSupportedException(Exception e) {
		super(-22020, null, e);
	}
	
	public NotSupportedException (int messageId, Object[] argList, Exception cause)
	{
	    super(messageId, argList, cause);
	}
}
