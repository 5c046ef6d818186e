package com.velvatra.android.pop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.velvatra.android.view.ArchiveBrowserView;
import com.velvatra.android.view.CastDevicePage;
import com.velvatra.android.view.EncryptListView;
import com.velvatra.fs.FileEntry2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The main screen opens the archive, encrypted-files and cast device pages from their paths. */
@RunWith(RobolectricTestRunner.class)
public class PageKindsTest {

    /**
     * Kept so that tearDown can drive this same activity through pause, stop and destroy.
     */
    private ActivityController<FileExplorerActivity> controller;
    private FileExplorerActivity activity;

    @Before
    public void setUp() {
        // Permissions are granted before the activity is built, so its setup can already read the
        // external storage where the zip test writes its archive.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void zipPathShowsItsEntries() throws Exception {
        // The archive goes under the emulated external storage directory, and mkdirs makes sure
        // the parent exists before the stream opens the file.
        File zip = new File(Environment.getExternalStorageDirectory(), "photos.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : new String[] {"a.txt", "b.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes("UTF-8"));
            out.closeEntry();
        }
        // Closing the stream writes the zip's central directory; without it the archive could not
        // be read back.
        out.close();

        activity.openPath(zip.getPath());
        ArchiveBrowserView page = (ArchiveBrowserView) activity.getCurrentPage();
        // the archive opens on a thread of its own, then lists on the main thread
        for (int i = 0; i < 100 && page.getItemCount2() == 0; i++) {
            // Each round waits 50 ms for the background thread and then runs the main looper's
            // queued work. At most 100 rounds, about five seconds, pass before the assertions
            // check whatever has been listed.
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<String>();
        for (FileEntry2 entry : page.getItems()) {
            names.add(entry.getName());
        }
        // The names are sorted so that the check does not depend on the order in which the page
        // lists its entries.
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("a.txt", "b.txt"), names);
        // The page reports the zip file's own path as its path.
        assertEquals(zip.getPath(), page.getPath());
    }

    @Test
    public void encryptPathShowsTheEncryptedFilesPage() {
        activity.openPath("encrypt://");
        assertTrue(activity.getCurrentPage() instanceof EncryptListView);
        assertEquals("encrypt://", activity.getCurrentPath());
    }

    @Test
    public void castPathShowsTheDevicePage() {
        activity.openPath("dlna_device://");
        // The looper is idled so that work posted to the main thread while opening runs before the
        // page type and path are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentPage() instanceof CastDevicePage);
        assertEquals("dlna_device://", activity.getCurrentPath());
    }
}
