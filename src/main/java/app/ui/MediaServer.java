package app.ui;

import java.io.IOException;

/**
 * Local HTTP server that lets a renderer fetch the files cast to it.
 */
public interface MediaServer {
    void start() throws IOException;

    String buildUrl(String host, String path);
}
