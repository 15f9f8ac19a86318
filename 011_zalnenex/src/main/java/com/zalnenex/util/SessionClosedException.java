package com.zalnenex.util;

/**
 * An exception thrown when the user attempts to access a session that is closed
 * 
 */
public class SessionClosedException extends ServerRuntimeException {
    /**
     * Unchecked, so callers need not declare it; all text comes from the message id through
     * ServerRuntimeException.
     */
    public SessionClosedException(int messageId) {
        super(messageId);
    }
    
    public SessionClosedException(int messageId, Object[] args) {
        super(messageId, args);
    }

    public SessionClosedException(int messageId, Object[] args, Exception e) {
        super(messageId, args, e);
    }

    /**
     * Message id 0, so the text comes from the wrapped exception.
     */
    public SessionClosedException(Exception e) {
        super(e);
    }       
}
