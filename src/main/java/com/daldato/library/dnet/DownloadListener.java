package com.daldato.library.dnet;

import android.content.Context;

public interface DownloadListener {
    void onStart(Context context, LogEntry request, long startSize);

    void onProgress(Context context, LogEntry request, long readedSize);

    /** body is the response (null for a download saved to a file, or on failure); statusCode tells which. */
    void onComplete(Context context, LogEntry request, byte[] body);
}
