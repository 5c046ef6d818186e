package com.velvatra.android.pop.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.LogCardAdapter;

@RunWith(RobolectricTestRunner.class)
public class LogListTest {

    private static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[100]);
        }
    }

    private static Map<String, LogItem> loadGroups(LogListManager manager) throws Exception {
        final AtomicBoolean loaded = new AtomicBoolean();
        manager.setCallback(new LogListManager.LogCallback() {
            @Override
            public void onCountChanged(int totalCount, int newCount) {
                loaded.set(true);
            }

            @Override
            public void onLoadingChanged(boolean cloudOnly) {
            }
        });
        manager.loadLogs(true);
        for (int i = 0; i < 400 && !loaded.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(loaded.get());
        LogCardAdapter adapter = (LogCardAdapter) manager.getAdapter();
        Map<String, LogItem> groups = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LogItem item = (LogItem) adapter.getItem(i);
            groups.put(item.appName, item);
        }
        return groups;
    }

    @Test
    public void newFilesAreGroupedByFolderAndKindAndFilteredByKeyword() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "DCIM/Camera/a.jpg"));
        write(new File(storage, "DCIM/Camera/b.jpg"));
        write(new File(storage, "Download/report.pdf"));
        write(new File(storage, "Download/.hidden.pdf"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogListManager manager = new LogListManager(activity, new RecyclerView(activity));
        String camera = activity.getString(R.string.log_txt_dcim);
        String download = activity.getString(R.string.log_txt_download);
        Map<String, LogItem> groups = loadGroups(manager);
        assertEquals(2, groups.size());
        assertEquals(2, groups.get(camera).count);
        assertEquals(1, groups.get(camera).type);
        assertEquals(1, groups.get(download).count);
        assertEquals(4, groups.get(download).type);

        manager.setKeyword("report", true);
        groups = loadGroups(manager);
        assertEquals(1, groups.size());
        assertTrue(groups.containsKey(download));
    }
}
