package com.zalnenex.blox.comments;

import com.zalnenex.server.comments.CommentAddress;
import com.zalnenex.server.comments.CommentCellAddress;

/**
 * Keeps a cached array of the comments at one address and updates it as each storage call
 * succeeds.
 */
public class CommentSetImpl implements CommentSet
{
    private Comment [] comments;
    private CommentsHandler commentsHandler;
    private CommentAddress address;

    protected CommentSetImpl()
    {
    }

    protected CommentSetImpl(CommentAddress a, CommentsHandler h) throws CommentsBloxException
    {
        commentsHandler = h;
        address = a;

        // Normalize member names when comments are kept on base members
        if ((a instanceof CommentCellAddress) && h.isCommentsOnBaseMember())
                ((CommentCellAddress)a).fixupForBaseMembers();

        // The cache is loaded once here, sorted by the handler's comparator; later changes by
        // other users are not seen.
        comments = h.getComments(a);
    }

    public Comment [] getComments()
    {
        return comments;
    }

    public Comment addComment(Comment comment) throws CommentsBloxException
    {
        // Call handler method to add comment
        Comment newComment = commentsHandler.addComment(this, comment);

        // Add comment to our cached array
        Comment [] newComments = new Comment [comments.length + 1];
        System.arraycopy(comments, 0, newComments, 0, comments.length);
        newComments[comments.length] = newComment;
        comments = newComments;

        return newComment;
    }

    public void deleteComment(Comment comment) throws CommentsBloxException
    {
        // Find index of comment we're going to delete
        int commentIndex = getCommentIndex(comment);

        // Comments not in this set are refused before storage is touched.
        if (commentIndex < 0)
            throw new CommentsBloxException(-11047);

        // Call handler method to delete comment
        commentsHandler.deleteComment(this, comment);

        // Remove it from our array
        Comment [] newComments = new Comment [comments.length - 1];

        // Copy all other comments
        int destIndex = 0;

        for (int i = 0; i < comments.length; i++)
            if (i != commentIndex)
                newComments[destIndex++] = comments[i];

        comments = newComments;
    }

    public void updateComment(Comment comment) throws CommentsBloxException
    {
        // Find index of comment we're going to update
        int commentIndex = getCommentIndex(comment);

        // Only comments already in this set can be updated.
        if (commentIndex < 0)
            throw new CommentsBloxException(-11048);

        commentsHandler.updateComment(this, comment);

        // Replace it in our cached array
        comments[commentIndex] = comment;
    }

    /**
     * Matches on comment key, not identity, so a different object for the same stored comment is
     * found; -1 if absent.
     */
    private int getCommentIndex(Comment comment)
    {
        for (int i = 0; i < comments.length; i++)
            if (comments[i].getCommentKey() == comment.getCommentKey())
                return i;

        return -1;
    }

    protected CommentAddress getCommentAddress()
    {
        return address;
    }

    public CommentSetAddress getAddress() throws CommentsBloxException
    {
        return new CommentSetAddress(commentsHandler, getCommentAddress());
    }
}
