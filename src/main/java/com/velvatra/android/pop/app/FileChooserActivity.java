package com.velvatra.android.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.widget.FileChooserDialog;

/**
 * A screen that is only a folder chooser: it opens on the default storage folder and closes when
 * the chooser is dismissed. The "save to" screens set its buttons and read the folder picked.
 */
public class FileChooserActivity extends Activity {

    protected FileChooserDialog chooserDialog;
    /** The same dialog, under the name SaveToESActivity uses. */
    protected FileChooserDialog fileChooserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooserDialog = new FileChooserDialog(this, AppContextHolder.getDefaultPath(), null, true, false);
        fileChooserDialog = chooserDialog;
        chooserDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        chooserDialog.show();
    }
}
