/*
 * Signals that a context still holds entries, as a localized RepositoryNamingException; every
 * constructor hands its arguments straight to the superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryContextNotEmptyException extends RepositoryNamingException {
    public RepositoryContextNotEmptyException (int messageId) {
        super(messageId) ;
    }

    public RepositoryContextNotEmptyException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryContextNotEmptyException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * Only the cause is kept; the message id is 0.
     */
    public RepositoryContextNotEmptyException (Exception cause) {
        super(cause) ;
    }
}
