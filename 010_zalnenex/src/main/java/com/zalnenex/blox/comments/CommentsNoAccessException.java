/*
 * Comments exception with the fixed message id -11042 and one argument.
 */
package com.zalnenex.blox.comments;

public class CommentsNoAccessException extends CommentsBloxException
{
    public CommentsNoAccessException(String argument)
    {
        super(-11042, new String [] {argument});
    }
}
