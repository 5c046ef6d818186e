/*
 * Runs CopyTask, MoveTask and DeleteTask, together with FileSystem.mkdirs and
 * NativeFileUtils.move, on folders in a JUnit TemporaryFolder. The answer listener records each
 * file the task asks about and replies with a group code. The assertions show what each code does:
 * 2 keeps the existing file, 1 overwrites it, 5 keeps both under a " (1)" name, and 4 completes a
 * partial target. Final status 4 follows completed runs and status 5 follows runs that fail or are
 * cancelled.
 */
package app.ui;

import static com.velvatra.fs.LocalListingTest.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.local.NativeFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileTasksTest {

    /**
     * A new temporary folder is created for each test and deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileSystem fs = FileSystem.getInstance();

    private static void text(File file, String content) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** Answers every overwrite question with the given ResultHook group. */
    private static DecisionListener answer(final int group, final List<String> asked) {
        // Records the file name carried by the ResultHook, sets the chosen group, turns
        // autoResolve off, and hands the decision back to the task through cancelWithArgs with
        // code 5.
        return new DecisionListener() {
            @Override
            public void onDecision(Task task, Decision decision) {
                asked.add(((ResultHook) decision).name);
                decision.group = group;
                decision.autoResolve = false;
                task.cancelWithArgs(5, decision);
            }
        };
    }

    private List<FileEntry2> entries(File... files) {
        List<FileEntry2> list = new ArrayList<FileEntry2>();
        for (File f : files) {
            // Each File is turned into an entry of the shared FileSystem by its path.
            list.add(fs.getFileEntry(f.getPath()));
        }
        return list;
    }

    @Test
    public void copyReportsProgressAndFollowsTheOverwriteChoice() throws Exception {
        File src = tmp.newFolder("src");
        text(new File(src, "album/one.txt"), "one");
        // one.txt (3 bytes) and two.txt (7 bytes) give the 10 total bytes asserted in the progress
        // listener.
        text(new File(src, "album/two.txt"), "two-new");
        File dest = tmp.newFolder("dest");
        text(new File(dest, "album/two.txt"), "two-old");

        List<String> asked = new ArrayList<String>();
        CopyTask skip = new CopyTask(fs, entries(new File(src, "album")), fs.getFileEntry(dest.getPath()));
        skip.setDecisionListener(answer(2, asked));
        final List<Long> done = new ArrayList<Long>();
        skip.addProgressListener(new ProgressListener() {
            @Override
            public void onProgress(Task task, BackupEventListener progress) {
                done.add(progress.doneBytes);
                // The total is 10 even though two.txt is skipped, and the last reported done value
                // is also 10, so skipped bytes still count as done.
                assertEquals(10, progress.totalBytes);
            }
        });
        skip.startTask(false);
        assertEquals(4, skip.getStatus());
        // Only two.txt exists on both sides, so the listener is asked exactly once, with the full
        // destination path.
        assertEquals(Arrays.asList(new File(dest, "album/two.txt").getPath()), asked);
        assertEquals("one", read(new File(dest, "album/one.txt")));
        assertEquals("two-old", read(new File(dest, "album/two.txt")));
        assertEquals(Long.valueOf(10), done.get(done.size() - 1));
        // The done count of 2 includes the skipped file.
        assertEquals(2, skip.progress.doneCount);

        CopyTask overwrite = new CopyTask(fs, entries(new File(src, "album")), fs.getFileEntry(dest.getPath()));
        overwrite.setDecisionListener(answer(1, asked));
        overwrite.startTask(false);
        assertEquals("two-new", read(new File(dest, "album/two.txt")));

        CopyTask keepBoth = new CopyTask(fs, entries(new File(src, "album/one.txt")),
                fs.getFileEntry(new File(dest, "album").getPath()));
        keepBoth.setDecisionListener(answer(5, asked));
        keepBoth.startTask(false);
        assertEquals("one", read(new File(dest, "album/one (1).txt")));
    }

    @Test
    public void copyRules() throws Exception {
        File dir = tmp.newFolder("same");
        text(new File(dir, "a.txt"), "a");
        CopyTask ontoItself = new CopyTask(fs, entries(new File(dir, "a.txt")), fs.getFileEntry(dir.getPath()));
        ontoItself.startTask(false);
        // With no listener set, copying a file into its own folder still produces a copy named "a
        // (1).txt".
        assertEquals("a", read(new File(dir, "a (1).txt")));

        CopyTask intoItself = new CopyTask(fs, entries(dir), fs.getFileEntry(dir.getPath()));
        intoItself.startTask(false);
        // Copying a folder into itself fails, with status 5 and result status 10000.
        assertEquals(5, intoItself.getStatus());
        assertEquals(10000, intoItself.getResult().status);

        text(new File(dir, "part/big.bin"), "0123456789");
        // The target holds the first 4 bytes of the 10-byte source. Group 4 completes it to the
        // full "0123456789".
        text(new File(dir, "out/big.bin"), "0123");
        CopyTask resume = new CopyTask(fs, entries(new File(dir, "part/big.bin")),
                fs.getFileEntry(new File(dir, "out").getPath()));
        resume.setDecisionListener(answer(4, new ArrayList<String>()));
        resume.startTask(false);
        assertEquals("0123456789", read(new File(dir, "out/big.bin")));
    }

    @Test
    public void cancelledCopyStopsAndLeavesNoHalfFile() throws Exception {
        File src = write(tmp.newFile("big.bin"), 512 * 1024);
        File dest = tmp.newFolder("dest");
        final CopyTask task = new CopyTask(fs, entries(src), fs.getFileEntry(dest.getPath()));
        task.addProgressListener(new ProgressListener() {
            @Override
            public void onProgress(Task t, BackupEventListener progress) {
                // The task is cancelled from the first progress report that shows bytes done, that
                // is, in the middle of the copy.
                if (progress.doneBytes > 0) {
                    task.cancel();
                }
            }
        });
        task.startTask(false);
        assertEquals(5, task.getStatus());
        // A cancel gives status 5 and result status 1. The target must be gone and the source
        // untouched.
        assertEquals(1, task.getResult().status);
        assertFalse(new File(dest, "big.bin").exists());
        assertTrue(src.exists());
    }

    @Test
    public void moveRenamesOrCopiesAndLeavesSkippedFiles() throws Exception {
        File src = tmp.newFolder("src");
        text(new File(src, "a/x.txt"), "x");
        text(new File(src, "b/y.txt"), "y-new");
        text(new File(src, "b/z.txt"), "z");
        File dest = tmp.newFolder("dest");
        text(new File(dest, "b/y.txt"), "y-old");

        // Moves two folders. Group 2 skips the clashing y.txt.
        MoveTask task = new MoveTask(fs, entries(new File(src, "a"), new File(src, "b")), fs.getFileEntry(dest.getPath()));
        task.setDecisionListener(answer(2, new ArrayList<String>()));
        task.startTask(false);
        assertEquals(4, task.getStatus());
        assertEquals("x", read(new File(dest, "a/x.txt")));
        // Folder a moves whole, so it leaves the source. In folder b, z.txt moves, while the
        // skipped y.txt stays in the source with its new content, and the old y.txt stays in dest.
        assertFalse(new File(src, "a").exists());
        assertEquals("z", read(new File(dest, "b/z.txt")));
        assertFalse(new File(src, "b/z.txt").exists());
        assertEquals("y-old", read(new File(dest, "b/y.txt")));
        assertEquals("y-new", read(new File(src, "b/y.txt")));
    }

    @Test
    public void deleteUsesTheRecycleBinWhenAsked() throws Exception {
        File dir = tmp.newFolder("del");
        text(new File(dir, "keep.txt"), "k");
        text(new File(dir, "tree/leaf.txt"), "l");

        // The last flag set to true sends the file to the recycle bin. getRecycledPaths gives
        // where each file went, and each of those paths is directly inside RECYCLE_DIR.
        DeleteTask recycle = new DeleteTask(fs, entries(new File(dir, "keep.txt")), false, true);
        recycle.startTask(false);
        assertEquals(4, recycle.getStatus());
        assertFalse(new File(dir, "keep.txt").exists());
        File binned = new File(recycle.getRecycledPaths().get(0));
        assertEquals(new File(DeleteTask.RECYCLE_DIR), binned.getParentFile());
        assertEquals("k", read(binned));

        // With the last flag false, the folder and its child are removed outright and no recycled
        // path is recorded.
        DeleteTask remove = new DeleteTask(fs, entries(new File(dir, "tree")), false, false);
        remove.startTask(false);
        assertFalse(new File(dir, "tree").exists());
        assertTrue(remove.getRecycledPaths().isEmpty());
    }

    @Test
    public void renameAndNewFolder() throws Exception {
        File dir = tmp.newFolder("r");
        text(new File(dir, "old.txt"), "o");
        // mkdirs creates both levels, "New folder" and "inner", in one call.
        assertTrue(fs.mkdirs(new File(dir, "New folder/inner").getPath()));
        assertTrue(new File(dir, "New folder/inner").isDirectory());
        // The move renames old.txt and places it in the new subfolder in one step, so only "New
        // folder" is left in the parent.
        assertTrue(NativeFileUtils.move(new File(dir, "old.txt").getPath(), new File(dir, "New folder/new.txt").getPath()));
        assertEquals("o", read(new File(dir, "New folder/new.txt")));
        assertArrayEquals(new String[]{"New folder"}, dir.list());
    }
}
