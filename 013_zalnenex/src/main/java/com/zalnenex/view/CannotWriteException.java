/*
 * Signals a failed view write, optionally passing the causing exception to NestedException.
 */
package com.zalnenex.view;

import com.zalnenex.util.error.NestedException;

public class CannotWriteException extends NestedException {

  public CannotWriteException() {
  }

  public CannotWriteException(Exception e) {
    super(e);
  }

}
