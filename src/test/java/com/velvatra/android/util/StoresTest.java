/*
 * Tests three helpers from the outside. A history store written by one HistoryManager is read back
 * by a fresh one on the same file. A named counter is read back by a second instance. A text
 * download runs against a one-shot local HTTP server and then against its closed port, and a
 * shared two-slot array records what the listener was told.
 */
package com.velvatra.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** What the helpers keep on disk survives a restart (a new instance reading the same store). */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Test
    public void historyIsKeptNewestFirstWithoutRepeats() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "history-test");
        HistoryManager manager = new HistoryManager(file);
        manager.addHistory("/sdcard/a", "a");
        manager.addHistory("smb://h/share", null);
        manager.addHistory("/sdcard/a", "a");
        manager.addRecent("/sdcard/a/x.txt", "x.txt");
        // The restarted instance below reads only the file, so its assertions depend on this
        // write.
        manager.flush();

        HistoryManager restarted = new HistoryManager(file);
        // The constructor has not read the file yet; load() does.
        assertFalse(restarted.isLoaded());
        restarted.load();
        HistoryManager.HistoryItem[] items = restarted.getItems();
        assertEquals(2, items.length);
        assertEquals("/sdcard/a", items[0].path);
        assertEquals("smb://h/share", items[1].path);
        assertEquals(1, restarted.getRecentItems().length);

        // Clearing history must leave the recent list alone: after flushing, a third instance sees
        // no history but still one recent item.
        restarted.clearHistory();
        restarted.flush();
        HistoryManager again = new HistoryManager(file);
        assertEquals(0, again.getItems().length);
        assertEquals(1, again.getRecentItems().length);
    }

    @Test
    public void countersCountWithinTheirPeriodAcrossInstances() {
        PersistentCounter daily = new PersistentCounter("test_daily");
        assertEquals(0, daily.getCount());
        daily.increment();
        daily.increment();
        // A second instance with the same name sees both increments, so the count lives in storage
        // under the name, not in the object.
        assertEquals(2, new PersistentCounter("test_daily").getCount());

        // With 0 as the second constructor argument, the count read right after an increment is
        // expected to be 0, unlike the daily counter above.
        PersistentCounter expired = new PersistentCounter("test_expired", 0);
        expired.increment();
        assertEquals(0, expired.getCount());
    }

    @Test
    public void textDownloadsGiveTheBodyAndAClosedPortIsANetworkError() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // request this server accepts.
        java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread responder = new Thread(() -> {
            try (java.net.Socket s = server.accept()) {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()));
                // Request lines are read and dropped up to the blank line that ends the headers,
                // so the reply goes out only after the whole request has arrived.
                while (!in.readLine().isEmpty()) {
                    // request headers
                }
                // Content-Length 11 matches the body {"v":"2.0"}, which is eleven ASCII characters
                // and so eleven bytes in UTF-8.
                s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Length: 11\r\n\r\n{\"v\":\"2.0\"}").getBytes("UTF-8"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        responder.start();
        final Object[] seen = new Object[2];
        HttpDownloader ok = new HttpDownloader("http://localhost:" + server.getLocalPort() + "/up");
        ok.type = HttpDownloader.TYPE_TEXT;
        ok.setCallbackSource("update-check");
        ok.setListener(new RecordingListener(seen));
        // The results are read right after download(), so the test expects it to finish before
        // returning; join() then waits for the responder thread before the server is closed.
        ok.download();
        responder.join();
        server.close();
        assertEquals("{\"v\":\"2.0\"}", ok.getResponseText());
        assertEquals("update-check", seen[0]);
        assertNull(seen[1]);

        // With the server closed, the same port now refuses the connection; seen is reused, and
        // only slot 1 is checked, which this failure fills.
        HttpDownloader refused = new HttpDownloader("http://localhost:" + server.getLocalPort() + "/up");
        refused.type = HttpDownloader.TYPE_TEXT;
        refused.setListener(new RecordingListener(seen));
        refused.download();
        assertNotNull(seen[1]);
        assertTrue(refused.isNetworkError());
        assertNull(refused.getResponseText());
    }

    /**
     * Writes callbacks into the shared array: onSuccess stores the source in slot 0 and onError
     * the throwable in slot 1, while start and progress are ignored.
     */
    private static class RecordingListener implements HttpDownloader.Listener {
        private final Object[] seen;

        RecordingListener(Object[] seen) {
            this.seen = seen;
        }

        public void onStart(Object source) {
        }

        public void onProgress(Object source, long done, long total) {
        }

        public void onError(Object source, Throwable error) {
            seen[1] = error;
        }

        public void onSuccess(Object source) {
            seen[0] = source;
        }
    }
}
