/*
 * Signals a configuration error as a localized RepositoryNamingException; each constructor
 * forwards its arguments unchanged to the same-shaped superclass constructor.
 */
package com.zalnenex.jndisp;

public class RepositoryConfigurationException extends RepositoryNamingException {
    public RepositoryConfigurationException (int messageId) {
        super(messageId) ;
    }

    public RepositoryConfigurationException (int messageId, Object[] args) {
        super(messageId, args) ;
    }

    public RepositoryConfigurationException (int messageId, Object[] args, Exception cause) {
        super(messageId, args, cause) ;
    }

    /**
     * A cause alone gives message id 0 and no arguments.
     */
    public RepositoryConfigurationException (Exception cause) {
        super(cause) ;
    }
}
