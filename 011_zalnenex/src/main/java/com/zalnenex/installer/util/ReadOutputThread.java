package com.zalnenex.installer.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Drains a child process stream into a buffer, so the child never blocks on a full pipe.
 */
public class ReadOutputThread extends Thread {

    private final Reader in;
    private final StringBuffer buffer;
    private final boolean echo;

    /**
     * @param echo true copies what is read to this process's standard output as well
     */
    public ReadOutputThread(InputStream in, StringBuffer buffer, boolean echo) {
        // Decoded with the platform default charset.
        this.in = new InputStreamReader(in);
        this.buffer = buffer;
        this.echo = echo;
    }

    public void run() {
        char[] chars = new char[1024];
        try {
            int n;
            while ((n = in.read(chars)) != -1) {
                // Locking the buffer lets another thread that synchronizes on it read whole
                // chunks, never half of one.
                synchronized (buffer) {
                    buffer.append(chars, 0, n);
                }
                if (echo) {
                    // Printed after the buffer append, so echoed text never leads the buffer.
                    System.out.print(new String(chars, 0, n));
                }
            }
        } catch (IOException e) {
            // the stream was closed
        }
    }

    /**
     * Called once the process has ended; the thread ends when it has read the rest of the stream.
     */
    public void die() {
    }
}
