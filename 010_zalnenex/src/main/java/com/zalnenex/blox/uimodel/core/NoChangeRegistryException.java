/*
 * Exception type that adds no state or behaviour of its own; each of its five constructors passes
 * its arguments unchanged to the matching ModelException constructor.
 */
package com.zalnenex.blox.uimodel.core;

public class NoChangeRegistryException extends ModelException {

    public NoChangeRegistryException(int messageKey) {
        super(messageKey);
    }

    public NoChangeRegistryException(int messageKey, Object[] args) {
        super(messageKey, args);
    }

    public NoChangeRegistryException(int messageKey, Object[] args, Exception e) {
        super(messageKey, args, e);
    }

    public NoChangeRegistryException(Exception e) {
        super(e);
    }

    /**
     * ModelException stores this message as the single argument of message key 99.
     */
    public NoChangeRegistryException(String message) {
        super(message);
    }

}
