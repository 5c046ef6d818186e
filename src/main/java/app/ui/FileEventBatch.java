package app.ui;

import java.util.List;

/**
 * Files that one watcher event touched, with the event's action (1 created, 2 modified) and its
 * raw event code.
 */
public class FileEventBatch {
    private final int eventCode;
    private final int action;
    private final List<? extends FileEntity> items;

    public FileEventBatch(int eventCode, int action, List<? extends FileEntity> items) {
        this.eventCode = eventCode;
        this.action = action;
        this.items = items;
    }

    public int getEventCode() {
        return eventCode;
    }

    public int getAction() {
        return action;
    }

    public List<? extends FileEntity> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
