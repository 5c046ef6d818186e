/*
 * Runs one GET for a LogEntry and reports to a DownloadListener: onStart once the response is 200,
 * onProgress per chunk, then onComplete with statusCode set. runWithRetry loops over download,
 * which follows redirects by calling itself and turns I/O faults and 503 into RetryDownload and
 * other endings into HttpStatusException. Retry and redirect counts live in the per-URL State and
 * restart at zero on each run.
 */
package com.daldato.library.dnet;

import android.content.Context;

import app.ui.IoUtils;
import app.ui.LogConfig;
import app.ui.LogUtils;
import app.ui.NetworkPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * GET of a request: saved to its filePath when it has one, else handed to the listener as the body. Redirects
 * are followed (at most 5) and failed connections retried three times.
 */
public class DownloadTask extends NetworkTaskImpl {
    private final Context context;
    private final LogEntry request;
    private final DownloadListener listener;

    DownloadTask(Context context, LogEntry request, DownloadListener listener) {
        super(context, request);
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void runWithRetry() {
        // Both counters start at zero each run; the redirect count is shared by every attempt of
        // the run, not reset per retry.
        state.putInt("nf", 0);
        state.putInt("rc", 0);
        for (; ; ) {
            try {
                byte[] body = download();
                request.statusCode = 200;
                // Success drops every stored value of this URL.
                state.remove(app.ui.UrlKeys.keyFor(request.url));
                listener.onComplete(context, request, body);
                return;
            } catch (RetryDownload e) {
                // Counts retries: counts 0, 1 and 2 each sleep and try again, so the fourth
                // failure, seeing 3, reports status 7.
                int count = state.getInt("nf", 3);
                if (count >= 3) {
                    request.statusCode = 7;
                    listener.onComplete(context, request, null);
                    return;
                }
                state.putInt("nf", count + 1);
                try {
                    // An interrupt only cuts the one-to-two-second wait short; the loop still
                    // tries again.
                    Thread.sleep(e.getRademRetryTime());
                } catch (InterruptedException cancel) {
                    // Nothing
                }
            } catch (HttpStatusException e) {
                if (LogConfig.debug) {
                    LogUtils.debug("download failed " + e.getMsg(), e);
                }
                // Not retried: the exception's code, a server status or one set in download, goes
                // straight to the listener.
                request.statusCode = e.getStatusCode();
                listener.onComplete(context, request, null);
                return;
            }
        }
    }

    private byte[] download() throws RetryDownload, HttpStatusException {
        if (!NetworkPolicy.isNetworkAllowed()) {
            throw new HttpStatusException(195, "no allow network");
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = openConnection(context, request, false);
            int status = connection.getResponseCode();
            if (status == 301 || status == 302 || status == 303 || status == 307) {
                int redirects = state.getInt("rc", 0);
                String location = connection.getHeaderField("Location");
                // Five redirects are followed; a sixth, or one without Location, ends the run.
                if (redirects >= 5 || location == null) {
                    throw new HttpStatusException(8, "too many redirects");
                }
                state.putInt("rc", redirects + 1);
                // Location is resolved against the URL just fetched, so relative targets work;
                // openConnection then uses redirectUrl, which later retries also start from.
                request.redirectUrl = URI.create(connection.getURL().toString()).resolve(location).toString();
                connection.disconnect();
                // Cleared so this frame's finally does not disconnect it a second time after the
                // recursive call.
                connection = null;
                return download();
            }
            if (status == 503) {
                // A 503 is taken as passing and spends the retry budget.
                throw new RetryDownload();
            }
            if (status != 200) {
                throw new HttpStatusException(status, "download error");
            }
            // The length only sizes the in-memory buffer; an unknown length, -1, gives 8192.
            long total = connection.getContentLengthLong();
            listener.onStart(context, request, 0);
            in = connection.getInputStream();
            String encoding = connection.getContentEncoding();
            // Accept-Encoding is set by hand in openConnection, so the body arrives compressed and
            // is decoded here.
            if (encoding != null && encoding.contains("gzip")) {
                in = new GZIPInputStream(in);
            } else if (encoding != null && encoding.contains("deflate")) {
                in = new InflaterInputStream(in);
            }
            if (request.filePath != null) {
                File file = new File(request.filePath);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                out = new FileOutputStream(file);
            } else {
                out = new ByteArrayOutputStream(total > 0 ? (int) total : 8192);
            }
            byte[] buffer = new byte[8192];
            long read = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // Progress and request.size count decoded bytes, not bytes received.
                listener.onProgress(context, request, read);
            }
            request.size = read;
            return out instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) out).toByteArray() : null;
        } catch (IOException e) {
            // Any I/O fault, writing the file included, becomes a retry.
            throw new RetryDownload();
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
