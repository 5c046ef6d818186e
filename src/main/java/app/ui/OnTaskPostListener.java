package app.ui;

/**
 * Told once a task's run is over.
 */
public interface OnTaskPostListener {

    void onPostTask(Task task, boolean finished);
}
