/*
 * Wraps an SQLException under a fixed message id with no arguments, while the second constructor
 * takes any message id and arguments.
 */
package com.zalnenex.server.comments;

import java.sql.SQLException;

public class CannotGetKeyException extends CommentsException
{
    public CannotGetKeyException(SQLException cause)
    {
        super(-11009, null, cause);
    }

    public CannotGetKeyException(int msgid, Object[] args)
    {
        super(msgid, args);
    }
}
