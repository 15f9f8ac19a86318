package com.zalnenex.util;

/**
 * Checked localized exception that carries only a message id and optional arguments, with no
 * cause.
 */
public class StringTokenIteratorException extends LocalizedException {

    /**
     * Creates a StringTokenIteratorException with specified message ID.
     * 
     * @param messageId Message ID
     */
    public StringTokenIteratorException(int messageId)
    {
        super(messageId);
    }

    /**
     * Creates a StringTokenIteratorException with specified message ID and
     * argument list.
     * 
     * @param messageId Message ID
     * @param argList Arguments for the message
     */
    public StringTokenIteratorException(int messageId, Object[] argList)
    {
        // The arguments fill the runtime parameters of the localized message.
        super(messageId, argList);
    }
}
