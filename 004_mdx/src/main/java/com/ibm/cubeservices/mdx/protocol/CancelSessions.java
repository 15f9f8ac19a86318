package com.ibm.cubeservices.mdx.protocol;

import java.util.regex.Pattern;

/**
 * Admin request to cancel sessions; the request and reply text go both ways, credentials only with
 * type 0x01.
 */
public class CancelSessions extends Message
{

  private String request;
  private String adminUID;
  private String adminPWD;
  private String reply;

  /**
   * Constructor for CLIENT to build message to send to SERVER.
   */
  public CancelSessions( String req, String adminUser, String adminPassword )
  {
    super( ( byte ) 0x30, ( byte ) 0x01 );
    request = req;
    adminUID = adminUser;
    adminPWD = adminPassword;
    reply = "";
  }

  /**
   * Constructor for SERVER to build message to send to CLIENT
   * and for message to be built as the CLIENT receives it.
   */
  public CancelSessions()
  {
    // Uses type 0x01 like the client constructor, so pack and unpack take the credential branch
    // here too.
    super( ( byte ) 0x30, ( byte ) 0x01 );
    reply = "";
    adminPWD = "";
    adminUID = "";
    request = "";
  }

  public void setReply( String rply )
  {
    // the first character is a marker; getReply strips it
    reply = "<" + rply;
  }

  public String getReply( )
  {
    // Throws if reply is empty, so it must have been set or read first.
    return reply.substring( 1 );
  }

  public String getRequest( )
  {
    return request;
  }

  public void pack( ) throws  Exception
  {
    if ( this.getMsgType( ) == ( byte ) 0x01 )
    {

      // Credentials are Base64 text on the wire, and unpack decodes them in the same order.
      String codedUID = EncodeBase64.encode( adminUID );
      this.writeString( codedUID );
      String codedPWD = EncodeBase64.encode( adminPWD );
      this.writeString( codedPWD );
      this.writeString( this.request );
      // A message with no reply set goes out with the bare marker as its reply, which reads back as
      // an empty reply.
      if ( reply.isEmpty( ) )
      {
        reply = ">";
      }
      this.writeString( this.reply );
    }
    else
    {
      this.writeString( this.request );
      this.writeString( this.reply );
    }
  }

  public void unpack( ) throws Exception
  {
    if ( this.getMsgType( ) == 1 )
    {
      String codedUID = this.readString( );
      adminUID = DecodeBase64.decode( codedUID );
      String codedPWD = this.readString( );
      adminPWD = DecodeBase64.decode( codedPWD );
      request = this.readString( );
      reply = this.readString( );
    }
    else
    {
      request = this.readString( );
      reply = this.readString( );
    }
  }

  public String getAdminUser( )
  {
    return adminUID;
  }

  public String getAdminPassword( )
  {
    return adminPWD;
  }

  public String toString(  )
  {
    String sep = System.getProperty( "line.separator" );
    String cmd = this.getRequest( );
    String[] lines = null;
    // The reply holds several lines joined by "!!", printed one per line.
    lines = Pattern.compile( "!!" ).split( this.getReply( ) );

    StringBuilder sb = new StringBuilder( );
    sb.append( cmd ).append( sep );
    for ( int i = 0; i < lines.length; i++)
    {
      sb.append( lines[i]).append( sep );
    }
    return sb.toString( );
  }

};
