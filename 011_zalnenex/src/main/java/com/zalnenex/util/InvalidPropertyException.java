package com.zalnenex.util;

/**
 * An exception for when a property is invalid.
 */
public class InvalidPropertyException extends LocalizedException {

    /**
     * Creates a new InvalidPropertyException with the specified message ID
     * @param messageId The message ID of the message text which describes the exception.
     */
    public InvalidPropertyException(int messageId) {
        // With no cause, message id 0 gives an empty message.
        super(messageId);
    }

    /**
     * Creates a new InvalidPropertyException with the specified message ID and arguments
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
    public InvalidPropertyException(int messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }

    /**
     * Creates a new InvalidPropertyException with the specified exception
     * @param cause The underlying exception if any.
     */
    public InvalidPropertyException(Exception cause) {
        // Message id 0 is used, so getMessage returns the cause's message.
        super(cause);
    }
}
