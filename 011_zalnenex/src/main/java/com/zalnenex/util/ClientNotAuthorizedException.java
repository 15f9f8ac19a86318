package com.zalnenex.util;

/**
 * Indicates to the client that the operation he/she is trying to perform
 * is not authorized.
 * 
 * @see ServerRuntimeException
 */

public class ClientNotAuthorizedException extends ServerRuntimeException {

    /**
	 * Creates a new ClientNotAuthorizedException with the specified message.
	 * @param messageId The message ID of the error message.
	 */
	public ClientNotAuthorizedException(int messageId) {
		// The message is resolved from this id through the localized message lookup.
		super(messageId);
	}
    
    /**
     * Creates a new ClientNotAuthorizedException with the specified message ID and message arguments.
     * @param messageId The message ID of the error message.
     * @param messageArguments The arguments for the above error message, if any.
     */
    public ClientNotAuthorizedException(int messageId, Object[] messageArguments) {
    	super(messageId, messageArguments);
    }
    
    /**
     * Creates a new ClientNotAuthorizedException with the specified message ID, message arguments
     * and underlying exception, if any.
     * 
     * @param messageId The message ID of the error message.
     * @param messageArguments The arguments for the above error message, if any.
     * @param cause The underlying exception, if any.
     */
    public ClientNotAuthorizedException(int messageId, Object[] messageArguments, Exception cause) {
    	super(messageId, messageArguments, cause);
    }
    
    /**
	 * Creates a new ClientNotAuthorizedException with the specified underlying exception.
	 * @param cause The underlying exception.
	 */
	public ClientNotAuthorizedException(Exception cause) {
		// Message text comes from the cause, assuming the superclass handles it like
		// LocalizedException.
		super(cause);
	}
    
}
