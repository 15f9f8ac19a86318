package com.zalnenex.server.comments;

/**
 * Thrown when no comment with the given key exists at the given address.
 */
public class NoSuchCommentException extends CommentsException {

    /**
     * The comment key is boxed, then the address is added as the second argument.
     */
    public NoSuchCommentException(int commentKey, String address)
    {
        super(-11039, new Object[]{new Integer(commentKey), address});
    }
}
