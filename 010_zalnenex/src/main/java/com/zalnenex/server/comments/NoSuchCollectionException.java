package com.zalnenex.server.comments;

/**
 * Thrown when a nonexistent collection name is given.
 */
public class NoSuchCollectionException extends CommentsException
{
  /**
   * The missing collection's name is passed as the message argument.
   */
  public NoSuchCollectionException(String collectionName)
  {
    super(-11013, new Object [] { collectionName });
  }

}
