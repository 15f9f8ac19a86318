/*
 * Signals a failure to communicate as a localized RepositoryNamingException; each constructor
 * passes its arguments unchanged to the matching superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryCommunicationException extends RepositoryNamingException {
    public RepositoryCommunicationException (int messageId) {
        super(messageId) ;
    }

    public RepositoryCommunicationException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryCommunicationException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * With only a cause, the message id is 0.
     */
    public RepositoryCommunicationException (Exception cause) {
        super(cause) ;
    }
}
