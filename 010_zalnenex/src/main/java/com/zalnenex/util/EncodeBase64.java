package com.zalnenex.util;

import java.io.UnsupportedEncodingException;

/**
 * Encodes text as Base64 (RFC 2045 alphabet) of its UTF-8 bytes, the form
 * in which passwords are kept in property files and user records.
 */
public class EncodeBase64 {

    /** Returns null for null. */
    public String encode(String text) {
        if (text == null)
            return null;
        try {
            // The basic encoder writes no line breaks.
            return java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e.toString());
        }
    }
}
