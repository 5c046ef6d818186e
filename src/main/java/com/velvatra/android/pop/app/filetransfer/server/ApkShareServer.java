/*
 * Runs a small HTTP server that answers every request, whatever its path or method, with the APK
 * at the given path as a download. If the file cannot be opened, the reply is a plain 404.
 */
package com.velvatra.android.pop.app.filetransfer.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves this app's APK over HTTP, so that a phone that scans the address installs it.
 */
public class ApkShareServer extends NanoHTTPD {
    private final String apkPath;

    public ApkShareServer(String apkPath, int port) {
        super(port);
        this.apkPath = apkPath;
    }

    @Override
    public void start() throws IOException {
        // Uses NanoHTTPD's default read timeout and a non-daemon listener thread.
        super.start(SOCKET_READ_TIMEOUT, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        File apk = new File(apkPath);
        try {
            // The content length is apk.length(), read when the request arrives, so a file
            // replaced between requests is served at its current size.
            Response response = newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                    new FileInputStream(apk), apk.length());
            response.addHeader("Content-Disposition", "attachment; filename=\"app.apk\"");
            return response;
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
    }
}
