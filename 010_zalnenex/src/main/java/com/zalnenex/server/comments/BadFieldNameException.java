/*
 * Carries the offending field name as the single message argument.
 */
package com.zalnenex.server.comments;

public class BadFieldNameException extends CommentsException
{
    public BadFieldNameException(String name)
    {
        super( -11014, new Object[] {name} );
    }
}
