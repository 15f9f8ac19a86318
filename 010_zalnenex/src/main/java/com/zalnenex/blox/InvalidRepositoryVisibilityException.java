package com.zalnenex.blox;

/**
 * Thrown when the current user does not have sufficient permissions to perform
 * an action.
 */
public class InvalidRepositoryVisibilityException extends ServerBloxException {

    /**
     * Each constructor hands its arguments straight to ServerBloxException, so catching
     * ServerBloxException also catches this type; it carries no extra fields.
     */
    public InvalidRepositoryVisibilityException(String m) {
        super(m);
    }

    public InvalidRepositoryVisibilityException(int errorCode) {
        super(errorCode);
    }

    public InvalidRepositoryVisibilityException(int errorCode, Object[] args) {
        super(errorCode, args);
    }

    public InvalidRepositoryVisibilityException(int errorCode, Object[] args, Exception cause) {
        super(errorCode, args, cause);
    }

}
