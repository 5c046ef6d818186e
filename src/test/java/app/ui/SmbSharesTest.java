/*
 * Runs file operations against a Samba server that LoopbackSamba starts in a fresh temporary
 * folder before each test and stops after it. Each test writes a file straight into the share
 * folder on disk. It then goes through SmbFileUtils or SmbFileSystem to list, read whole or from
 * an offset, write, make a directory, rename and delete. Each change is checked on the local disk
 * or through the same API. Both tests reach the server through URLs carrying the user root, the
 * password pw and the port the server chose.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.android.pop.view.LoopbackSamba;

import es.SmbFileSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** SMB1 through jcifs and SMB2 through smbj against a Samba server on loopback that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class SmbSharesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final ExternalResource handlerPackages = LoopbackSamba.keepHandlerPackages();

    private LoopbackSamba samba;
    private File share;
    private String root;
    private int port;

    @Before
    public void startSamba() throws Exception {
        File dir = tmp.newFolder("samba");
        share = new File(dir, "share");
        // The share directory lives inside the per-test temporary folder, so every test starts
        // with an empty share; the third argument is passed as it stands.
        samba = new LoopbackSamba(dir, share, "NT1");
        port = samba.port;
        // The trailing slash matters, because paths below are built by appending names, as in root
        // + "a.txt".
        root = "smb://root:pw@127.0.0.1:" + port + "/share/";
    }

    @After
    public void stopSamba() throws Exception {
        samba.stop();
    }

    /**
     * Copies the stream in 4 KB chunks until read returns 0 or -1, closes it, and decodes the
     * collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void sharesAreListedCopiedRenamedAndDeleted() throws Exception {
        Files.write(new File(share, "a.txt").toPath(), "hello smb".getBytes(StandardCharsets.UTF_8));
        // The share holds only a.txt, so the listing has exactly one entry, and its path is the
        // full smb URL.
        List<FileEntry2> files = SmbFileUtils.listFiltered(root, FileFilter.ALL);
        assertEquals(1, files.size());
        assertEquals(root + "a.txt", files.get(0).getPath());

        assertEquals("hello smb", read(SmbFileUtils.openInputStream(root + "a.txt")));
        // Offset 6 skips "hello " and leaves "smb".
        assertEquals("smb", read(SmbFileUtils.openInputStreamAt(root + "a.txt", 6)));

        // The disk is read only after try-with-resources has closed the stream, so the written
        // bytes have reached the server before the check.
        try (OutputStream out = SmbFileUtils.openOutputStream(root + "b.txt")) {
            out.write("copied".getBytes(StandardCharsets.UTF_8));
        }
        assertArrayEquals("copied".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(share, "b.txt").toPath()));

        // Creates dir/ so the rename below has a target folder.
        assertTrue(SmbFileUtils.createDirectories(root + "dir/"));
        assertTrue(SmbFileUtils.isDirectory(root + "dir/"));
        assertTrue(SmbFileUtils.renameFile(root + "b.txt", root + "dir/c.txt"));
        assertTrue(new File(share, "dir/c.txt").isFile());
        assertTrue(SmbFileUtils.deleteFile(RuntimeEnvironment.getApplication(), root + "dir/c.txt"));
        assertFalse(new File(share, "dir/c.txt").exists());
    }

    @Test
    public void smb2SharesAreListedReadWrittenRenamedAndDeleted() throws Exception {
        Files.write(new File(share, "a.txt").toPath(), "hello smb2".getBytes(StandardCharsets.UTF_8));
        String host = "smb://root:pw@127.0.0.1:" + port + "/";
        boolean listed = false;
        // Listing the host URL rather than a share yields the shares; the loop only needs one
        // entry equal to host + "share".
        for (FileEntry2 e : SmbFileSystem.listFiles(host, FileFilter.ALL))
            listed |= e.getPath().equals(host + "share");
        assertTrue(listed);

        String dir = host + "share/";
        List<FileEntry2> files = SmbFileSystem.listFiles(dir, FileFilter.ALL);
        assertEquals(1, files.size());
        assertEquals("a.txt", files.get(0).getName());
        // "hello smb2" is 10 UTF-8 bytes.
        assertEquals(10, SmbFileSystem.getFileLength(dir + "a.txt"));
        // a file put on the server by hand counts in the folder's properties
        assertEquals(1, SmbFileSystem.getFileInfo(dir).fileCount);

        assertEquals("smb2", read(SmbFileSystem.openInputStream(dir + "a.txt", 6)));
        // Offsets 3 to 5 of "hello smb2" give characters 3 and 4, "lo", so the end offset is
        // exclusive.
        assertEquals("lo", read(SmbFileSystem.openInputStreamRange(dir + "a.txt", 3, 5)));

        try (OutputStream out = SmbFileSystem.getFileOutputStream(dir + "b.txt")) {
            out.write("copied".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("copied", new String(Files.readAllBytes(new File(share, "b.txt").toPath()), StandardCharsets.UTF_8));

        assertTrue(SmbFileSystem.mkDirs(dir + "sub/"));
        assertTrue(SmbFileSystem.isDirectory(dir + "sub/"));
        assertTrue(SmbFileSystem.renameFile(dir + "b.txt", dir + "sub/c.txt"));
        assertTrue(new File(share, "sub/c.txt").isFile());
        assertTrue(SmbFileSystem.deleteFile(RuntimeEnvironment.getApplication(), dir + "sub/c.txt"));
        // Unlike the first test, absence is checked through the SMB API instead of on the local
        // disk.
        assertFalse(SmbFileSystem.exists(dir + "sub/c.txt"));
    }
}
