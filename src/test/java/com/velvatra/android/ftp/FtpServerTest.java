package com.velvatra.android.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aClientListsAndFetchesAFileThenTheServerStops() throws Exception {
        File root = tmp.newFolder("share");
        try (FileOutputStream out = new FileOutputStream(new File(root, "hello.txt"))) {
            out.write("hello over ftp".getBytes(StandardCharsets.UTF_8));
        }
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        FtpServer server = FtpServer.getOrCreate("user", "secret", port, root.getPath());
        assertEquals(0, server.start(RuntimeEnvironment.getApplication()));

        FTPClient client = new FTPClient();
        for (int i = 0; !client.isConnected(); i++) {
            try {
                client.connect("127.0.0.1", port);
            } catch (java.net.ConnectException e) {
                if (i > 50) throw e;
                Thread.sleep(100);
            }
        }
        assertFalse(client.login("user", "wrong"));
        assertTrue(client.login("user", "secret"));
        client.enterLocalPassiveMode();
        FTPFile[] files = client.listFiles("/");
        assertEquals(1, files.length);
        assertEquals("hello.txt", files[0].getName());
        assertEquals(14, files[0].getSize());
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("hello.txt", got));
        assertEquals("hello over ftp", got.toString("UTF-8"));
        client.logout();
        client.disconnect();

        FtpServer.stopInstance();
        server.serverThread.join(5000);
        assertFalse(server.isRunning());
    }
}
