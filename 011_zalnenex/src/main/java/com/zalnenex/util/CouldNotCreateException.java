package com.zalnenex.util;

/**
 * An exception indicating that a component could not be created.
 */
public class CouldNotCreateException extends LocalizedException {

    /**
     * Creates a new CouldNotCreateException with the specified message text.
     *
     * @param text The message text.
     */
	public CouldNotCreateException(String text) {
		// The text is passed as the single argument to message 99.
		super(99, new String[]{text});
	}
    
    /**
     * Creates a new CouldNotCreateException with the specified messageId.
     */
    public CouldNotCreateException(int messageId) {
        super(messageId);
    }

    /**
     * Creates a new CouldNotCreateException with the specified messageId and
     * arguments for the message.
     */
    public CouldNotCreateException(int messageId, Object[] arguments) {
        super(messageId, arguments);
    }
    
    /**
     * Creates a new CouldNotCreateException with the specified underlying exception.
     *
     * @param cause The underlying exception.
     */
    public CouldNotCreateException(Exception cause) {
        // Message id 0 is used, so messages come from the cause.
        super(cause);
    }

    /**
     * Creates a new CouldNotCreateException with the specified messageID, messageArguments,
     * and underlying exception.
     *
     *
     * @param messageId The id of the message which describes the exception.
     * @param arguments The arguments for the above error message, if any.
     * @param cause The underlying exception if any.
     */
    public CouldNotCreateException(int messageId, Object[] arguments, Exception cause) {
        super(messageId, arguments, cause);
    }
}
