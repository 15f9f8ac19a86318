/*
 * Unchecked exception that FormPropertyLink throws when a link cannot be set up, a value transfer
 * or after change call fails, or after change arguments cannot be converted.
 */
package com.zalnenex.blox.form;

import com.zalnenex.blox.ServerBloxRuntimeException;

public class FormPropertyLinkException extends ServerBloxRuntimeException {
  /**
   * Free text becomes the only parameter of message number 99.
   */
  public FormPropertyLinkException(final String messageText) { super(99, new String[] { messageText } ); }
  public FormPropertyLinkException(Exception nestedException) { super(nestedException); }
  public FormPropertyLinkException(int messageNumber) { super(messageNumber); }
  public FormPropertyLinkException(int messageNumber, Object[] messageParams) { super(messageNumber, messageParams); }
  public FormPropertyLinkException(int messageNumber, Object[] messageParams, Exception nestedException) {
    super(messageNumber, messageParams, nestedException);
  }
}
