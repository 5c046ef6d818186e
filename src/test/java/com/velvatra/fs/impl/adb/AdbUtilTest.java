/*
 * Checks AdbUtil reachability against a one-shot device thread on loopback that reads the client's
 * first message and replies with an authentication request. The check runs while the listening
 * socket is open and again on the same port after it closes.
 */
package com.velvatra.fs.impl.adb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class AdbUtilTest {

    /** A device on loopback that reads the connect message and asks to authenticate. */
    private static Thread device(final ServerSocket server) {
        // Accepts one connection, reads the 24-byte header and the payload whose length is at
        // offset 12, replies with a header-only message and holds the socket until the client
        // closes or sends a byte; any error just ends the thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    byte[] header = new byte[24];
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readFully(header);
                    ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    // The payload is read and discarded so the reply follows the whole message.
                    in.readFully(new byte[h.getInt(12)]);
                    ByteBuffer auth = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
                    int command = 0x48545541;
                    // The last field must be the command's bitwise complement; payload length and
                    // checksum are 0 because no payload follows.
                    auth.putInt(command).putInt(1).putInt(0).putInt(0).putInt(0).putInt(~command);
                    OutputStream out = s.getOutputStream();
                    out.write(auth.array());
                    out.flush();
                    // Blocks so the connection is not closed before the client reads the reply.
                    in.read();
                } catch (Exception e) {
                }
            }
        };
        t.start();
        return t;
    }

    @Test
    public void aDeviceAddressIsReachableOnlyWhenADeviceAnswersTheHandshake() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, which is kept for the second check.
        try (ServerSocket server = new ServerSocket(0)) {
            port = server.getLocalPort();
            device(server);
            assertTrue(AdbUtil.isServerReachable("adb://127.0.0.1:" + port + "/"));
        }
        // The server is closed by now, so a connection to the same port fails and the address is
        // unreachable.
        assertFalse(AdbUtil.isServerReachable("adb://127.0.0.1:" + port + "/"));
        // Normalising drops the port and adds a trailing slash.
        assertEquals("adb://10.0.0.5/", AdbUtil.normalizePath("adb://10.0.0.5:5555"));
    }
}
