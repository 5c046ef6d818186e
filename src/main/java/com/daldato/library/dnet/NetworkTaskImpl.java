/*
 * Base of the dispatcher's HTTP tasks: run hands control to the subclass's runWithRetry,
 * openConnection builds the connection each attempt uses, and State keeps per-URL values in the
 * "dnet_state" preferences. Every State key is the URL key from UrlKeys plus a short name, so one
 * URL's values can be found and dropped by prefix.
 */
package com.daldato.library.dnet;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.LogConfig;
import app.ui.LogUtils;
import app.ui.UrlKeys;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A request run on the dispatcher's thread. Its state (retry and redirect counts, the last validators) is kept
 * per URL, under UrlKeys.keyFor(url), until the request succeeds.
 */
public abstract class NetworkTaskImpl implements Runnable {
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 20000;

    protected final State state;

    protected NetworkTaskImpl(Context context, LogEntry request) {
        // Bound to the original URL, not a redirect target, so redirects and retries share one set
        // of values.
        state = new State(context.getSharedPreferences("dnet_state", Context.MODE_PRIVATE), UrlKeys.keyFor(request.url));
    }

    @Override
    public void run() {
        try {
            runWithRetry();
        } catch (Throwable t) {
            if (LogConfig.debug) {
                LogUtils.debug("network task failed", t);
            }
        }
    }

    protected abstract void runWithRetry();

    protected HttpURLConnection openConnection(Context context, LogEntry request, boolean post) throws IOException {
        // A redirect target set by a subclass replaces the request URL.
        String url = request.redirectUrl != null ? request.redirectUrl : request.url;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        // Redirects are left to the subclass, which counts and resolves them.
        connection.setInstanceFollowRedirects(false);
        // Because the caller sets this header, HttpURLConnection does not decompress the body, so
        // the subclass must.
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        if (request.headers != null) {
            // Applied after the defaults, so a request header can replace Accept-Encoding.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (post) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
        }
        return connection;
    }

    protected void applyHeader(HttpURLConnection connection, String name, String value) {
        connection.setRequestProperty(name, value);
    }

    /**
     * Values of one URL, kept across runs.
     */
    protected static class State {
        private final SharedPreferences prefs;
        private final String prefix;

        State(SharedPreferences prefs, String prefix) {
            this.prefs = prefs;
            this.prefix = prefix;
        }

        public int getInt(String key, int defValue) {
            return prefs.getInt(prefix + key, defValue);
        }

        public void putInt(String key, int value) {
            // apply writes to disk later but updates the in-memory values at once, so a following
            // getInt sees the new count.
            prefs.edit().putInt(prefix + key, value).apply();
        }

        public void putLong(String key, long value) {
            prefs.edit().putLong(prefix + key, value).apply();
        }

        public String getString(String key) {
            return prefs.getString(prefix + key, null);
        }

        public void putString(String key, String value) {
            prefs.edit().putString(prefix + key, value).apply();
        }

        /** Drops every value stored under the given URL key. */
        public void remove(String urlKey) {
            SharedPreferences.Editor editor = prefs.edit();
            // Each matching key is removed on one editor, applied once.
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith(urlKey)) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }
}
