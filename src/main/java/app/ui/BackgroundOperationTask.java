package app.ui;

/**
 * A file operation that runs in the background with a progress notification.
 */
public abstract class BackgroundOperationTask extends Task {
}
