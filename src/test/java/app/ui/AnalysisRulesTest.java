/*
 * Builds small trees under a "work" folder in Robolectric's external storage and indexes them with
 * DiskScanner. The scanner feeds either FileIndexDatabase or a DuplicateFinder, and the tests then
 * check what AnalysisReader and DuplicateFinder return. scan blocks on a latch that an extra
 * listener releases in stop. findDuplicates adds a second latch for the finder's own result. Each
 * AnalysisReader is closed in a finally block.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.velvatra.fs.FileEntry2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the storage analysis over a folder indexed by the disk scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisRulesTest {

    /**
     * One day in milliseconds. Setting a file's time 100 * DAY into the past makes old.doc count
     * as unmodified, while the files just written count as newly created.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private File root;

    @Before
    public void setUp() {
        // Each test works under this folder. mkdirs runs first so that file() and the
        // RandomAccessFile call can create entries directly inside it.
        root = new File(Environment.getExternalStorageDirectory(), "work");
        root.mkdirs();
    }

    private File file(String name, String text) throws Exception {
        File f = new File(root, name);
        // Parent folders are created for nested names such as "dup/sub/b.txt" or
        // ".hidden/secret.txt".
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    /** Scans a folder with the given listeners and waits for the scan to end. */
    private void scan(String dir, MediaScanListener... listeners) throws Exception {
        // The count of one drops to zero only when the extra listener below receives stop, which
        // marks the end of the scan.
        final CountDownLatch done = new CountDownLatch(1);
        DiskScanner scanner = new DiskScanner(dir);
        for (MediaScanListener l : listeners) {
            scanner.addListener(l);
        }
        // Only stop does anything in this listener. Its start and enqueue ignore events, so its
        // only job is to let the caller wait for the scan to end.
        scanner.addListener(new MediaScanListener() {
            @Override
            public void start(List<String> roots) {
            }

            @Override
            public void enqueue(FileChange change) {
            }

            @Override
            public void stop() {
                done.countDown();
            }
        });
        scanner.start(Collections.singletonList(dir));
        // The 20-second bound makes a scan that never stops fail the test instead of hanging it.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Scans a folder for duplicates and waits for the finder's result. */
    private DuplicateFinder findDuplicates(String dir) throws Exception {
        final CountDownLatch found = new CountDownLatch(1);
        // The finder also listens to the scan through scan(dir, finder). The latch is released on
        // its first result, whatever the type or cancelled flag.
        DuplicateFinder finder = new DuplicateFinder(dir, new CacheCleaner.ScanListener() {
            @Override
            public void onScanResult(String path, int type, boolean cancelled) {
                found.countDown();
            }
        });
        scan(dir, finder);
        // This wait is separate from the scanner's stop, so queryAll is read only after the finder
        // has reported.
        assertTrue(found.await(20, TimeUnit.SECONDS));
        return finder;
    }

    /**
     * A sorted set lets the assertions compare names without depending on the order of the result
     * list.
     */
    private static TreeSet<String> names(List<FileEntry2> files) {
        TreeSet<String> names = new TreeSet<>();
        for (FileEntry2 f : files) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void indexQueriesKeepTheirSizeAndDateRanges() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(root, "big.mp4"), "rw")) {
            // setLength makes a 10 MiB file without writing its contents. The big-file query is
            // expected to return only this file.
            big.setLength(10 * 1024 * 1024L);
        }
        file("small.txt", "abc");
        file("zero.txt", "");
        file("cache.tmp", "tmp");
        file("old.doc", "old").setLastModified(System.currentTimeMillis() - 100 * DAY);
        // The expected empty folder is only "inner". "empty" holds a folder, so it does not count.
        new File(root, "empty/inner").mkdirs();
        // The file in the dot folder is missing from every expected set and from the total of
        // five.
        file(".hidden/secret.txt", "x");
        scan(root.getPath(), FileIndexDatabase.getInstance());

        String path = "file://" + root.getPath();
        AnalysisReader reader = new AnalysisReader();
        try {
            assertEquals(new TreeSet<>(Collections.singleton("big.mp4")), names(reader.getBigFileList(path).getFiles()));
            // old.doc is left out because of its back-dated time. The zero-byte file still counts
            // as new.
            assertEquals(new TreeSet<>(java.util.Arrays.asList("big.mp4", "cache.tmp", "small.txt", "zero.txt")),
                    names(reader.getNewCreatedFileList(path).getFiles()));
            assertEquals(new TreeSet<>(Collections.singleton("old.doc")), names(reader.getUnmodifiedFileList(path).getFiles()));
            assertEquals(new TreeSet<>(Collections.singleton("zero.txt")), names(reader.getEmptyFiles(path).getFiles()));
            // Redundant files are picked by the ".tmp" suffix passed as the second argument.
            assertEquals(new TreeSet<>(Collections.singleton("cache.tmp")), names(reader.getRedundantFileList(path, ".tmp").getFiles()));
            AnalysisResult empty = reader.getEmptyFolders(path);
            assertEquals(new TreeSet<>(Collections.singleton("inner")), names(empty.getFiles()));
            // Overview: two largest entries, the total over all five visible files.
            AnalysisResult all = reader.getAllFilesQuickly(path);
            assertEquals(2, all.getFiles().size());
            assertEquals("big.mp4", all.getFiles().get(0).getName());
            assertEquals(5, all.getFileCount());
        } finally {
            reader.close();
        }
    }

    @Test
    public void duplicatesAreFilesOfOneSizeWithTheSameContent() throws Exception {
        File a = file("dup/a.txt", "same!");
        File b = file("dup/sub/b.txt", "same!");
        // c.txt has the same size as a.txt and b.txt (5 bytes) but different content, and d.txt
        // differs in size, so only a and b may form a group.
        file("dup/c.txt", "diff!");
        file("dup/d.txt", "other size");
        DuplicateFinder finder = findDuplicates(new File(root, "dup").getPath());

        GroupedAnalysisResult groups = finder.queryAll(null);
        assertEquals(1, groups.getGroupLists().size());
        assertEquals(new TreeSet<>(java.util.Arrays.asList("a.txt", "b.txt")), names(groups.getGroupLists().get(0)));
        assertEquals(2, groups.getFileCount());
        // The group size is the sum of its members: 5 + 5 = 10 bytes.
        assertEquals(a.length() + b.length(), groups.getSize());
    }

    @Test
    public void aDuplicateGroupLeftWithOneFileIsDropped() throws Exception {
        File a = file("dup/a.txt", "same!");
        file("dup/b.txt", "same!");
        File c = file("dup/c.txt", "diff!");
        // Two groups of equal size (5 bytes each): {a, b} holding "same!" and {c, e} holding
        // "diff!". Equal size alone does not merge them.
        File e = file("dup/e.txt", "diff!");
        DuplicateFinder finder = findDuplicates(new File(root, "dup").getPath());
        assertEquals(2, finder.queryAll(null).getGroupLists().size());

        // a.txt is removed by its path, length and time. This leaves its group with only b.txt,
        // and that group is dropped from the results.
        finder.removeItems(Collections.<ScanItem>singletonList(new FileItem(a.getPath(), a.length(), a.lastModified())));
        GroupedAnalysisResult groups = finder.queryAll(null);
        assertEquals(1, groups.getGroupLists().size());
        assertEquals(new TreeSet<>(java.util.Arrays.asList("c.txt", "e.txt")), names(groups.getGroupLists().get(0)));
        assertEquals(2, groups.getFileCount());
        // Only the {c, e} group remains, so the count is 2 and the size is 5 + 5 = 10.
        assertEquals(c.length() + e.length(), groups.getSize());
    }

    @Test
    public void appFilesGoToTheAppWhoseFolderHoldsThem() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed through the shadow PackageManager so that it counts as an
        // installed app when folders are matched to apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        File storage = Environment.getExternalStorageDirectory();
        // The file sits under Android/data/<package name>/files, the folder tied to the installed
        // package.
        File appDir = new File(storage, "Android/data/org.example.notes/files");
        appDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(appDir, "notes.db"))) {
            out.write(1);
        }
        // This test scans the whole external storage root, not the "work" folder.
        scan(storage.getPath(), FileIndexDatabase.getInstance());

        AnalysisReader reader = new AnalysisReader();
        try {
            Map<FileCategory, List<FileEntry2>> byApp = reader.getFilesInApp("file://" + storage.getPath());
            // Exactly one app key is expected, and its package name and file list are checked
            // below.
            assertEquals(1, byApp.size());
            FileCategory app = byApp.keySet().iterator().next();
            assertEquals("org.example.notes", app.appInfo.packageName);
            assertEquals(new TreeSet<>(Collections.singleton("notes.db")), names(new ArrayList<>(byApp.get(app))));
        } finally {
            reader.close();
        }
    }
}
