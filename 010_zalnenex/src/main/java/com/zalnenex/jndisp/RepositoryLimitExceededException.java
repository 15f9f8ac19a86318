/*
 * Signals that a limit was exceeded, as a localized RepositoryNamingException; every constructor
 * forwards its arguments unchanged to the superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryLimitExceededException extends RepositoryNamingException {
    public RepositoryLimitExceededException (int messageId) {
        super(messageId) ;
    }

    public RepositoryLimitExceededException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryLimitExceededException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * A cause alone leaves message id 0.
     */
    public RepositoryLimitExceededException (Exception cause) {
        super(cause) ;
    }
}
