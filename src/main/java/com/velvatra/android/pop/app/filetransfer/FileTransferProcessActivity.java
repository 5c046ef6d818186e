package com.velvatra.android.pop.app.filetransfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.view.TransferProgressView;

import java.util.List;

import app.ui.NameServer;
import app.ui.Task;

/**
 * Shows a transfer while it runs: sending the chosen files to a peer, or receiving what a peer sends.
 */
public class FileTransferProcessActivity extends BaseActivity {

    private Task task;
    private TransferProgressView progressView;

    /** Shows the receive that the name server has just started from the peer at address. */
    public static void start(Activity activity, boolean receive, String name, String address) {
        Intent intent = new Intent(activity, FileTransferProcessActivity.class);
        intent.putExtra("receive", receive);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        activity.startActivity(intent);
    }

    /** Sends FileTransferSendActivity.sendFileNames to the peer; on the local network its key is its address. */
    public static void start(Activity activity, boolean receive, String name, String key, boolean needsKey) {
        start(activity, receive, name, key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        boolean receive = getIntent().getBooleanExtra("receive", false);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        progressView = new TransferProgressView(this, null, name);
        root.addView(progressView.getRootView());
        setContentView(root);
        if (receive) {
            List<Task> tasks = FileTransferManager.getInstance(this).getTasks();
            task = tasks.isEmpty() ? null : tasks.get(tasks.size() - 1);
        } else {
            task = new SendManager.SendTask(getIntent().getStringExtra("address"), NameServer.PORT,
                    FileTransferSendActivity.sendFileNames);
            FileTransferManager.getInstance(this).addTask(task);
            task.start();
        }
        if (task != null) {
            task.addProgressListener(progressView.progressListener);
        }
    }

    public Task getTask() {
        return task;
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            task.removeProgressListener(progressView.progressListener);
        }
        super.onDestroy();
    }
}
