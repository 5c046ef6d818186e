/*
 * Checks local folder listing, name and type sorting, and PathFile's path parsing, and provides
 * the write and names helpers that CategoryViewsTest imports. What a listing contains depends on
 * the show_hidden_files setting in AppSettings, so the test sets it before each listing.
 */
package com.velvatra.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.android.pop.AppSettings;

import app.ui.FileNameComparator;
import app.ui.Navigator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalListingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates the parent folders, writes size zero bytes and returns the same file, so callers can
     * create and keep a file in one step.
     */
    public static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /**
     * Maps entries to their names in list order, so assertions check order as well as content.
     */
    public static List<String> names(List<FileEntry2> entries) {
        List<String> names = new ArrayList<String>();
        for (FileEntry2 e : entries) {
            names.add(e.getName());
        }
        return names;
    }

    @Test
    public void listsFolderWithSizesDatesHiddenPerSettingSortedByName() throws Exception {
        File dir = tmp.newFolder("docs");
        File b = write(new File(dir, "b.txt"), 5);
        b.setLastModified(1500000000000L);
        write(new File(dir, "a.txt"), 300);
        write(new File(dir, ".hidden"), 1);
        new File(dir, "Zeta").mkdir();

        // The setting is read when listing, so it must be set before listFiles is called.
        AppSettings.getInstance().putBoolean("show_hidden_files", false);
        List<FileEntry2> entries = FileSystem.getInstance().listFiles(dir.getPath());
        Collections.sort(entries, new Navigator(true));
        // Zeta is a folder and comes first; the files follow by name.
        assertEquals(java.util.Arrays.asList("Zeta", "a.txt", "b.txt"), names(entries));
        assertTrue(entries.get(0).isDirectory());
        assertEquals(300, entries.get(1).getSize());
        // Size and modification time come from the file on disk: 300 bytes for a.txt and the time
        // set on b.txt.
        assertEquals(1500000000000L, entries.get(2).getLastModified());
        assertEquals(dir.getPath() + "/b.txt", entries.get(2).getPath());

        Collections.sort(entries, new Navigator(false));
        // Descending order reverses the files but keeps the folder first.
        assertEquals(java.util.Arrays.asList("Zeta", "b.txt", "a.txt"), names(entries));

        AppSettings.getInstance().putBoolean("show_hidden_files", true);
        // With the setting on, the dot file is listed.
        assertTrue(names(FileSystem.getInstance().listFiles(dir.getPath())).contains(".hidden"));
    }

    @Test
    public void typeComparatorPutsFoldersFirstThenGroupsByExtension() {
        List<FileEntry2> entries = new ArrayList<FileEntry2>();
        entries.add(new PathFile("/x/b.txt", false));
        entries.add(new PathFile("/x/a.zip", false));
        entries.add(new PathFile("/x/c.txt", false));
        entries.add(new PathFile("/x/Music", true));
        entries.add(new PathFile("/x/readme", false));
        Collections.sort(entries, new FileNameComparator(true));
        // The folder comes first, then the file with no extension, then files grouped by extension
        // (txt before zip) and by name within a group.
        assertEquals(java.util.Arrays.asList("Music", "readme", "b.txt", "c.txt", "a.zip"), names(entries));
    }

    @Test
    public void pathRules() {
        PathFile file = new PathFile("/storage/emulated/0/DCIM/a.jpg");
        assertEquals("a.jpg", file.getName());
        assertEquals("/storage/emulated/0/DCIM", file.getParentPath());
        assertFalse(file.isDirectory());
        // Without a flag, a trailing slash marks a directory.
        assertTrue(new PathFile("/storage/emulated/0/DCIM/").isDirectory());
        // The parent of a top-level entry is the root, /.
        assertEquals("/", new PathFile("/a").getParentPath());

        PathFile child = new PathFile(new PathFile("/sdcard/", true), "x.txt");
        // Joining does not double the slash when the parent already ends in one.
        assertEquals("/sdcard/x.txt", child.getPath());

        assertTrue(new PathFile("smb://host/share/", true).isShare());
        assertFalse(new PathFile("smb://host/share/dir/", true).isShare());
        // An smb path is a share only at host/share/; deeper paths report that share as their
        // root.
        assertEquals("smb://host/share/", new PathFile("smb://host/share/dir/f", false).getRoot().getPath());
    }
}
