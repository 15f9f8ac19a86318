package com.zalnenex.net;

import com.zalnenex.util.ServerRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * This class is designed to encode a complete URL as a String.
 *
 */
public class URLEncoder {

    /**
     * bitset holding characters that don't need to be encoded.
     */
    static BitSet dontNeedEncoding = null;
    static {
	// Only chars 0 to 255 can be set; BitSet.get returns false above that, so every other char is
	// always encoded.
	dontNeedEncoding = new BitSet(256);
        int i;
        for (i = 'a'; i <= 'z'; i++) {
	    dontNeedEncoding.set(i);
	}
        for (i = 'A'; i <= 'Z'; i++) {
	    dontNeedEncoding.set(i);
	}
        for (i = '0'; i <= '9'; i++) {
	    dontNeedEncoding.set(i);
	}
        dontNeedEncoding.set(' '); // encoding a space to a + is done in the
                                // encode() method
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
    }

    /**
     * valid uri characters
     */
    static BitSet uriCharSet = null;
    static {
        uriCharSet = new BitSet( 256 );
        // Copies dontNeedEncoding, so this block must stay after the one that builds it; otherwise
        // dontNeedEncoding is still null here.
        uriCharSet.or(dontNeedEncoding);
        // a space is escaped as %20 so it stays distinct from a literal '+'
        uriCharSet.clear(' ');
        uriCharSet.set(';');
        uriCharSet.set('/');
        uriCharSet.set('?');
        uriCharSet.set(':');
        uriCharSet.set('@');
        uriCharSet.set('&');
        uriCharSet.set('=');
        // '+' is left as is, so a literal plus passed to encodeURI reads back as a space through
        // URLDecoder.
        uriCharSet.set('+');
        uriCharSet.set('$');
        uriCharSet.set(',');
    }


    /**
     * 32; subtracting it turns the 'a' to 'f' from Character.forDigit into 'A' to 'F'.
     */
    static final int caseDiff = ('a' - 'A');

    /**
     * Constructor that is not designed to be used.
     */
    private URLEncoder() {
    }

    /**
     * The default character encoding method.
     */
    public static final String UTF8_ENCODING = "UTF8";

    /**
     * ISO8859-1 encoding method.
     */
    public static final String ISO8859_1_ENCODING = "8859_1";

    /**
     * The <b>encode</b> method translates a String into on that can be
     * transmitted to a servlet.  The resulting string contains only
     * alphanumeric characters and the characters '-', '_', '.' and '*'
     * (hyphen, underscore, period and asterisk).  The space character ' ' is
     * converted to a '+' sign.  All other characters are converted into
     * three character hex sequences using the ISO8859-1 character encoding.
     *
     * @param value The value to encode.
     * @return The encoded version of the value.
     */
    public static String encode(String value) {
        try {
            return encode(value, ISO8859_1_ENCODING, dontNeedEncoding);
        } catch (UnsupportedEncodingException ex) {
            throw new ServerRuntimeException(ex);
        }
    }

    /**
     * Encodes <code>value</code> with the specified encoding (e.g. UTF-8) and
     * treats characters allowed in <code>safeChars</code> as 'safe' to leave
     * unencoded.
     *
     * @param value The value to encode.
     * @param enc Name of the encoding (e.g. UTF-8, UTF8, or UTF-16) to use.
     *            Refer to JDK i18n character encoding table for a complete
     *            list of supported encodings.
     * @param charsetToLeaveUnencoded The set of unreserved ASCII chars left 'as
     *                                is' when URL encoding.
     * @return URL string with encoded special characters
     * @throws UnsupportedEncodingException If the named character encoding
     *                                      can't be found.
     */
    public static String encode(String value,
                                String enc,
                                BitSet charsetToLeaveUnencoded)
        throws UnsupportedEncodingException {

        StringBuffer rStr = new StringBuffer( value.length() );
        // Initial capacity only; the stream grows as needed.
        int maxBytePerChar = 10;
        ByteArrayOutputStream out = new ByteArrayOutputStream(maxBytePerChar);
        OutputStreamWriter writer = new OutputStreamWriter(out, enc);

        for(int k=0; k<value.length(); k++) {
            int c = value.charAt(k);
            if (charsetToLeaveUnencoded.get(c)) {
                // a space is written as '+'
                if ( c == ' ' ) c = '+';
                rStr.append( (char) c );
            } else {
                // convert to external encoding before hex conversion
                try {
                    // Each char is written and flushed alone so out holds exactly that char's
                    // bytes.
                    writer.write(c);
                    writer.flush();
                } catch(IOException e) {
                    // go to next char
                    out.reset();
                    continue;
                }
                byte[] ba = out.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    // Converting each byte in the buffer
                    rStr.append('%');
                    // The & 0xF strips the sign extension of negative bytes. Example: 0xE9 gives
                    // high nibble 14 ('e', then 'E') and low nibble 9, so "%E9".
                    char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
                    // converting to use uppercase letter as part of
                    // the hex value if ch is a letter.
                    if (Character.isLetter(ch)) {
                        ch -= caseDiff;
                    }
                    rStr.append(ch);
                    ch = Character.forDigit(ba[j] & 0xF, 16);
                    if (Character.isLetter(ch)) {
                        ch -= caseDiff;
                    }
                    rStr.append(ch);
                }
                // Empties the buffer so the next char's bytes start fresh.
                out.reset();
            }
        }
        return rStr.toString();
    }

    /**
     * Escapes all characters that are not in the set of URI characters.
     *
     * @param value Value to encode.
     * @return The encoded version of the value.
     */
    public static String encodeURI( String value )  {
        try {
            return encodeString( value, uriCharSet );
        } catch (UnsupportedEncodingException ex) {
            // The fallback uses ISO8859-1 and dontNeedEncoding, so URI delimiters such as '/' and
            // '?' are then escaped too.
            return encode( value );
        }

    }

    /**
     * Escapes all characters except the following: alphabetic, decimal digits,
     * - _ . * and space, which is written as '+'.
     *
     * @param value Value to encode.
     * @return The encoded version of the value.
     */
    public static String encodeURIComponent( String value ) {
        try {
            return encodeString( value, dontNeedEncoding );
        } catch (UnsupportedEncodingException ex) {
            return encode( value );
        }
    }

    /**
     * Escapes all non-unreserve characters based on the <code>charset</code>
     * passed in.  Uses the UTF8 encoding when creating the encoded String.
     *
     * @param value Value to encode.
     * @param charset Character set not to encode
     * @return The encoded version of the value.
     *
     * @exception UnsupportedEncodingException If the named character encoding
     *                                         can't be found.
     */
    private static String encodeString( String value, BitSet charset )
        throws UnsupportedEncodingException {

        // The UTF-8 bytes are reread as ISO8859-1 so each byte becomes one char from 0 to 255, and
        // encoding with ISO8859-1 writes it back as the same byte. Example: "é" gives bytes C3 A9
        // and so "%C3%A9".
        byte[] bytes = value.getBytes( UTF8_ENCODING );
        String newVal = new String( bytes, ISO8859_1_ENCODING );
        return encode( newVal, ISO8859_1_ENCODING, charset );
    }
}
