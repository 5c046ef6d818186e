package com.velvatra.android.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velvatra.android.pop.app.filetransfer.FileTransferSendActivity;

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
        Uri single = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (single != null && single.getPath() != null) {
            paths.add(single.getPath());
        }
        ArrayList<Uri> many = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (many != null) {
            for (Uri uri : many) {
                if (uri.getPath() != null) {
                    paths.add(uri.getPath());
                }
            }
        }
        FileTransferSendActivity.sendFileNames.clear();
        FileTransferSendActivity.sendFileNames.addAll(paths);
        startActivity(new Intent(this, FileTransferSendActivity.class));
        finish();
    }
}
