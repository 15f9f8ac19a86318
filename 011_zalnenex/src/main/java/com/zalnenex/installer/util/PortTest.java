package com.zalnenex.installer.util;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Checks a port number entered in the installer.
 */
public class PortTest {

    /**
     * Returns 0 when the text is a port number from 1 to 65535 that nothing on this machine
     * listens on; -1 when it is out of range, -2 when it is not a number, -3 when it is in use.
     */
    public static int isValidUnusedPort(String port) {
        int n;
        try {
            // Spaces around the number are allowed. A null port throws NullPointerException rather
            // than returning a code.
            n = Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return -2;
        }
        if (n < 1 || n > 65535) {
            return -1;
        }
        try {
            // Binding succeeds only if the port is free. A port the user may not bind, such as one
            // below 1024, also gives -3.
            ServerSocket socket = new ServerSocket(n);
            socket.close();
            return 0;
        } catch (IOException e) {
            return -3;
        }
    }
}
