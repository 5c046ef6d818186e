package app.ui;

/**
 * A task that downloads an update of the app; the task dialog shows its download result.
 */
public abstract class UpdateTask extends Task {
}
