package app.ui;

/**
 * Told of the file watcher's events: a batch of files, a single file, or an event of another kind.
 */
public interface FileEventListener {

    void onFileEvents(FileEventBatch batch);

    void onFileEvent(EntityHolder event);

    void onOtherEvent(WatchEvent e);
}
