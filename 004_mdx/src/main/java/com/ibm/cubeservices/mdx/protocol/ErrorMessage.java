/*
 * Carries an error code and its text under message code 0xFF, written as an int followed by a
 * string. The error code is either a caller-given value or the unexpected-exception code for a
 * wrapped exception.
 */
package com.ibm.cubeservices.mdx.protocol;

public class ErrorMessage extends Message
{


  public static final int ERR_INVALID_MESSAGE = 0xFFFFFF9C;
  public static final int ERR_UNEXPECTED_EXCEPTION = 0xFFFFFF9B;
  public static final int ERR_NOT_IMPLEMENTED = 0xFFFFFF9A;
  public static final int ERR_ACTIVE_CONNECTIONS = 0xFFFFFF99;
  public static final int ERR_NO_SUCH_CUBE = 0xFFFFFF98;
  public static final int ERR_AUTHENTICATION = 0xFFFFFF97;
  public static final int ERR_SEC_REFRESH = 0xFFFFFF96;
  public static final int ERR_INVALID_MSG_FMT = 0xFFFFFF95;
  public static final int ERR_CANCEL_SESSION = 0xFFFFFF94;

  int errorCode;
  String errorMsg;

  public ErrorMessage()
  {

  }

  public ErrorMessage( Exception e )
  {
    super( ( byte ) 0xFF );
    this.errorCode = ERR_UNEXPECTED_EXCEPTION;
    this.errorMsg = e.getMessage();
    // When the exception has no message, the text becomes the exception's string form plus its top
    // stack frame. For example, an exception with no message and one stack frame gives its class
    // name, a colon, and that frame.
    if ( errorMsg == null)
    {
      // no message: use the exception and the top stack frame only
      errorMsg = e.toString();
      StackTraceElement []stack = e.getStackTrace();
      if (stack != null && stack.length > 0)
        errorMsg += ": " + stack[0].toString();
    }
  }

  public ErrorMessage( int code, String message )
  {
    super( ( byte ) 0xFF );
    this.errorCode = code;
    this.errorMsg = message;
  }

  void unpack() throws Exception
  {
    errorCode = readInt();
    errorMsg = readString();
  }

  void pack() throws Exception
  {
    writeInt( errorCode );
    writeString( errorMsg );
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public String getMessage()
  {
    return errorMsg;
  }

}
