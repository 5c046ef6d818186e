package app.ui;

/**
 * Lets one thread ask a running job on another to stop.
 */
public class CancelToken {
    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
