// Stand-in for the installer engine's console streams.
package com.zerog.ia.api.pub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class IASys {

    public static PrintStream out = System.out;

    public static final ConsoleIn in = new ConsoleIn();

    /** Reads the console user's answers, one line each. */
    public static class ConsoleIn {
        private final BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

        public String readLine() {
            try {
                String line = reader.readLine();
                if (line == null) {
                    throw new IllegalStateException("console input ended");
                }
                return line.trim();
            } catch (IOException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }
    }
}
