/*
 * Signals that a name could not be found, as a localized RepositoryNamingException; every
 * constructor forwards its arguments unchanged to the superclass.
 */
package com.zalnenex.jndisp;

public class RepositoryNameNotFoundException extends RepositoryNamingException {
    public RepositoryNameNotFoundException (int messageId) {
        super(messageId) ;
    }

    public RepositoryNameNotFoundException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryNameNotFoundException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * A cause alone gives message id 0.
     */
    public RepositoryNameNotFoundException (Exception cause) {
        super(cause) ;
    }
}
