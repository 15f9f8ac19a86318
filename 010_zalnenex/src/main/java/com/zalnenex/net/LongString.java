/*
 * Serializable wrapper that splits a string into chunks of at most 32768 characters and joins them
 * back; HttpResponse unwraps it after deserializing.
 */
package com.zalnenex.net;

import java.io.Serializable;

/**
 * Serializable holder that stores a string in chunks of MAX_STRING_LENGTH characters.
 */
public class LongString
    implements Serializable {

  public static final int MAX_STRING_LENGTH= 0x8000; //32K characters

  private String[] strings;

  public LongString(String longstring) {
    // For example, 70000 characters give ceil(70000/32768)=3 chunks of 32768, 32768 and 4464; an
    // empty string gives no chunks.
    int chunks= (int) Math.ceil(longstring.length() / (double) MAX_STRING_LENGTH);
    strings= new String[chunks];
    int srcStart= 0;

    for (int i=0; i<chunks; ++i) {
      // get the substring
      int srcEnd= Math.min(srcStart+MAX_STRING_LENGTH, longstring.length());
      strings[i]= longstring.substring(srcStart, srcEnd);
      srcStart= srcStart + MAX_STRING_LENGTH;
    }
  }

  public String getString() {
    StringBuffer sb= new StringBuffer();
    for (int i=0; i<strings.length; ++i) 
      sb.append(strings[i]);
    return sb.toString();
  }

  public String toString() {
    // Size is derived from the chunk count and the last chunk's length, without joining the
    // chunks.
    int size= strings.length == 0 ? 0
        : ((strings.length - 1) * MAX_STRING_LENGTH) + strings[strings.length - 1].length();
    return "LongString[" + size + "]";
  }
}
