package app.ui;

/**
 * One file event as the scanner hands it on: its event code, what happened (1 created, 2
 * modified) and the path it happened to.
 */
public class BaseHolder {
    private int eventCode;
    private int action;
    private String path;

    public BaseHolder() {
    }

    public BaseHolder(int eventCode, int action, String path) {
        this.eventCode = eventCode;
        this.action = action;
        this.path = path;
    }

    public int getEventCode() {
        return eventCode;
    }

    public int getAction() {
        return action;
    }

    public String getPath() {
        return path;
    }

    /** An event with no path tells of nothing. */
    public boolean isEmpty() {
        return path == null || path.isEmpty();
    }
}
