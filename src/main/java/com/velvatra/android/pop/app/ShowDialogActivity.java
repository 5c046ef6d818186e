package com.velvatra.android.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velvatra.android.ui.dialog.TaskDialog;

import app.ui.Task;

/**
 * Shows a task's dialog over whatever is on screen, for notifications and background tasks: the running task
 * named by "task_id", or a result given as "title" and "message". Finishes when the dialog closes.
 */
public class ShowDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long taskId = getIntent().getLongExtra("task_id", -1);
        Task task = taskId == -1 ? null : Task.getTaskById(taskId);
        TaskDialog dialog;
        if (task != null) {
            String title = getIntent().getStringExtra("task_title");
            dialog = new TaskDialog(this, title == null ? "" : title, task);
        } else if (getIntent().hasExtra("message")) {
            dialog = new TaskDialog(this, getIntent().getStringExtra("title"), null,
                    getIntent().getStringExtra("message"), null, null, false);
        } else {
            finish();
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
