/*
 * Checks the category views: music listed from a content provider registered under the media
 * authority, documents and archives from extension filters on a folder listing, APKs from a scan
 * of external storage, and time and folder filters with their AND combination on single entries.
 * MediaProvider keeps its rows in a static list shared with the test, which the music test clears
 * and refills. The write and names helpers come from LocalListingTest.
 */
package com.velvatra.fs;

import static com.velvatra.fs.LocalListingTest.names;
import static com.velvatra.fs.LocalListingTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.impl.media.MediaStoreHelper;

import app.ui.ApkFileSystem;
import app.ui.ApkRoot;
import app.ui.MusicFileSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryViewsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media provider of a device: rows of (_data, title_key), kept in memory. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test and whichever provider instance the resolver creates see the same
         * rows; it outlives a single test, which is why the music test clears it before use.
         */
        public static final List<String[]> rows = new ArrayList<String[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the projection, selection and sort arguments: it copies the rows, sorts them
            // by title key and returns only the _data column, so the music view receives paths in
            // title order.
            List<String[]> sorted = new ArrayList<String[]>(rows);
            Collections.sort(sorted, new Comparator<String[]>() {
                public int compare(String[] a, String[] b) {
                    return a[1].compareTo(b[1]);
                }
            });
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String[] row : sorted) {
                cursor.addRow(new Object[]{row[0]});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Removes every row whose path equals args[0], ignoring the selection text, and
            // returns how many went; a path with no row gives 0.
            int before = rows.size();
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i)[0].equals(args[0])) {
                    rows.remove(i);
                }
            }
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void musicViewListsMediaStoreFilesThatExistInTitleOrder() throws Exception {
        // Registered under the media authority so MediaStore queries reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File song = write(new File(tmp.getRoot(), "Music/song.mp3"), 10);
        File tune = write(new File(tmp.getRoot(), "Music/tune.mp3"), 10);
        MediaProvider.rows.clear();
        // Title keys a, b and c order the rows tune, gone, song, unlike name order; gone.mp3 has a
        // row but no file.
        MediaProvider.rows.add(new String[]{tune.getPath(), "a"});
        MediaProvider.rows.add(new String[]{tmp.getRoot() + "/Music/gone.mp3", "b"});
        MediaProvider.rows.add(new String[]{song.getPath(), "c"});

        List<FileEntry2> music = MusicFileSystem.getInstance().listFiles(RuntimeEnvironment.getApplication(),
                null, null, new TypedMap());
        // gone.mp3 is dropped because its file does not exist, and tune comes before song by title
        // key.
        assertEquals(Arrays.asList("tune.mp3", "song.mp3"), names(music));

        // Removing through the helper deletes the provider's row, so a fresh listing no longer has
        // tune.mp3.
        MediaStoreHelper.removeFiles(Collections.singletonList(tune.getPath()));
        assertEquals(Arrays.asList("song.mp3"), names(MusicFileSystem.getInstance().listFiles(
                RuntimeEnvironment.getApplication(), null, null, new TypedMap())));
    }

    @Test
    public void documentAndArchiveViewsGoThroughTheFilters() throws Exception {
        File dir = tmp.newFolder("mixed");
        // Upper-case .TXT checks that matching ignores case; .jpg and .apk belong to neither view.
        for (String name : new String[]{"notes.TXT", "report.pdf", "pack.zip", "old.rar", "photo.jpg", "app.apk"}) {
            write(new File(dir, name), 1);
        }
        List<FileEntry2> docs = FileSystem.getInstance().listFiles(new PathFile(dir.getPath(), true), true,
                new FileFilter2.DocumentFilter());
        // The listing order is not fixed, so both results are sorted by name before comparing.
        Collections.sort(docs, new app.ui.Navigator(true));
        assertEquals(Arrays.asList("notes.TXT", "report.pdf"), names(docs));
        List<FileEntry2> archives = FileSystem.getInstance().listFiles(new PathFile(dir.getPath(), true), true,
                new FileFilter2.ArchiveFilter());
        Collections.sort(archives, new app.ui.Navigator(true));
        assertEquals(Arrays.asList("old.rar", "pack.zip"), names(archives));
    }

    @Test
    public void apkViewFindsApksOnStorageAsApkRoots() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The APK is two folders deep and the one under .cache sits in a hidden folder; only the
        // first must be found, and the .txt beside it is skipped.
        File apk = write(new File(storage, "Download/deep/tool.apk"), 3);
        write(new File(storage, "Download/tool.txt"), 3);
        write(new File(storage, ".cache/hidden.apk"), 3);

        List<FileEntry2> apks = ApkFileSystem.getInstance().listFiles(null, null, null);
        assertEquals(1, apks.size());
        assertTrue(apks.get(0) instanceof ApkRoot);
        assertEquals(apk.getPath(), apks.get(0).getPath());
        assertEquals("apk://" + apk.getPath().substring(1), apks.get(0).getAbsolutePath());
        assertFalse(apks.get(0).isDirectory());
    }

    @Test
    public void timeAndFolderFiltersTestTheEntry() {
        CustomNameFile recent = new CustomNameFile("/sdcard/DCIM/Camera/a.jpg");
        // recent is one hour old and under DCIM; old is eight days old, under Download, with an
        // audio extension.
        recent.setLastModified(System.currentTimeMillis() - 3600000L);
        CustomNameFile old = new CustomNameFile("/sdcard/Download/b.amr");
        old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600000L);
        assertTrue(new FileFilter2.LastWeekFilter().accept(recent));
        assertFalse(new FileFilter2.LastWeekFilter().accept(old));
        assertTrue(new FileFilter2.DcimFilter().accept(recent));
        assertTrue(new FileFilter2.DownloadFilter().accept(old));
        assertTrue(new FileFilter2.AudioFilter().accept(old));
        assertFalse(new FileFilter2.AudioFilter().accept(recent));

        // The composite requires every filter: recent passes the week test but is not in Download,
        // old is in Download but too old, so both are rejected.
        CompositeFileFilter both = new CompositeFileFilter(new FileFilter2.LastWeekFilter());
        both.addFilter(new FileFilter2.DownloadFilter());
        assertFalse(both.accept(recent));
        assertFalse(both.accept(old));
        // With no filter the composite accepts any entry.
        assertTrue(new CompositeFileFilter(null).accept(old));
    }
}
