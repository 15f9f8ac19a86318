package com.zalnenex.server.comments;

/**
 * Thrown when an address is improper.
 */
public class InvalidAddressElementException extends CommentsException{

  /**
   * The arguments are the bad element, which may be null, and the maximum length.
   */
  public InvalidAddressElementException(String element, int maxLength)
  {
    super(-11022, new Object [] {element, new Integer(maxLength)});
  }
}
