/*
 * Defines what a comment location must provide to the comments store: validation against a
 * collection, a key resolved over a JDBC Connection, and SQL that selects its comments starting
 * from COMMENTS_SELECT_LIST.
 */
package com.zalnenex.server.comments;

import java.sql.Connection;

public interface CommentAddress
{
 public static final String COMMENTS_SELECT_LIST = "select Comments.CommentKey, Comments.AddressKey, Seq, CommentText";
 public boolean contains(CommentAddress another);

 public int getAddressKey(CommentsCollection collection, Connection con)
    throws CommentsException;

 public boolean hasComments(Connection con, CommentsCollection collection)
    throws CommentsException;

 public void validate(CommentsCollection collection)
    throws CommentsException;

 public String buildGetCommentsQuery(CommentsCollection collection);
}
