/*
 * Base event that carries the comment set and the comment that changed; each subclass only marks
 * which kind of change happened.
 */
package com.zalnenex.blox.comments;

public abstract class CommentEvent
{
    private CommentSet commentSet;
    private Comment comment;

    public CommentEvent(CommentSet s, Comment c)
    {
        commentSet = s;
        comment = c;
    }

    public CommentSet getCommentSet()
    {
        return commentSet;
    }

    public Comment getComment()
    {
        return comment;
    }
}
