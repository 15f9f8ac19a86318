package com.zalnenex.util;

/**
 * An exception for when the specified collection instance fails to be created
 * because it already exists.
 */
public class AlreadyExistsException extends LocalizedException {

    /**
     * Creates a new AlreadyExistsException with the specified message
     * @param messageId The message ID of the message text which describes the exception.
     */
    public AlreadyExistsException(int messageId) {
        // Message id 0 would make the message come from the cause, but there is no cause here, so
        // it would be empty.
        super(messageId);
    }

    /**
     * Creates a new AlreadyExistsException with the specified message
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
    public AlreadyExistsException(int messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }

    /**
     * Creates a new AlreadyExistsException with the specified exception
     * @param cause The underlying exception if any.
     */
    public AlreadyExistsException(Exception cause) {
        super(cause);
    }
}
