package com.zalnenex.net;

/**
 * RPCException indicating that the session expired.
 */
public class SessionExpiredException extends RPCException {
    /**
     * Constructs a new SessionExpiredException.
     */
    public SessionExpiredException() {
        // Message ID -404 identifies an expired session.
        super(-404);
    }
}
