/*
 * Carries a field name and its length, boxed as an Integer, as the message arguments.
 */
package com.zalnenex.server.comments;

public class BadFieldDescriptionException extends CommentsException
{
    public BadFieldDescriptionException(String name, int length)
    {
        super( -11019, new Object[] { name, new Integer(length) } );
    }
}
