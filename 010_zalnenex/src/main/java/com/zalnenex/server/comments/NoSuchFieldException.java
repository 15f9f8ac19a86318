package com.zalnenex.server.comments;

/**
 * Thrown when a given field name doesn't exist for the given
 * dimension
 */

public class NoSuchFieldException extends CommentsException {

  /**
   * The arguments are the dimension name, then the field name, in that order.
   */
  public NoSuchFieldException(String dimensionName, String fieldName)
  {
    super(-11025, new Object [] { dimensionName, fieldName });
  }
}
