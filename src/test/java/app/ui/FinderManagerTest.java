/*
 * Checks that choosing a size range and a time range in the finder narrows the folder list to
 * matching files. The test writes three files of different sizes under emulated storage and opens
 * a finder page on that folder. It then shows the finder singleton and polls the main looper until
 * it reports showing and its group list holds both a size group and a time group. Toggling one
 * item in each group and applying them must leave only the 5 MiB file on the page. The filter
 * built from the same selection is then probed with in-memory entries.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velvatra.android.pop.app.finder.data.FinderGroupData;
import com.velvatra.android.pop.app.finder.data.FinderGroupData.GroupType;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.FinderFragment;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class FinderManagerTest {

    /**
     * Builds an in-memory entry with only a size and a modification time, so the filter can be
     * probed without touching disk. The path differs only by size.
     */
    private static CustomNameFile file(long size, long modified) {
        CustomNameFile f = new CustomNameFile("/x/f" + size);
        f.setSize(size);
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void chosenSizeAndTimeOptionsFilterTheFolderShown() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "finder");
        folder.mkdirs();
        for (String name : new String[] {"small.bin", "mid.bin", "big.bin"}) {
            try (RandomAccessFile f = new RandomAccessFile(new File(folder, name), "rw")) {
                // The sizes are 1000 bytes, 5 MiB (5,242,880) and 20 MiB (20,971,520), and only
                // the middle one falls inside the 1-10M range picked below. The files are freshly
                // created, so all three pass the three-day time rule.
                f.setLength(name.equals("small.bin") ? 1000 : name.equals("mid.bin") ? 5 * 1024 * 1024 : 20 * 1024 * 1024);
            }
        }
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        FinderFragment page = new FinderFragment(activity, new BrowserConfig(), null);
        page.browseTo(folder.getPath());
        assertEquals(3, page.getItems().size());

        FinderManager finder = FinderManager.getInstance();
        finder.show(activity, folder.getPath());
        // Waits at most 100 rounds of a 20 ms sleep plus a main-looper drain, about two seconds,
        // for the finder to report showing.
        for (int i = 0; i < 100 && !finder.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        FinderGroupData size = null;
        FinderGroupData time = null;
        // The groups are polled for separately with the same bound. If the size group never
        // appears, the loop ends and the assertNotNull below fails.
        for (int i = 0; i < 100 && (size == null || time == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (FinderGroupData group : finder.getGroups()) {
                if (group.groupType == GroupType.Size) {
                    size = group;
                } else if (group.groupType == GroupType.Time) {
                    time = group;
                }
            }
        }
        assertNotNull(size);
        // The user taps "1-10M" and "last three days", then OK.
        size.toggleItem(size.getOrCreateItem("1-10M"));
        time.toggleItem(time.getOrCreateItem(com.file.explorer.es.cleaner.manager.R.string.finder_three_day));
        // Applying the pending choices refreshes the page built earlier, which drops from 3 items
        // to 1.
        finder.applyPending();
        assertEquals(1, page.getItems().size());
        assertEquals("mid.bin", page.getItems().get(0).getName());
        FileFilter filter = finder.buildFilter();

        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        // Passes both rules: 5 MiB and one day old. The next three fail: 20 MiB and 512 KiB fall
        // outside 1-10M, and five days old is outside three days.
        assertTrue(filter.accept(file(5 * 1024 * 1024, now - day)));
        assertFalse(filter.accept(file(20 * 1024 * 1024, now - day)));
        assertFalse(filter.accept(file(512 * 1024, now - day)));
        assertFalse(filter.accept(file(5 * 1024 * 1024, now - 5 * day)));
        // The finder is a shared singleton, so hiding and resetting it here keeps this selection
        // out of later tests.
        finder.hide();
        finder.reset();
    }
}
