package com.zalnenex.util;

/**
 * An exception describing a problem with data.
 */
public class DataException extends LocalizedException {

    /**
     * Creates a new DataException with the specified message
     * @param text The message text.
     */
    public DataException(String text) {
        // The text is passed as the single argument to message 99.
        super(99, new String[]{text});
    }

    /**
     * Creates a new DataException with the specified message
     * @param messageId The message ID of the message text which describes the exception.
     */
    public DataException(int messageId) {
        // With no cause, message id 0 gives an empty message.
        super(messageId);
    }
    
    /**
     * Creates a new DataException with the specified message
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
    public DataException(int messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }

    /**
     * Creates a new DataException with the specified exception
     * @param cause The underlying exception if any.
     */
    public DataException(Exception cause) {
        // Message id 0 is used, so getMessage returns the cause's message.
        super(cause);
    }
    
    /**
     * Creates a new DataException with the specified exception and message.
     * @param messageId The messageId of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     * @param cause The underlying exception if any.
     **/
    public DataException(int messageId, Object[] messageArgs, Exception cause) {
        super(messageId, messageArgs, cause);
    }
}
