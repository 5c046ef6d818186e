package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves local files by their absolute path on port 8191.
 */
public class DefaultStreamServer extends NanoHTTPD implements MediaServer {
    public static final int PORT = 8191;

    public DefaultStreamServer() {
        super(PORT);
    }

    @Override
    public synchronized void start() throws IOException {
        if (!isAlive()) {
            super.start(SOCKET_READ_TIMEOUT, false);
        }
    }

    @Override
    public String buildUrl(String host, String path) {
        return "http://" + host + ":" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        try {
            return newFixedLengthResponse(Response.Status.OK, mime != null ? mime : "application/octet-stream",
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
