package com.zalnenex.server.comments;

import java.sql.SQLException;

public class CannotCreateCollectionException extends CommentsException
{
    /**
     * Wraps the SQL failure under message -11007 with no message arguments.
     */
    public CannotCreateCollectionException(SQLException t)
    {
        super( -11007, null, t );
    }

    /** Used to construct an invalid collection name exception */
    public CannotCreateCollectionException(int messageId, Object[] args)
    {
        super(messageId, args);
    }
}
