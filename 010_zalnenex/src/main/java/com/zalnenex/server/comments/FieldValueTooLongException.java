package com.zalnenex.server.comments;

/**
 * Thrown when a field value is given with a length longer than
 * the database's current field value limit.
 */
public class FieldValueTooLongException extends CommentsException
{
  /**
   * The arguments are the value, its length, and the limit, in that order.
   */
  public FieldValueTooLongException(String fieldValue, int theLength, int maxLength)
  {
    super(-11024, new Object [] {fieldValue, new Integer(theLength), new Integer(maxLength)});
  }
}
