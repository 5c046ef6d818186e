/*
 * Serves five bytes from a local HTTP server, enters its URL and a file name in DownloadDialog,
 * and confirms. It then waits for a file of that name under the configured download path and
 * compares its bytes with the body sent.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.file.explorer.es.cleaner.manager.R;
import com.sun.net.httpserver.HttpServer;
import com.velvatra.android.pop.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    @Test
    public void urlAndNameGiveALocalDownloadUnderThatName() throws Exception {
        final byte[] body = "hello".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", exchange -> {
            // The declared length equals the body length, 5 bytes, so the response body is sent in
            // full.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DownloadDialog dialog = new DownloadDialog(activity);
            dialog.show();
            ((EditText) dialog.findViewById(R.id.download_location))
                    .setText("http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin");
            ((EditText) dialog.findViewById(R.id.download_name)).setText("mine.bin");
            dialog.getConfirmButton().performClick();

            File saved = new File(AppSettings.getInstance().getDownloadPath(), "mine.bin");
            // Polls up to 100 times 50 ms, idling the main looper each round, until the saved file
            // reaches the body's length.
            for (int i = 0; i < 100 && saved.length() < body.length; i++) {
                Thread.sleep(50);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(saved.exists());
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }
}
