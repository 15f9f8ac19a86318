/*
 * Signals that a name does not refer to a context, as a localized RepositoryNamingException; each
 * constructor forwards its arguments unchanged to the superclass.
 */
package com.zalnenex.jndisp;

public class RepositoryNotContextException extends RepositoryNamingException {
    public RepositoryNotContextException (int messageId) {
        super(messageId) ;
    }

    public RepositoryNotContextException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryNotContextException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * A cause alone leaves message id 0.
     */
    public RepositoryNotContextException (Exception cause) {
        super(cause) ;
    }
}
