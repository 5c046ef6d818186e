package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves local files by their absolute path on port 8191, for paths passed to buildUrl or allowPath.
 */
public class DefaultStreamServer extends NanoHTTPD implements MediaServer {
    public static final int PORT = 8191;

    private static final Set<String> servedPaths = Collections.synchronizedSet(new HashSet<String>());

    public DefaultStreamServer() {
        super(PORT);
    }

    @Override
    public synchronized void start() throws IOException {
        if (!isAlive()) {
            super.start(SOCKET_READ_TIMEOUT, false);
        }
    }

    /** Lets the server hand out a file whose URL was built elsewhere, such as for a cast device. */
    public static void allowPath(String path) {
        servedPaths.add(path);
    }

    @Override
    public String buildUrl(String host, String path) {
        servedPaths.add(path);
        return "http://" + host + ":" + getListeningPort() + path;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        if (!servedPaths.contains(session.getUri()) || !file.isFile()) {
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
