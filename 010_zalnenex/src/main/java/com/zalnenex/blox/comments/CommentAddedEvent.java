/*
 * Event passed to listeners after a comment is added to a set.
 */
package com.zalnenex.blox.comments;

public class CommentAddedEvent extends CommentEvent
{
    public CommentAddedEvent(CommentSet s, Comment c)
    {
         super(s, c);
    }
}
