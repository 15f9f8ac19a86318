package com.zalnenex.net;

import java.io.UnsupportedEncodingException;

/**
 * This class is designed to decode a URLs query string.  It does not check
 * that the characters meet specific rules as described by Web standards.
 *
 * @see java.net.URLConnection
 *
 */

public class URLDecoder {

    public URLDecoder() {
    }

    /**
     * The <b>url</b> method decodes the URL and returns the result as a
     * string. This method is the same as the <b>decode( String s, String enc
     * )</b> method, using the file encoding as the character encoding.
     *
     * @param s The encoded version of the URL.
     * @see java.net.URLDecoder#decode(String s, String enc)
     * @return The decoded version of the URL.
     */
    public static String decode(String s) {
        return decode(s, System.getProperty("file.encoding"));
    }

    /**
     * The <b>decode</b> method decodes the URL and returns the result as a
     * string.
     *
     * The rules for decoding are:
     *
     * <ol>
     * <li> The plus sign (+) is replaced by a space (' ').
     * <li> A run of '%HexNo' sequences is turned into bytes, which are
     * decoded with the given character encoding.
     * <li> All other characters propagate through unperturbed.
     * </ol>
     *
     * @param s The encoded version of the URL.
     * @param enc The character encoding of the escaped bytes.  If it is not
     * supported, the platform default is used.
     * @return The decoded version of the URL.
     */
    public static String decode(String s, String enc) {

        boolean changed = false;
        StringBuffer out = new StringBuffer();
        int len = s.length();
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);
            if (c == '+') {
                out.append(' ');
                i++;
                changed = true;
            }
            else if (c == '%') {
                try {
                    // Each escape takes three characters, so (len - i) / 3 is the most bytes the
                    // rest of the string can hold. Example: "%41%42" at i = 0, len = 6 gives room
                    // for 2.
                    byte[] bytes = new byte[(len - i) / 3];
                    int pos = 0;

                    // Adjacent escapes are decoded together so a multi-byte sequence such as
                    // "%C3%A9" becomes one character; the run stops at the first character that
                    // isn't '%'.
                    while (((i + 2) < len) && (c == '%')) {
                        // Non-hex digits make parseInt throw, which is reported below as
                        // IllegalArgumentException.
                        bytes[pos++] = (byte)Integer.parseInt(s.substring(i + 1, i + 3), 16);
                        i += 3;
                        // Keeps c from being read past the end; the loop then stops because i + 2
                        // < len fails.
                        if (i < len)
                            c = s.charAt(i);
                    }
                    String str;
                    try {
                        str = new String(bytes, 0, pos, enc);
                    }
                    catch (UnsupportedEncodingException uee) {
                        // An unsupported encoding falls back to the platform default charset.
                        str = new String(bytes, 0, pos);
                    }
                    changed = true;
                    out.append(str);
                    // A '%' too close to the end to hold two hex digits is kept as is
                    if ((i < len) && (c == '%')) {
                        out.append(c);
                        i++;
                    }
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - " + e.getMessage());
                }
            }
            else {
                i++;
                out.append(c);
            }
        }
        // Returns the same instance when nothing was decoded.
        return changed ? out.toString() : s;
    }
}
