package com.velvatra.android.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvatra.android.pop.app.filetransfer.FileTransferSendActivity;
import com.velvatra.android.util.PathUtils;

import java.util.ArrayList;

/**
 * Sends files shared to the app to a device on the local network: takes the shared files and goes on to the
 * sender's device search.
 */
public class LocalFileSharingActivity extends Activity {

    /** Called when a peer has told its name: the search screen lists it again. */
    public static void refreshDevices() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = new ArrayList<String>();
        Intent intent = getIntent();
        // a content URI stands for the file its provider names; a file URI holds the path itself
        String single = PathUtils.getPathFromUri((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        if (single != null) {
            paths.add(single);
        }
        ArrayList<Uri> many = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (many != null) {
            for (Uri uri : many) {
                String path = PathUtils.getPathFromUri(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        FileTransferSendActivity.sendFileNames.clear();
        FileTransferSendActivity.sendFileNames.addAll(paths);
        startActivity(new Intent(this, FileTransferSendActivity.class));
        finish();
    }
}
