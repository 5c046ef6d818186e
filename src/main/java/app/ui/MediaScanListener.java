package app.ui;

import java.util.List;

/**
 * Receives the folders of a scan. The disk scanner calls start, enqueue and stop; the index
 * dispatcher calls onScanStart, onFileFound and onScanFinish. Each pair is one event, so a listener
 * overrides one name of each pair and the other hands on to it.
 */
public interface MediaScanListener {

    default void start(List<String> roots) {
        onScanStart(roots);
    }

    default void enqueue(FileChange change) {
        onFileFound(change);
    }

    default void stop() {
        onScanFinish();
    }

    default void onScanStart(List<String> roots) {
        start(roots);
    }

    default void onFileFound(FileChange change) {
        enqueue(change);
    }

    default void onScanFinish() {
        stop();
    }
}
