package com.velvatra.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.BaseActivity;
import app.ui.ObservableActivityHost;

@RunWith(RobolectricTestRunner.class)
public class BatchRenameDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void numberedRenameNamesEveryFileFromTheTypedStart() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = tmp.newFolder("photos");
        List<FileEntry2> files = new ArrayList<FileEntry2>();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File f = new File(dir, name);
            f.createNewFile();
            files.add(FileSystem.getInstance(activity).getFileEntry(f.getPath()));
        }
        ObservableActivityHost host = new ObservableActivityHost() {
            public void addListener(BaseActivity.ActivityResultListener listener) {
            }

            public void removeListener(BaseActivity.ActivityResultListener listener) {
            }

            public void startActivityForResult(Intent intent, int requestCode) {
            }

            public Activity getActivity() {
                return activity;
            }

            public void postToUiThread(Runnable runnable) {
                activity.runOnUiThread(runnable);
            }

            public Context getHostContext() {
                return activity;
            }
        };
        new BatchRenameDialog(host, files, dir.getPath()).show();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_number)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.new_name_1)).setText("trip_");
        ((EditText) dialog.findViewById(R.id.num_start_value)).setText("07");
        dialog.getConfirmButton().performClick();
        for (int i = 0; i < 300 && !new File(dir, "trip_08.jpg").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String[] names = dir.list();
        Arrays.sort(names);
        assertEquals(Arrays.asList("trip_07.jpg", "trip_08.jpg"), Arrays.asList(names));
    }
}
