package com.ibm.wbimonitor.util;

import java.io.UnsupportedEncodingException;

/**
 * Converts text to and from the bytes in which record sets and query parameters keep it (UTF-8).
 */
public class I18N {

    private static final String ENCODING = "UTF-8"; //$NON-NLS-1$

    public static byte[] stringToBytes(String s) {
        try {
            // UTF-8 is always supported on the Java platform, so the catch is not expected to run.
            // A null string throws NullPointerException.
            return s.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public static String bytesToString(byte[] b) {
        try {
            return new String(b, ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
