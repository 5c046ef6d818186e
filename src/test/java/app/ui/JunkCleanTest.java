/*
 * Runs the junk scan over emulated storage that holds a thumbnail, a cache file and a camera
 * photo, then cleans with one category unchecked. The scan listener collects the items reported as
 * scanned while the test drains the main looper. Two categories totalling 500 bytes are expected,
 * and the photo belongs to neither. Unchecking one category lowers the selected size, and clean
 * removes only the checked category's file even when the children of both are passed in.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * Writes size zero bytes to f, creating the parent folders first, and returns f so the result
     * can be kept in one line.
     */
    private static File write(File f, int size) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void thumbnailsAndCachesAreFoundByCategoryAndOnlyCheckedOnesCleaned() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        File thumb = write(new File(storage, "DCIM/.thumbnails/t1.jpg"), 200);
        File cache = write(new File(storage, "cache/x.tmp"), 300);
        File photo = write(new File(storage, "DCIM/Camera/p.jpg"), 400);

        final List<CleanItem> scanned = new ArrayList<>();
        CleanManager manager = CleanManager.getInstance();
        manager.setScanListener(new ScanListener() {
            @Override
            public void onItemFound(CleanItem item) {
            }

            @Override
            public void onItemScanned(CleanItem item) {
                scanned.add(item);
            }

            @Override
            public void onItemsFound(List<CleanItem> items) {
            }

            @Override
            public void onError(String error) {
            }
        });
        manager.startScan();
        // Polls up to 200 times, draining the main looper before each 20 ms sleep, until two
        // scanned items have arrived.
        for (int i = 0; i < 200 && scanned.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, scanned.size());
        // 500 is the 200-byte thumbnail plus the 300-byte cache file; the 400-byte photo is not
        // counted. Everything found starts out selected.
        assertEquals(500, manager.getTotalSize());
        assertEquals(500, manager.getSelectedSize());

        // The cache folder is unchecked: only the thumbnails go.
        CleanItem thumbnails = scanned.get(1);
        assertEquals(8, thumbnails.getCategoryId());
        scanned.get(0).setChecked(false);
        // Unchecking the cache category leaves 500 - 300 = 200 bytes selected.
        assertEquals(200, manager.getSelectedSize());
        List<CleanItem> selected = new ArrayList<>(thumbnails.getChildren());
        selected.addAll(scanned.get(0).getChildren());
        // The children of both categories are passed in, yet clean returns 200: the unchecked
        // cache file is skipped.
        assertEquals(200, manager.clean(selected));
        assertFalse(thumb.exists());
        assertTrue(cache.exists());
        assertTrue(photo.exists());
    }
}
