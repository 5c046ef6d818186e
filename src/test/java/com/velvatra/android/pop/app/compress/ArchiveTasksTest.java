/*
 * Compresses a folder into a zip through CompressTask and reopens the zip with ArchiveFactory to
 * check its listing and entry lookups. It then extracts twice into one output folder, first a
 * single subfolder and then everything, and compares the extracted bytes. The tasks finish
 * asynchronously, so runToEnd waits for the listener's onFinish while driving the main looper.
 */
package com.velvatra.android.pop.app.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvatra.io.model.ArchiveEntryFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import app.ui.Archive;
import app.ui.ArchiveFactory;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets a listener, starts the task and polls for onFinish for up to 500 rounds of idle plus 10
     * ms, which is about five seconds. A one-element array lets the anonymous listener flip a flag
     * the method can read. If the task never finishes, the method fails instead of returning.
     */
    private void runToEnd(CompressTask task) throws Exception {
        final boolean[] done = new boolean[1];
        task.setListener(new CompressListener() {
            public void onStart() {
            }

            public void onFinish() {
                done[0] = true;
            }
        });
        task.start();
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
    }

    @Test
    public void compressedFolderListsAndExtractsToTheSameBytes() throws Exception {
        File src = tmp.newFolder("docs");
        // The 70000 random bytes come from fixed seed 3, so every run compresses the same content.
        // A mismatch after extraction therefore points at the code, not at the data.
        byte[] data = new byte[70000];
        new java.util.Random(3).nextBytes(data);
        Files.write(new File(src, "a.bin").toPath(), data);
        new File(src, "sub").mkdir();
        Files.write(new File(src, "sub/b.txt").toPath(), "hello".getBytes("UTF-8"));
        File zip = new File(tmp.getRoot(), "docs.zip");

        // The archive path and a one-item list holding the source folder go in. The next checks
        // show that the folder is stored under its own name, "docs", as the single top-level
        // entry.
        runToEnd(new CompressTask(null, RuntimeEnvironment.getApplication(), zip.getPath(), "UTF-8", null, null,
                Collections.singletonList(src.getPath()), true, false, 2, null));

        Archive archive = ArchiveFactory.create(zip.getPath(), "UTF-8", true);
        archive.open();
        assertEquals("docs", archive.getRootFile().listFiles()[0].getName());
        // Entry paths are looked up relative to the archive root, "docs/sub/b.txt". The reported
        // length is the 5 bytes of "hello".
        ArchiveEntryFile b = archive.getEntry("docs/sub/b.txt");
        assertEquals(5, b.length());
        // An unknown path yields null rather than an exception.
        assertNull(archive.getEntry("docs/missing.txt"));
        archive.close();

        File out = tmp.newFolder("out");
        // The list holds only "/docs/sub", so only that subtree is written. The assertion on a.bin
        // below checks that nothing outside the subtree leaked out.
        runToEnd(new CompressTask(null, RuntimeEnvironment.getApplication(), zip.getPath(), "UTF-8", out.getPath(),
                null, Arrays.asList("/docs/sub"), true, true, 3, null));
        assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(new File(out, "docs/sub/b.txt").toPath()));
        assertTrue(!new File(out, "docs/a.bin").exists());

        // A null list extracts the whole archive into the same folder. After that, a.bin must
        // equal the original 70000 bytes.
        runToEnd(new CompressTask(null, RuntimeEnvironment.getApplication(), zip.getPath(), "UTF-8", out.getPath(),
                null, null, true, true, 3, null));
        assertArrayEquals(data, Files.readAllBytes(new File(out, "docs/a.bin").toPath()));
    }
}
