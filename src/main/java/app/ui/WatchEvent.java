package app.ui;

/**
 * A watcher event that is neither a creation nor a change of files (a folder moved, the watch
 * lost), with its raw event code and path.
 */
public class WatchEvent {
    public final int eventCode;
    public final String path;

    public WatchEvent(int eventCode, String path) {
        this.eventCode = eventCode;
        this.path = path;
    }
}
