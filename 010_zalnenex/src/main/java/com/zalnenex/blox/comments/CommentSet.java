/*
 * Operations on the comments at one address: read them, and add, delete or update them, with
 * failures raised as CommentsBloxException.
 */
package com.zalnenex.blox.comments;

public interface CommentSet
{
    public Comment [] getComments();

    public Comment addComment(Comment comment) throws CommentsBloxException;
    public void deleteComment(Comment comment) throws CommentsBloxException;
    public void updateComment(Comment comment) throws CommentsBloxException;
    public CommentSetAddress getAddress() throws CommentsBloxException;
}
