package app.ui;

/**
 * Told when a task's status changes (1 new, 2 running, 3 paused, 4 done, 5 ended or cancelled).
 */
public interface TaskStatusListener {

    void onTaskStatusChange(Task task, int oldStatus, int newStatus);
}
