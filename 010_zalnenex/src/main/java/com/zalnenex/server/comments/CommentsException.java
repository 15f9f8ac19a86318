package com.zalnenex.server.comments;

import com.zalnenex.util.LocalizedException;

/**
 * The Comments Database has encountered a general error, called the supplied
 * exception cause.
 */

public class CommentsException extends LocalizedException {

    /** A general localized CommentsException */
    public CommentsException(int COMMENTS_EXCEPTION_MATCH) {
        super(COMMENTS_EXCEPTION_MATCH);
    }

    /** A general localized CommentsException */
    public CommentsException(int COMMENTS_EXCEPTION_MATCH, Object[] args) {
        super(COMMENTS_EXCEPTION_MATCH, args);
    }

    /**
     * A general localized CommentsException
     * 
     * @param COMMENTS_EXCEPTION_MATCH
     * @param args
     * @param cause
     */
    public CommentsException(int COMMENTS_EXCEPTION_MATCH, Object[] args, Exception cause) {
        super(COMMENTS_EXCEPTION_MATCH, args, cause);
    }
}
