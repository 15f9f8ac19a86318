package com.ibm.cubeservices.mdx.protocol;

/**
 * Message sent to disconnect a session; it carries no data.
 */
public class DisconnectMessage extends Message
{


  public DisconnectMessage()
  {
    // The message type alone carries the request, so both pack and unpack do nothing.
    super( ( byte ) 0x0D );
  }

  void unpack()
  {

  }

  void pack()
  {

  }

}
