/*
 * Signals that a name is already bound, as a localized RepositoryNamingException; each constructor
 * passes its arguments unchanged to the matching superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryNameAlreadyBoundException extends RepositoryNamingException {
    public RepositoryNameAlreadyBoundException (int messageId) {
        super(messageId) ;
    }

    public RepositoryNameAlreadyBoundException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryNameAlreadyBoundException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * With only a cause, the message id is 0.
     */
    public RepositoryNameAlreadyBoundException (Exception cause) {
        super(cause) ;
    }
}
