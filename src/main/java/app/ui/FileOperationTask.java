package app.ui;

/**
 * A task that runs a file operation (rename, attribute change) shown with a progress notification.
 */
public abstract class FileOperationTask extends Task {
}
