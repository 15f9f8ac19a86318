package com.zalnenex.server.comments;

import java.sql.SQLException;

/** Exception indicating that a persistent collection cannot be deleted */
public class CannotDeleteCollectionException extends CommentsException
{
    /**
     * Keeps the SQL cause and names the collection in the message.
     */
    public CannotDeleteCollectionException( SQLException t, String collectionName )
    {
        super( -11037, new Object[] {collectionName}, t );
    }
}
