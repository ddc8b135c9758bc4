package com.soldatec.niyazkhan.sarkariresultkhojo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether the app's server can be reached before a request is made.
 */
public class NetworkAccess {
    // The host and port of the URL strings in res/values/strings.xml.
    private static final String SERVER_HOST = "localhost";
    private static final int SERVER_PORT = 8754;
    private static final int TIMEOUT_MS = 3000;

    public static boolean isConnected() throws InterruptedException, IOException {
        try (Socket socket = new Socket()) {
            // Reachable means a TCP connection opened within 3000 ms; try-with-resources closes it
            // again at once.
            socket.connect(new InetSocketAddress(SERVER_HOST, SERVER_PORT), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            // Any connect failure, a timeout included, reads as not connected rather than being
            // thrown.
            return false;
        }
    }
}
