package com.ibm.cubeservices.mdx.protocol;

import java.io.UnsupportedEncodingException;

/**
 * Encodes the text fields that the messages send as Base64 (user, password, API version, locale):
 * the Base64 form of the UTF-8 bytes. A null text stays null, which writeString sends as absent.
 */
public class EncodeBase64
{

  public static String encode( String text ) throws UnsupportedEncodingException
  {
    if ( text == null )
      return null;
    // Basic alphabet with padding and no line breaks, so DecodeBase64 restores the text exactly.
    return java.util.Base64.getEncoder().encodeToString( text.getBytes( "UTF-8" ) );
  }

}
