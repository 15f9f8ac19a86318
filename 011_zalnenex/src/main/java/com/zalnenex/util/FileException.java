package com.zalnenex.util;

/**
 * An exception for when the specified file could not be found.
 */
public class FileException extends LocalizedException {

    /**
     * Creates a new FileException with the specified message ID
     * @param messageId The message ID of the message text which describes the exception.
     */
    public FileException(int messageId) {
        super(messageId);
    }

    /**
     * Creates a new FileException with the specified message ID and arguments
     * @param messageId The message ID of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     */
    public FileException(int messageId, Object[] messageArgs) {
        super(messageId, messageArgs);
    }

    /**
     * Creates a new FileException with the specified exception
     * @param cause The underlying exception if any.
     */
    public FileException(Exception cause) {
        super(cause);
    }
    
    /**
     * Creates a new FileException with the specified exception, messageID, and messageArguments.
     * @param messageId The messageId of the message text which describes the exception.
     * @param messageArgs The parameters for the above message, if any.
     * @param cause The underlying exception if any.
     **/
    public FileException(int messageId, Object[] messageArgs, Exception cause) {
        super(messageId, messageArgs, cause);
    }
    
    // -307 and -303 are the message ids of the file-not-found messages
    public final boolean isFileNotFoundException() {
        // An exception built only from a cause has id 0 and never counts as not-found, even when
        // the cause is a file-not-found error.
        return getMessageId() == -307 || getMessageId() == -303;
    }
}
