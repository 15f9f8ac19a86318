package com.zalnenex.util;

/**
 * An exception for when the database could not be locked.
 */
public class CantLockDataBaseException extends LocalizedException {

    /**
     * Creates a new CantLockDataBaseException with the specified message ID
     * @param messageId The message ID of the message text which describes the exception.
     */
    public CantLockDataBaseException(int messageId) {
        // With no cause, message id 0 gives an empty message.
        super(messageId);
    }

    /**
     * Creates a new CantLockDataBaseException with the specified message ID and arguments
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
    public CantLockDataBaseException(int messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }
}
