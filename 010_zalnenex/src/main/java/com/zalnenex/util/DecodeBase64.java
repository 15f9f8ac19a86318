package com.zalnenex.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes Base64 text (as written by EncodeBase64, or an HTTP basic
 * authorization header) back to the text it holds.
 */
public class DecodeBase64 {

    /**
     * Returns null for null.
     * @exception IllegalArgumentException if the text is not Base64.
     */
    public String decode(String coded) {
        if (coded == null)
            return null;
        try {
            return new String(java.util.Base64.getMimeDecoder().decode(coded), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
