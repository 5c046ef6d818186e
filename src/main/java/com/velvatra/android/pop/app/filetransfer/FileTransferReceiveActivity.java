package com.velvatra.android.pop.app.filetransfer;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.BaseActivity;

import app.ui.NameServer;

/**
 * The receive screen: starts the receive server under the user's name and waits; an offer that arrives while
 * it is shown is taken without asking (see NameServer).
 */
public class FileTransferReceiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = AppSettings.getInstance().getUserName();
        NameServer.start(name);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("Waiting for files as " + NameServer.serverName + "\nThey are saved in "
                + AppSettings.getInstance().getReceivePath());
        setContentView(text);
    }
}
