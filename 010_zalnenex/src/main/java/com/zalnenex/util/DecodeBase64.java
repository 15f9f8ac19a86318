package com.zalnenex.util;

import java.io.IOException;

/**
 * Decodes Base64 text (as written by EncodeBase64, or an HTTP basic
 * authorization header) back to the text it holds.
 */
public class DecodeBase64 {

    /**
     * Returns null for null.
     * @exception IOException if the text is not Base64.
     */
    public String decode(String coded) throws IOException {
        if (coded == null)
            return null;
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
            // The bytes are read as UTF-8.
            return new String(java.util.Base64.getMimeDecoder().decode(coded), "UTF-8");
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is reported as an IOException.
            throw new IOException(e.toString());
        }
    }
}
