/*
 * Event passed to listeners after a comment is deleted from a set.
 */
package com.zalnenex.blox.comments;

public class CommentDeletedEvent extends CommentEvent
{
    public CommentDeletedEvent(CommentSet s, Comment c)
    {
         super(s, c);
    }
}
