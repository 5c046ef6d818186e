package com.velvatra.android.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ui.FtpInputStream;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.PathFile;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FtpServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int port;

    /** Starts the built-in server on a free loopback port, sharing one file. */
    private FtpServer startServer() throws Exception {
        File root = tmp.newFolder("share");
        try (FileOutputStream out = new FileOutputStream(new File(root, "hello.txt"))) {
            out.write("hello over ftp".getBytes(StandardCharsets.UTF_8));
        }
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        FtpServer server = FtpServer.getOrCreate("user", "secret", port, root.getPath());
        assertEquals(0, server.start(RuntimeEnvironment.getApplication()));
        for (int i = 0; !server.isRunning() && i < 50; i++)
            Thread.sleep(100);
        return server;
    }

    @After
    public void stopServer() {
        FtpServer.stopInstance();
    }

    @Test
    public void aClientListsAndFetchesAFileThenTheServerStops() throws Exception {
        FtpServer server = startServer();
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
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

    @Test
    public void ftpPathsAreBrowsedAndReadThroughTheFileSystem() throws Exception {
        startServer();
        String url = "ftp://user:secret@127.0.0.1:" + port + "/";
        FileSystem fs = FileSystem.getInstance();
        List<FileEntry2> files = fs.listFiles(new PathFile(url, true), true, FileFilter.ALL);
        assertEquals(1, files.size());
        assertEquals(url + "hello.txt", files.get(0).getPath());
        assertEquals(14, files.get(0).getSize());
        try (InputStream in = fs.openInputStream(url + "hello.txt", 6)) {
            assertTrue(in instanceof FtpInputStream);
            assertEquals("over ftp", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try {
            fs.listFiles(new PathFile("ftp://user:wrong@127.0.0.1:" + port + "/", true), true, FileFilter.ALL);
            fail();
        } catch (FileSystemException expected) {
        }
    }
}
