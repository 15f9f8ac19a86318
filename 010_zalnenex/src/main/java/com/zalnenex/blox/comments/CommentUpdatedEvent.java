/*
 * Event passed to listeners after a comment in a set is updated.
 */
package com.zalnenex.blox.comments;

public class CommentUpdatedEvent extends CommentEvent
{
    public CommentUpdatedEvent(CommentSet s, Comment c)
    {
         super(s, c);
    }
}
