package com.zalnenex.server.comments;

/**
 * Thrown when people try to do things like change fields after
 * adding comments.
 */
public class InvalidOperationException extends CommentsException {

    /**
     * Uses code -11038, with the caller's text as its only argument.
     */
    public InvalidOperationException(String errorMessage)
    {
        super(-11038, new Object[]{errorMessage});
    }
}
