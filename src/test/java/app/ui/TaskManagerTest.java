/*
 * Checks that a DownloadTask registers itself with the TaskManager singleton when it is
 * constructed, downloads from a loopback NanoHTTPD server when executed, and survives a simulated
 * restart. The restart is made by clearing TaskManager's static instance field through reflection.
 * The next getInstance then builds a new manager, which must restore the task with the same id,
 * status and target path.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvatra.fs.FileSystem;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;

/**
 * A download joins the task list, runs against a local HTTP server, and is listed again, finished, after
 * the app restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @Test
    public void downloadTaskIsListedAndRestoredAfterRestart() throws Exception {
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", "file body");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");
            DownloadTask task = new DownloadTask(FileSystem.getInstance(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getListeningPort() + "/notes.txt", dir.getPath());
            assertTrue(TaskManager.getInstance().getTasks().contains(task));
            // The status is read right after execute returns, with no waiting, so the download
            // must be done by then.
            task.execute();
            assertEquals(4, task.getStatus());
            assertEquals("file body", new String(Files.readAllBytes(new File(dir, "notes.txt").toPath())));

            Field instance = TaskManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Setting the private static field to null drops the cached manager; for a static
            // field the target object argument is null.
            instance.set(null, null);
            List<Task> restored = TaskManager.getInstance().getTasks();
            assertEquals(1, restored.size());
            Task again = restored.get(0);
            assertTrue(again instanceof DownloadTask);
            assertEquals(task.getTaskId(), again.getTaskId());
            assertEquals(4, again.getStatus());
            // The restored target path is dir/notes.txt, the file the download wrote.
            assertEquals(new File(dir, "notes.txt").getPath(), ((DownloadTask) again).getTargetPath());
        } finally {
            server.stop();
        }
    }
}
