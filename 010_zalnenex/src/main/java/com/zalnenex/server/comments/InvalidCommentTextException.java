/*
 * Signals invalid comment text by raising the fixed code -11027.
 */
package com.zalnenex.server.comments;

public class InvalidCommentTextException extends CommentsException{
  public InvalidCommentTextException()
  {
    super(-11027);
  }
}
