/*
 * Checks the download task list end to end inside a FileExplorerActivity under Robolectric. A
 * NanoHTTPD server on a free loopback port answers every request with the nine-byte body "file
 * body". A DownloadTask pointed at it is created before the activity, so the list shown after
 * tapping the drawer's downloads place already contains it. The test taps the row's status area to
 * run the task and waits for status 4. It then checks the row's label, its size and the progress
 * title, taps again to open the file, and deletes the task through selection mode.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvatra.android.pop.view.ScreenTaps.layout;
import static com.velvatra.android.pop.view.ScreenTaps.tapPlace;
import static com.velvatra.android.pop.view.ScreenTaps.tapText;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import fi.iki.elonen.NanoHTTPD;

/**
 * The drawer's downloads place opens the task list: a new download is listed with "Start", its status
 * tap runs it to "Open" with its size, the next tap opens the downloaded file, and a long press and
 * Delete take the task off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListViewTest {

    @Test
    public void downloadLocationListsTaskStartsItAndOpensTheResult() throws Exception {
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "text/plain", "file body");
            }
        };
        // Port 0 in the constructor lets the system pick a free port; getListeningPort below reads
        // the port actually bound.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
            DownloadTask task = new DownloadTask(FileSystem.getInstance(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getListeningPort() + "/notes.txt", dir.getPath());
            final AtomicReference<String> reported = new AtomicReference<>();
            // Keeps the title of the latest progress report, which is read after the task
            // finishes.
            task.addProgressListener((t, progress) -> reported.set(progress.title));
            FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

            // the drawer's downloads place opens the task list
            tapPlace(activity, 3);
            TaskListView page = (TaskListView) activity.getCurrentPage();
            assertEquals("download://", activity.getCurrentPath());
            // Measuring and laying out the RecyclerView makes it create its rows, which
            // findTaskView needs in order to find the task's row.
            page.recyclerView.measure(1000, 1000);
            page.recyclerView.layout(0, 0, 1000, 1000);
            TaskItemView row = page.findTaskView(task);
            TextView status = (TextView) row.getView().findViewById(R.id.task_item_status_tv);
            assertEquals(activity.getString(R.string.action_start), status.getText().toString());

            row.statusLayout.performClick();
            // The download runs off the test thread, so this polls every 20 ms for at most 250
            // rounds, about 5 seconds; the assertion below fails if status 4 was not reached.
            for (int i = 0; i < 250 && task.getStatus() != 4; i++) {
                Thread.sleep(20);
            }
            // Runs the work posted to the main thread, so the row's views reflect the finished
            // task before they are read.
            ShadowLooper.idleMainLooper();
            assertEquals(4, task.getStatus());
            assertEquals(activity.getString(R.string.action_open), status.getText().toString());
            // the finished row shows the downloaded size; the progress names the file for the dialog
            assertEquals(SizeFormatter.formatSize(9), ((TextView) row.getView().findViewById(R.id.size)).getText().toString());
            assertEquals("notes.txt", reported.get());

            // Drains every activity start recorded so far, so the next getNextStartedActivity
            // returns only the one caused by the tap below.
            while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            }
            row.statusLayout.performClick();
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.fromFile(new File(dir, "notes.txt")), opened.getData());
            assertTrue(new File(dir, "notes.txt").exists());

            // a long press selects the task, and the selection's Delete takes it off the list
            row.getView().performLongClick();
            assertTrue(page.isSelectMode());
            tapText(activity.getToolbar().getView(), activity.getString(R.string.action_delete));
            assertFalse(TaskManager.getInstance().getTasks().contains(task));
            assertEquals(0, page.getItems().size());
            // Removing the task leaves the downloaded file on disk.
            assertTrue(new File(dir, "notes.txt").exists());
        } finally {
            server.stop();
        }
    }

}
