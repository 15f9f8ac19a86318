/*
 * Signals an unusable name as a localized RepositoryNamingException; each constructor forwards its
 * message id, arguments or cause unchanged to the superclass.
 */
package com.zalnenex.jndisp;

public class RepositoryInvalidNameException extends RepositoryNamingException {
    public RepositoryInvalidNameException (int messageId) {
        super(messageId) ;
    }

    public RepositoryInvalidNameException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryInvalidNameException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * With only a cause, the message id is 0.
     */
    public RepositoryInvalidNameException (Exception cause) {
        super(cause) ;
    }
}
