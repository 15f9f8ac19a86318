/*
 * Signals an unsupported operation as a localized RepositoryNamingException; every constructor
 * hands its message id, arguments or cause unchanged to the matching superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryOperationNotSupportedException extends RepositoryNamingException {
    public RepositoryOperationNotSupportedException (int messageId) {
        super(messageId) ;
    }

    public RepositoryOperationNotSupportedException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryOperationNotSupportedException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * With only a cause, the message id is 0.
     */
    public RepositoryOperationNotSupportedException (Exception cause) {
        super(cause) ;
    }
}
