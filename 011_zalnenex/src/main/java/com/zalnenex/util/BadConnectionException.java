package com.zalnenex.util;

/**
 * An exception for when a connection is bad.
 */
public class BadConnectionException extends LocalizedException {

    /**
     * Creates a new BadConnectionException with the specified message
     * @param text The message text.
     */
    public BadConnectionException(String text) {
        // The text is passed as the single argument to message 99. That message must take one
        // argument for the text to show.
        super(99, new String[]{text});
    }

    /**
     * Creates a new BadConnectionException with the specified message
     * @param messageId The message ID of the message text which describes the exception.
     */
    public BadConnectionException(int messageId) {
        // With no cause, message id 0 gives an empty message.
        super(messageId);
    }
    
    /**
     * Creates a new BadConnectionException with the specified message
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
    public BadConnectionException(int messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }

    /**
     * Creates a new BadConnectionException with the specified exception
     * @param cause The underlying exception if any.
     */
    public BadConnectionException(Exception cause) {
        // Message id 0 is used, so getMessage returns the cause's message.
        super(cause);
    }
    
    /**
     * Creates a new BadConnectionException with the specified exception and message.
     * @param messageId The messageId of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     * @param cause The underlying exception if any.
     **/
    public BadConnectionException(int messageId, Object[] messageArgs, Exception cause) {
    	super(messageId, messageArgs, cause);
    }
}
