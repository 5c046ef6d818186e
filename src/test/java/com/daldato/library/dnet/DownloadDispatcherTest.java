/*
 * Runs DownloadDispatcher downloads and blocking POSTs against a NanoHTTPD server started on a
 * free loopback port before each test. The server answers /file.txt with a fixed body and /post by
 * storing the request body in postedBody. It answers /old, /oldpost and a four-hop chain with
 * redirects, and anything else with 404. The download tests wait on a latch for onComplete, then
 * compare the status and the file on disk. The POST test checks the returned codes and the body
 * the server received.
 */
package com.daldato.library.dnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fi.iki.elonen.NanoHTTPD;

/**
 * Downloads and POSTs of the dispatcher against an HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDispatcherTest {
    private NanoHTTPD server;
    /**
     * Written by the server's thread and read by the test thread after postBlocking returns, hence
     * volatile.
     */
    private volatile String postedBody;

    @Before
    public void startServer() throws IOException {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // A single redirect that leaves the connection open, unlike the chain below.
                if ("/old".equals(session.getUri())) {
                    Response moved = newFixedLengthResponse(Response.Status.REDIRECT, MIME_PLAINTEXT, "");
                    moved.addHeader("Location", "/file.txt");
                    return moved;
                }
                // /chain1 to /hop/chain2, then relative "chain3" (/hop/chain3), /hop/chain4, /file.txt;
                // /oldpost to /post
                String next = "/chain1".equals(session.getUri()) ? "/hop/chain2"
                        : "/hop/chain2".equals(session.getUri()) ? "chain3"
                        : "/hop/chain3".equals(session.getUri()) ? "/hop/chain4"
                        : "/hop/chain4".equals(session.getUri()) ? "/file.txt"
                        : "/oldpost".equals(session.getUri()) ? "/post" : null;
                if (next != null) {
                    Response moved = newFixedLengthResponse(Response.Status.REDIRECT, MIME_PLAINTEXT, "");
                    moved.addHeader("Location", next);
                    // Makes the server close the connection after the redirect, so each hop of the
                    // chain, and /oldpost, needs a new connection.
                    moved.closeConnection(true);
                    return moved;
                }
                if ("/file.txt".equals(session.getUri())) {
                    return newFixedLengthResponse("downloaded content");
                }
                if ("/post".equals(session.getUri())) {
                    try {
                        // The body is read to exactly the length that content-length states, in a
                        // loop because one read may return fewer bytes.
                        int length = Integer.parseInt(session.getHeaders().get("content-length"));
                        byte[] body = new byte[length];
                        InputStream in = session.getInputStream();
                        for (int read = 0; read < length; ) {
                            read += in.read(body, read, length - read);
                        }
                        postedBody = new String(body, "UTF-8");
                    } catch (IOException e) {
                        return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "");
                    }
                    return newFixedLengthResponse("ok");
                }
                // Any other path, such as /missing, gets 404.
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getListeningPort() + path;
    }

    @Test
    public void downloadFollowsRedirectIntoTheFile() throws Exception {
        assertDownloads("/old");
    }

    @Test
    public void downloadFollowsFourRedirectsWithARelativeOne() throws Exception {
        assertDownloads("/chain1");
    }

    private void assertDownloads(String path) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getCacheDir(), "dl/file.txt");
        final CountDownLatch done = new CountDownLatch(1);
        final int[] status = new int[1];
        // Both zero arguments are passed as they stand; the listener acts only in onComplete.
        DownloadDispatcher.getInstance().enqueueDownload(context, 0, url(path), "test", target.getPath(), 0,
                new DownloadListener() {
                    public void onStart(Context c, LogEntry request, long startSize) {
                    }

                    public void onProgress(Context c, LogEntry request, long readedSize) {
                    }

                    public void onComplete(Context c, LogEntry request, byte[] body) {
                        status[0] = request.statusCode;
                        done.countDown();
                    }
                });
        // The wait's result is not checked: if onComplete does not arrive within 20 seconds,
        // status stays 0 and the next assertion fails.
        done.await(20, TimeUnit.SECONDS);
        assertEquals(200, status[0]);
        assertArrayEquals("downloaded content".getBytes(), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void postBlockingSendsTheBodyAndReportsFailures() {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "text/plain");
        // postBlocking returns the HTTP status, here 200 from the "ok" answer.
        assertEquals(200, DownloadDispatcher.getInstance().postBlocking(context, 0, url("/post"),
                "hello server".getBytes(), headers, "test"));
        assertEquals("hello server", postedBody);
        // A redirected post is sent again to the new address.
        assertEquals(200, DownloadDispatcher.getInstance().postBlocking(context, 0, url("/oldpost"),
                "moved body".getBytes(), headers, "test"));
        // postedBody now holds the second body, so the request that reached /post after the
        // redirect carried it.
        assertEquals("moved body", postedBody);

        // A status that no retry changes reaches the caller as the failure code 9.
        assertEquals(9, DownloadDispatcher.getInstance().postBlocking(context, 0, url("/missing"),
                "x".getBytes(), headers, "test"));
    }
}
