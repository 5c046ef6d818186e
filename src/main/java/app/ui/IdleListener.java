package app.ui;

/**
 * Told when no task runs on any thread any more.
 */
public interface IdleListener {

    void onIdle();
}
