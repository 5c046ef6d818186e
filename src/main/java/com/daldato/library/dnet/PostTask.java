/*
 * Sends a byte array as an HTTP POST on the dispatcher thread and reports the outcome once,
 * through DownloadListener.onComplete. runWithRetry loops over doPost, which opens the connection,
 * writes the body and turns the response into an internal code through handleResponseCode and its
 * helpers. Code 1 means the body was read and delivered, 2 means a redirect was recorded and is
 * followed by recursion, and 7 asks for a retry; other codes end in HttpStatusException. Counters
 * and flags shared between attempts live in the inherited state object under short keys such as
 * "nf", "rc" and "het".
 */
package com.daldato.library.dnet;

import android.content.Context;
import android.text.TextUtils;

import app.ui.IoUtils;
import app.ui.LogConfig;
import app.ui.LogUtils;
import app.ui.NetworkPolicy;
import app.ui.UrlKeys;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * post 请求
 *
 */
public class PostTask extends NetworkTaskImpl {

    private final Context context;
    private final LogEntry request;
    private final DownloadListener listener;
    private final byte[] body;

    PostTask(Context context, byte[] body, LogEntry request, DownloadListener listener) {
        super(context, request);
        this.context = context;
        this.request = request;
        // body must be non-null, since its length is read here and becomes the request size.
        this.request.size = body.length;
        this.listener = listener;
        this.body = body;
    }


