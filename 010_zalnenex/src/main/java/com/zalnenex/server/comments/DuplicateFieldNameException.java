package com.zalnenex.server.comments;

/**
 * Thrown when an attempt to add a field name that matches
 * a matches an existing field name.
 */
public class DuplicateFieldNameException extends CommentsException {

  /**
   * The duplicate name is passed as the single message argument.
   */
  public DuplicateFieldNameException(String fieldName)
  {
      super(-11015, new Object[]{fieldName});
  }
}
