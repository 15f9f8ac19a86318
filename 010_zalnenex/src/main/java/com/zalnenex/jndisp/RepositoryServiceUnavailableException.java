/*
 * Signals that the service is unavailable, as a localized RepositoryNamingException; each
 * constructor passes its arguments unchanged to the matching superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryServiceUnavailableException extends RepositoryNamingException {
    public RepositoryServiceUnavailableException (int messageId) {
        super(messageId) ;
    }

    public RepositoryServiceUnavailableException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryServiceUnavailableException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * A cause alone gives message id 0.
     */
    public RepositoryServiceUnavailableException (Exception cause) {
        super(cause) ;
    }
}
