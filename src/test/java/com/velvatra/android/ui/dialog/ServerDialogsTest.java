package com.velvatra.android.ui.dialog;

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

    private static ListView findList(View v) {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void anSftpServerIsAddedThroughTheProtocolChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ProtocolChooserDialog(activity).show();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView protocols = findList(chooser.getWindow().getDecorView());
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
