package com.zalnenex.blox.comments;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.util.LocalizedException;

/**
 * Exception thrown by CommentSet and Comment classes.  These exceptions
 * are caused by getting, adding, deleting, and updating comments.
 *
 */
public class CommentsBloxException extends ServerBloxException
{
    /**
     * Constructs a CommentsBloxException.
     *
     * @param messageID the message id
     */
    public CommentsBloxException(int messageID)
    {
        super(messageID);
    }

    /**
     * Constructs a CommentsBloxException.
     *
     * @param messageID the message id
     * @param argumentList the argument list
     */
    public CommentsBloxException(int messageID, Object [] argumentList)
    {
        super(messageID, argumentList);
    }

    /**
     * Constructs a CommentsBloxException.
     *
     * @param messageID the message id
     * @param argumentList the argument list
     * @param e the exception
     */
    public CommentsBloxException(int messageID, Object [] argumentList, Exception e)
    {
        super(messageID, argumentList, e);
    }

    /**
     * Constructs a CommentsBloxException from a LocalizedException
     *
     * @param e the LocalizedException
     */
    public CommentsBloxException(LocalizedException e)
    {
        // Keeps the message id and arguments of the source exception and chains it as the cause.
        super(e.getMessageId(), e.getArgumentList(), e);
    }
}
