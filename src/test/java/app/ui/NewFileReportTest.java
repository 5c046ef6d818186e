/*
 * Builds the daily new-file report end to end. Files are written with chosen sizes and
 * modification times, a disk scan fills the file index, the new-file loader summarizes the index,
 * and the list view renders the groups. A second scan listener counts down a latch on stop, so the
 * index is written before the loader queries it. The loader's result is then awaited by draining
 * the main looper. Only files modified yesterday count, so the summary holds three files in two
 * folders, with Download first.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.daily.view.DailyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The daily report: yesterday's new files from the file index, grouped by folder, listed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFileReportTest {

    /**
     * Creates a file of exactly size bytes, then sets its modification time to time, the date the
     * report selects on.
     */
    private static File file(File dir, String name, long size, long time) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        f.setLastModified(time);
        return f;
    }

    @Test
    public void yesterdaysFilesAreGroupedByFolderAndListed() throws Exception {
        // Noon yesterday, so the timestamp falls inside yesterday whatever the current hour is.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        c.set(Calendar.HOUR_OF_DAY, 12);
        long yesterday = c.getTimeInMillis();
        File storage = Environment.getExternalStorageDirectory();
        file(new File(storage, "Download"), "a.pdf", 3000, yesterday);
        file(new File(storage, "Download"), "b.zip", 1000, yesterday);
        file(new File(storage, "Pictures"), "c.jpg", 2000, yesterday);
        // Five days before yesterday, so its 9000 bytes must stay out of the total.
        file(new File(storage, "Pictures"), "old.jpg", 9000, yesterday - 5 * 24 * 3600 * 1000L);

        final CountDownLatch indexed = new CountDownLatch(1);
        DiskScanner scanner = new DiskScanner(storage.getPath());
        // Registering the index database as a listener is what makes the scan write the index.
        scanner.addListener(FileIndexDatabase.getInstance());
        scanner.addListener(new MediaScanListener() {
            @Override
            public void start(List<String> roots) {
            }

            @Override
            public void enqueue(FileChange change) {
            }

            @Override
            public void stop() {
                indexed.countDown();
            }
        });
        scanner.start(Collections.singletonList(storage.getPath()));
        // Fails instead of hanging if the scan has not stopped within 20 seconds.
        assertTrue(indexed.await(20, TimeUnit.SECONDS));

        final List<NewFileSummary> result = new ArrayList<>();
        new NewFileLoader().loadGroups(new NewFileLoader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(NewFileSummary summary) {
                result.add(summary);
            }
        });
        // Allows up to 200 rounds of 20 ms, about 4 seconds, for the summary to arrive;
        // result.get(0) fails if none did.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        NewFileSummary summary = result.get(0);
        assertTrue(summary.hasGroups);
        // 6000 is 3000 + 1000 + 2000 from yesterday's three files.
        assertEquals(6000, summary.totalSize);
        assertEquals(2, summary.getGroups().size());
        // The first group is Download, shown under its localized string, with 3000 + 1000 = 4000
        // bytes. That leaves 2000 for Pictures.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.log_txt_download), summary.getGroups().get(0).name);
        assertEquals(4000, summary.getGroups().get(0).size);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailyListView list = new DailyListView(activity, null);
        list.populate(summary.getGroups());
        // The list has one child row per group.
        assertEquals(2, list.getChildCount());
        TextView name = list.getChildAt(1).findViewById(R.id.daily_item_name_tv);
        // Pictures keeps its plain folder name, unlike Download, which is shown under a string
        // resource.
        assertEquals("Pictures", name.getText().toString());
    }
}
