package com.zalnenex.server.comments;

/**
 * Thrown when the dimensions have not been set.
 */

public class DimensionsNotSetException extends CommentsException 
{
  /**
   * Uses message code -11026 and takes no arguments.
   */
  public DimensionsNotSetException()
  {
    super(-11026);
  }
}
