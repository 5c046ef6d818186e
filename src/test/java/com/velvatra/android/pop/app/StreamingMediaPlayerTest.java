/*
 * Serves a 1.5 MiB random clip from a local HTTP server and checks the streaming player. The
 * player must download the whole body into downloadingMedia.dat in its cache folder, then hand
 * that file's path to its video view and start playback. The server answers HEAD with the length
 * only and GET with the full body.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.VideoView;

import com.file.explorer.es.cleaner.manager.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class StreamingMediaPlayerTest {

    @Test
    public void aRemoteVideoIsBufferedToTheCacheAndPlayedFromThere() throws Exception {
        // 1536 * 1024 = 1572864 bytes, and the fixed seed 1 makes each run serve the same data.
        final byte[] video = new byte[1536 * 1024];
        new Random(1).nextBytes(video);
        // Port 0 lets the system pick a free loopback port, which is read back into the URI below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            // HEAD gets the Content-Length header and a body length of -1, which tells the server
            // to send no body.
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", "" + video.length);
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            // GET declares exactly video.length bytes; try-with-resources closes the body stream,
            // which ends the exchange.
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4");
            StreamingMediaPlayer player = Robolectric.buildActivity(StreamingMediaPlayer.class,
                    new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            File cache = new File(player.getCacheDir(), "downloadingMedia.dat");
            VideoView view = player.findViewById(R.id.video);
            // Polls up to 100 times at 100 ms, about ten seconds, until the cache holds every byte
            // and the view reports that it is playing.
            for (int i = 0; i < 100 && !(cache.length() == video.length && view.isPlaying()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The byte-for-byte comparison shows the cached file is the complete download.
            assertArrayEquals(video, Files.readAllBytes(cache.toPath()));
            // The view plays the absolute path of the cache file, not the remote URI.
            assertEquals(cache.getAbsolutePath(), shadowOf(view).getVideoPath());
            assertTrue(view.isPlaying());
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
