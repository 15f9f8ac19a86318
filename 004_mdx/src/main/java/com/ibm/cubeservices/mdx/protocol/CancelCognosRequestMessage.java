package com.ibm.cubeservices.mdx.protocol;

/**
 * A message to cancel a cognos request
 * The response will have a status code written back
 *
 */
public class CancelCognosRequestMessage extends Message
{

  // status codes of a cancel request
  public static final int SUCCESS = 0;
  public static final int FAILED = 1; // Catch-all internal error
  public static final int NOT_FOUND = 2;

  // id of the request to cancel
  private String requestId;
  // result flag is set by the server
  private int status;

  /**
   * Request form, type 0x01, carrying the id and the status.
   */
  public CancelCognosRequestMessage( String requestId )
  {

    super( ( byte ) 0x32, ( byte ) 0x01 );
    this.requestId = requestId;
    this.status = SUCCESS;
  }

  public CancelCognosRequestMessage( )
  {
    // Reply form, type 0x02, which carries only the status.
    super( ( byte ) 0x32, ( byte )0x02 );
    this.requestId = "";
    this.status = SUCCESS;
  }

  public void pack( ) throws  Exception
  {
    if ( this.getMsgType( ) == ( byte ) 0x01 )
    {
      writeString( this.requestId );
      writeInt( this.status );
    }
    else
      writeInt( this.status );
  }

  public void unpack( ) throws Exception
  {
    if ( this.getMsgType( ) == 1 )
    {
      this.requestId = readString( );
      this.status = readInt( );
    }
    else
      this.status = readInt( );
  }

  public String getRequestId( )
  {
    return requestId;
  }

  public int getStatus( )
  {
    return( status );
  }

  public void setStatus( int value )
  {
    // Bits are ORed into the status, so once a failure code is set it cannot be cleared except by
    // setSuccess.
    status |= value;
  }

  public void setSuccess( )
  {
    status = SUCCESS;
  }

  public boolean isSuccess( )
  {
    return( status == SUCCESS );
  }

  public boolean isSessionFound( )
  {
    // True for SUCCESS and FAILED, false for NOT_FOUND and higher.
    return( status < NOT_FOUND );
  }


};
