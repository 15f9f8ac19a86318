package com.zalnenex.installer.util.fileutils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Buffered stream copies.
 */
public class BufferedCopy {

    private static final int BUFFER_SIZE = 8192;

    /** Copies the rest of in to out; neither stream is closed. */
    public static void bufStreamCopy(InputStream in, OutputStream out) throws IOException {
        // The loop ends only at end of stream. A stream that never ends blocks here.
        byte[] buf = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /** Appends the text as one line to the end of the file, creating the file if needed. */
    public static void bufStreamAppend(String fileName, String text) throws IOException {
        Writer out = new OutputStreamWriter(new FileOutputStream(fileName, true), "UTF-8");
        try {
            out.write(text);
            // The platform separator is used, so the line ends in CRLF on Windows and LF
            // elsewhere.
            out.write(System.getProperty("line.separator"));
        } finally {
            // Closing in finally releases the file even when a write fails.
            out.close();
        }
    }
}
