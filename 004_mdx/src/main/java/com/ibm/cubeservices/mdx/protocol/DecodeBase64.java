package com.ibm.cubeservices.mdx.protocol;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the Base64 text fields of a message back to the text that EncodeBase64 encoded.
 * A null text stays null; text that is not Base64 throws IllegalArgumentException.
 */
public class DecodeBase64
{

  public static String decode( String coded ) throws UnsupportedEncodingException
  {
    if ( coded == null )
      return null;
    // The basic decoder rejects line breaks and URL-safe characters, throwing
    // IllegalArgumentException.
    return new String( java.util.Base64.getDecoder().decode( coded ), "UTF-8" );
  }

}
