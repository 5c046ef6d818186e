package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.FileSystem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import fi.iki.elonen.NanoHTTPD;

/**
 * The download location opens the task list: a new download is listed with "Start", its status tap
 * runs it to "Open", and the next tap opens the downloaded file.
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
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
            DownloadTask task = new DownloadTask(FileSystem.getInstance(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getListeningPort() + "/notes.txt", dir.getPath());
            FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();

            activity.openPath("download://");
            ShadowLooper.idleMainLooper();
            TaskListView page = (TaskListView) activity.getCurrentPage();
            assertEquals("download://", activity.getCurrentPath());
            page.recyclerView.measure(1000, 1000);
            page.recyclerView.layout(0, 0, 1000, 1000);
            TaskItemView row = page.findTaskView(task);
            TextView status = (TextView) row.getView().findViewById(R.id.task_item_status_tv);
            assertEquals(activity.getString(R.string.action_start), status.getText().toString());

            row.statusLayout.performClick();
            for (int i = 0; i < 250 && task.getStatus() != 4; i++) {
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper();
            assertEquals(4, task.getStatus());
            assertEquals(activity.getString(R.string.action_open), status.getText().toString());

            while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            }
            row.statusLayout.performClick();
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(Uri.fromFile(new File(dir, "notes.txt")), opened.getData());
            assertTrue(new File(dir, "notes.txt").exists());
        } finally {
            server.stop();
        }
    }
}
