/*
 * Tests the new-files log. Files written under camera and download folders are grouped into
 * LogItem cards with a count and a type, the home feed shows those groups, and files ticked in the
 * file log are deleted through the selection toolbar. loadGroups waits for the manager's count
 * callback and then maps the adapter items by appName, which holds the group label used as the
 * key. shownText and shownCheckBoxes walk the laid-out view tree breadth-first to read what the
 * rows show.
 */
package com.velvatra.android.pop.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.ScreenTaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.LogCardAdapter;

@RunWith(RobolectricTestRunner.class)
public class LogListTest {

    /**
     * Writes 100 zero bytes and creates any missing parent folders, so the files are not empty.
     */
    private static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[100]);
        }
    }

    /**
     * The callback is set before loadLogs so the first onCountChanged is not missed. The loop
     * polls for up to 400 rounds of idle plus 25 ms. Items with the same appName overwrite each
     * other in the map.
     */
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
    public void newFilesAreGroupedByFolderAndKind() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "DCIM/Camera/a.jpg"));
        write(new File(storage, "DCIM/Camera/b.jpg"));
        write(new File(storage, "Download/report.pdf"));
        // The dot-named file sits beside report.pdf, but the download count of 1 below shows it is
        // left out of the group.
        write(new File(storage, "Download/.hidden.pdf"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogListManager manager = new LogListManager(activity, new RecyclerView(activity));
        String camera = activity.getString(R.string.log_txt_dcim);
        String download = activity.getString(R.string.log_txt_download);
        Map<String, LogItem> groups = loadGroups(manager);
        // Exactly two groups are expected: two camera files and one download. The type fields are
        // compared with the fixed values the grouping assigns to those two groups.
        assertEquals(2, groups.size());
        assertEquals(2, groups.get(camera).count);
        assertEquals(1, groups.get(camera).type);
        assertEquals(1, groups.get(download).count);
        assertEquals(4, groups.get(download).type);
    }

    /** Every text the rows of the list show, once laid out. */
    private static String shownText(RecyclerView list) {
        // The list is measured at 20000 pixels high so that every row is created, not only the
        // ones that would fit on a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        StringBuilder text = new StringBuilder();
        ArrayList<View> views = new ArrayList<>();
        views.add(list);
        // The queue is visited breadth-first. The text of every TextView, including subclasses
        // such as buttons and check boxes, is appended on its own line; other groups are expanded
        // into their children.
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof TextView) {
                text.append(((TextView) v).getText()).append('\n');
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return text.toString();
    }

    @Test
    public void theHomeFeedShowsTheNewFileGroups() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "DCIM/Camera/a.jpg"));
        write(new File(storage, "Download/report.pdf"));
        write(new File(storage, "Pictures/Screenshots/s.png"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.homePageContentView);
        String download = main.getString(R.string.log_txt_download);
        // The loop polls for up to 200 rounds, stopping once the download label is shown. The
        // other two labels are then expected in the same snapshot.
        for (int i = 0; i < 200 && !shownText(feed).contains(download); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        String shown = shownText(feed);
        // Passing the collected text as the message makes a failure print what the feed actually
        // showed.
        assertTrue(shown, shown.contains(main.getString(R.string.log_txt_dcim)));
        assertTrue(shown, shown.contains(main.getString(R.string.log_txt_screenhot)));
        assertTrue(shown, shown.contains(download));
    }

    /** The check boxes shown in the list's rows, once laid out. */
    private static List<CheckBox> shownCheckBoxes(RecyclerView list) {
        ScreenTaps.layout(list);
        List<CheckBox> boxes = new ArrayList<>();
        ArrayList<View> views = new ArrayList<>();
        views.add(list);
        while (!views.isEmpty()) {
            View v = views.remove(0);
            // A CheckBox is checked for before the ViewGroup branch. isShown leaves out boxes that
            // are hidden themselves or inside a hidden parent.
            if (v instanceof CheckBox && v.isShown()) {
                boxes.add((CheckBox) v);
            } else if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    views.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return boxes;
    }

    @Test
    public void twoFilesTickedInTheLogAreDeletedThroughTheSelectionToolbar() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        final File a = new File(storage, "DCIM/Camera/a.jpg");
        final File b = new File(storage, "DCIM/Camera/b.jpg");
        write(a);
        write(b);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the new-files notice opens the file log
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).setAction("show_file_log");
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class, notice).setup().get();
        final RecyclerView log = (RecyclerView) main.getCurrentPage().getRootView().findViewById(R.id.log_lst);
        // The test waits until exactly the two written files show check boxes before ticking them.
        assertTrue(ScreenTaps.waitUntil(() -> shownCheckBoxes(log).size() == 2));
        for (CheckBox box : shownCheckBoxes(log)) {
            box.performClick();
        }
        ScreenTaps.tapText(main.getToolbar().getView(), main.getString(R.string.action_delete));
        // Delete asks for confirmation, and the positive button of the latest alert confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the log lists its files again without them
        assertTrue(ScreenTaps.waitUntil(() -> !a.exists() && !b.exists() && shownCheckBoxes(log).isEmpty()));
    }
}
