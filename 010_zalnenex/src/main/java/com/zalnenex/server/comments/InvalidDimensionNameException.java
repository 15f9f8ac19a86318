/*
 * Reports a bad dimension name under a caller-chosen code, optionally with message arguments for
 * localization.
 */
package com.zalnenex.server.comments;

public class InvalidDimensionNameException extends CommentsException
{
  public InvalidDimensionNameException(int exceptionCode)
  {
    super(exceptionCode);
  }
  
  public InvalidDimensionNameException(int exceptionCode, Object [] args)
  {
    super(exceptionCode, args);
  }
}
