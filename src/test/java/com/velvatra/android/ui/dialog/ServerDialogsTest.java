package com.velvatra.android.ui.dialog;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerDialogsTest {

    @Test
    public void anSftpServerIsAddedThroughTheProtocolChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ProtocolChooserDialog(activity).show();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView protocols = ScreenTaps.findView(chooser.getWindow().getDecorView(), ListView.class);
        protocols.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();

        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.location)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.port)).setText("2222");
        ((EditText) form.findViewById(R.id.username)).setText("me");
        ((EditText) form.findViewById(R.id.password)).setText("p@ss");
        ((EditText) form.findViewById(R.id.display)).setText("Backup box");
        form.findViewById(R.id.positiveBtn).performClick();

        assertEquals("Backup box", AppSettings.getInstance().getServerName("sftp://me:p%40ss@127.0.0.1:2222/"));
    }
}
