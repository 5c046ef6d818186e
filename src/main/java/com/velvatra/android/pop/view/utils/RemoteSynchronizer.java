package com.velvatra.android.pop.view.utils;

import app.ui.Task;

/**
 * Keeps a remote folder in step with a local one, one sub-task at a time.
 */
public class RemoteSynchronizer {

    /** A synchronisation run; its progress is that of the sub-task running now. */
    public abstract static class SyncTask extends Task {
        private Task currentTask;

        public Task getCurrentTask() {
            return currentTask;
        }

        protected void setCurrentTask(Task task) {
            currentTask = task;
        }
    }
}
