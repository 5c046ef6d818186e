/*
 * start() runs download() on a new thread. download() sends the request, rejects any status
 * outside 2xx, then streams the body into memory or a file, reporting progress after each chunk.
 * It stores the result in responseText or filePath before onSuccess. Any IOException or
 * RuntimeException ends in onError instead. type, the listener and the callback source are read on
 * that thread, so set them before start().
 */
package com.velvatra.android.util;

import com.velvatra.android.pop.AppPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Fetches a URL on its own thread: with type 1 the body is kept as text (getResponseText),
 * otherwise it is saved as a file under the app's temp folder (getFilePath). The listener hears
 * of the start, the progress and the end, each with the callback source given.
 */
public class HttpDownloader {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_TEXT = 1;
    private static final int TIMEOUT_MILLIS = 15000;

    public interface Listener {
        void onStart(Object source);

        void onProgress(Object source, long done, long total);

        void onError(Object source, Throwable error);

        void onSuccess(Object source);
    }

    /** TYPE_TEXT or TYPE_FILE. */
    public int type = TYPE_FILE;
    /** Free for the caller. */
    public Object tag;
    /** Free for the caller. */
    public Object extra;

    private final String url;
    private Listener listener;
    /**
     * Defaults to the downloader itself, so callbacks identify it unless the caller passes
     * something else.
     */
    private Object callbackSource = this;
    /**
     * volatile because cancel() and isNetworkError() run on other threads than download().
     */
    private volatile boolean cancelled;
    private volatile boolean networkError;
    private String responseText;
    private String filePath;

    public HttpDownloader(String url) {
        this.url = url;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCallbackSource(Object source) {
        this.callbackSource = source;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "http-downloader").start();
    }

    /**
     * Only sets the flag; the loop sees it after its next read returns, so a blocked read waits
     * for data or the 15 s timeout before onError gets the "cancelled" IOException.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public String getResponseText() {
        return responseText;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Runs on the calling thread, and every listener callback comes from that thread.
     */
    void download() {
        if (listener != null) {
            listener.onStart(callbackSource);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            // This call sends the request and waits for the status line.
            int code = conn.getResponseCode();
            // Integer division keeps the class: 204/100 = 2 passes, 304/100 = 3 and 404/100 = 4
            // throw.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // -1 when the server gives no length; it reaches onProgress unchanged as total.
            long total = conn.getContentLengthLong();
            OutputStream out;
            File target = null;
            if (type == TYPE_TEXT) {
                out = new ByteArrayOutputStream();
            } else {
                File dir = new File(AppPaths.TEMP_ROOT);
                dir.mkdirs();
                // URL.getPath() drops the query, so a query string is not part of the name.
                String name = PathUtils.getFileName(new URL(url).getPath());
                // Falls back to "download" for an empty or "/" name; FileOutputStream truncates
                // any existing file of that name.
                target = new File(dir, name == null || name.length() == 0 || "/".equals(name) ? "download" : name);
                out = new FileOutputStream(target);
            }
            // Closing o also closes out, so the file is complete before filePath is set; a
            // ByteArrayOutputStream stays readable after close.
            try (InputStream in = conn.getInputStream(); OutputStream o = out) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Tested after a read, so the chunk just read is dropped, not written.
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    o.write(buf, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onProgress(callbackSource, done, total);
                    }
                }
            }
            if (type == TYPE_TEXT) {
                // Decoded as UTF-8 whatever charset the server declares.
                responseText = ((ByteArrayOutputStream) out).toString("UTF-8");
            } else {
                filePath = target.getAbsolutePath();
            }
            if (listener != null) {
                listener.onSuccess(callbackSource);
            }
        } catch (IOException | RuntimeException e) {
            // Only unknown host, refused connection and timeout count; a bad status, cancel or
            // disk failure leaves this false.
            networkError = e instanceof UnknownHostException || e instanceof ConnectException
                    || e instanceof SocketTimeoutException;
            if (listener != null) {
                listener.onError(callbackSource, e);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