    private void doPost(LogEntry request, byte[] body, DownloadListener listener)
            throws RetryDownload, HttpStatusException {
        if (LogConfig.debug) {
            LogUtils.debug("start post " + request.url);
        }

        // 判断是否允许联网
        if (!NetworkPolicy.isNetworkAllowed()) {
            // This is not a RetryDownload, so runWithRetry reports 195 to the listener at once,
            // with no retry.
            throw new HttpStatusException(195, "no allow network");
        }

        HttpURLConnection connection = null;
        int status;
        try {

            connection = openConnection(context, request, true);

            writeBody(connection, body);

            status = handleResponseCode(connection, request, listener);
            if (status == 2) {
                // A redirect is followed at once and uses up no retry.
                connection.disconnect();
                // Clearing the reference keeps the finally block from disconnecting this
                // connection a second time after the recursive call returns.
                connection = null;
                doPost(request, body, listener);
                return;
            }
            if (status == 7) {
                // 重来
                throw new RetryDownload();
            }
        } catch (IOException e) {
            if (LogConfig.debug) {
                LogUtils.debug("HttpURLConnection connect failed", e);
            }
            // 重来
            throw new RetryDownload();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Only code 1 counts as success; for example, 8 from too many redirects or 9 from an
        // unhandled response reaches this line and becomes the status reported to the listener.
        if (status != 1) {
            throw new HttpStatusException(status, "post error");
        }
    }

    private void writeBody(HttpURLConnection connection, byte[] body) throws HttpStatusException {
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(body);
            outputStream.flush();
        } catch (Throwable ex) {

            if (LogConfig.debug) {
                LogUtils.debug("HttpURLConnection sendPost failed", ex);
            }
            // Any failure while sending, runtime errors included, becomes code 9, and the stream
            // is closed either way.
            throw new HttpStatusException(9, "sendPost error");

        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private int handleResponseCode(HttpURLConnection connection, LogEntry request,
                                   DownloadListener listener) throws IOException {

        int statusCode = 0;
        try {
            // The read is wrapped so that any throwable, checked or not, leaves through rethrow
            // unchanged; an IOException then reaches doPost and causes a retry.
            statusCode = connection.getResponseCode();
            if (LogConfig.debug) {
                int retryTime = state.getInt("nf", 3);
                LogUtils.debug("received response for " + connection.getURL() +
                        " statusCode=" + statusCode + " retryTime=" + retryTime);
            }
            // Stores the response's Last-Modified time under "tln", which is 0 when the header is
            // absent.
            state.putLong("tln", connection.getLastModified());
        } catch (Throwable ex) {
            throw rethrow(ex);
        }

        switch (statusCode) {
            case 200:
            case 206: // partial content
                return readResponse(connection, request, listener);

            case 503:
                return onServiceUnavailable(connection);

            case 301:
            case 302:
            case 303:
            case 307:
                return handleRedirect(connection, request);

            // 416 always clears "het" and asks for a retry, so it is bounded only by the "nf"
            // retry count.
            case 416:
                return onPreconditionFailed(request);

            // When the stored "het" is empty, this case falls through to default and yields 9.
            // Otherwise "het" is cleared and the post is retried, so a second 412 in a row ends
            // with 9.
            case 412:
                /* HTTP_PRECONDITION_FAILED */
                if (!TextUtils.isEmpty(state.getString("het"))) {
                    return onPreconditionFailed(request);
                }

            default:
                return onOtherResponse(statusCode);
        }
    }

    private int readResponse(HttpURLConnection connection, LogEntry request,
                             DownloadListener listener) {
        byte[] data = null;
        InputStream stream = null;
        try {
            if (request.headerName != null && request.headerValue != null) {
                applyHeader(connection, request.headerName, request.headerValue);
            }
            String encoding = connection.getContentEncoding();
            stream = connection.getInputStream();
            if (stream != null) {
                // The stream is unwrapped according to Content-Encoding, checking gzip first, so
                // the listener gets decoded bytes for these two encodings.
                if (encoding != null && encoding.contains("gzip")) {
                    stream = new GZIPInputStream(stream);
                } else if (encoding != null && encoding.contains("deflate")) {
                    stream = new InflaterInputStream(stream);
                }
                data = IoUtils.readFully(stream);
            } else {
                // A missing stream is treated like a read failure and retried.
                return 7;
            }

        } catch (IOException e) {
            return 7; // retry
        } finally {
            IoUtils.closeQuietly(stream);
        }
        request.statusCode = 200;// 成功下载，更新状态码
        listener.onComplete(context, request, data);

        // On success, the stored entry for this URL, keyed through UrlKeys.keyFor, is dropped.
        state.remove(UrlKeys.keyFor(request.url));

        return 1;
    }

    private int handleRedirect(HttpURLConnection connection, LogEntry request) {

        // "rc" is read with a default of 0 and is not reset in this class, so across all attempts
        // five redirects are followed and the sixth returns 8.
        int redirectCount = state.getInt("rc", 0);

        if (redirectCount >= 5) {
            return 8;
        }
        String location = connection.getHeaderField("Location");
        if (location == null) {
            return 7;
        }
        if (LogConfig.verbose) {
            LogUtils.debug("Location :" + location);
        }

        try {
            // Resolving against the current URL turns a relative Location such as ../b into an
            // absolute URL; an absolute Location stays as it is.
            URI current = new URI(connection.getURL().toString());
            URI base = new URI(location);

            // location 可以是相对路径
            request.redirectUrl = current.resolve(base).toString();
        } catch (URISyntaxException ex) {
            if (LogConfig.verbose) {
                LogUtils.warn("Couldn't resolve redirect URI " + location + " for " + this.request.url);
            }
            request.redirectUrl = null;
            // A malformed Location ends the post with code 9 and no retry.
            return 9;
        }
        state.putInt("rc", redirectCount + 1);

        return 2; // follow
    }

    private int onPreconditionFailed(LogEntry request) {
        // 清除{@code etag}头，再试一次
        state.putString("het", "");

        return 7; // retry
    }

    private int onOtherResponse(int statusCode) {
        if (LogConfig.debug) {
            LogUtils.debug("Download failed for other responses:" + statusCode);
        }
        return 9;
    }

    private int onServiceUnavailable(HttpURLConnection connection) {
        if (LogConfig.debug) {
            LogUtils.debug("Got HTTP response code 503");
        }
        return 7; // retry
    }

    @Override
    protected void runWithRetry() {
        // Each run starts the retry counter at 0; the default of 3 used when reading it treats a
        // missing counter as used up.
        state.putInt("nf", 0);
        for (; ; ) {
            try {
                doPost(request, body, listener);
                return;
            } catch (RetryDownload ex) {
                // 对上行失败不立即重试
                int count = state.getInt("nf", 3);
                // When retries run out, the failure is reported through the listener as 9,
                // with a null body.
                if (count < 3) {
                    int retryTime = ex.getRademRetryTime();
                    state.putInt("nf", count + 1);
                    if (LogConfig.debug) {
                        LogUtils.debug("Retry post " + count + " times", ex);
                    }
                    try {
                        // An interrupt only cuts the wait short, and the loop still retries.
                        Thread.sleep(retryTime);
                    } catch (InterruptedException cancel) {
                        // Nothing
                    }
                } else {
                    request.statusCode = 9;
                    listener.onComplete(context, request, null);
                    return;
                }
            } catch (HttpStatusException e) {
                if (LogConfig.debug) {
                    LogUtils.debug("post Failed " + e.getMsg(), e);
                }
                // Failures that are not retried report the exception's code with a null body and
                // end the task.
                request.statusCode = e.getStatusCode();
                listener.onComplete(context, request, null);
                return;
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
