package com.zalnenex.util;

/**
 * An exception indicating that a peer binding failed.
 */
public class CouldNotBindToPeerException extends LocalizedException {

    /**
     * Creates a new CouldNotBindToPeerException with the specified messageId.
     */
    public CouldNotBindToPeerException(int messageId) {
        // With no cause, message id 0 gives an empty message.
        super(messageId);
    }
    
    /**
     * Creates a new CouldNotBindToPeerException with the specified messageId and
     * arguments for the message.
     */
    public CouldNotBindToPeerException(int messageId, Object[] arguments) {
        super(messageId, arguments);
    }
    
    /**
     * Creates a new CouldNotBindToPeerException with the specified exception.
     *
     * @param cause The underlying exception.
     */
    public CouldNotBindToPeerException(Exception cause) {
        // Message id 0 is used, so getMessage returns the cause's message.
        super(cause);
    }

    /**
     * Creates a new CouldNotBindToPeerException with the specified exception.
     *
     * @param messageId The id of the message which describes the exception.
     * @param messageArguments The arguments for the above error message, if any.
     * @param cause The underlying exception if any.
     */
    public CouldNotBindToPeerException(int messageId, Object[] messageArguments, Exception cause) {
    	super(messageId, messageArguments, cause);
    }
}
