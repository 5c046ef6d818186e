/*
 * Tests the batch rename dialog with a numbered rename of two files, and tests the layout of the
 * shared common_dialog view. The first test wraps a plain Activity in a minimal
 * ObservableActivityHost, fills the dialog's fields and confirms. It then runs the main looper
 * until the renamed files appear. The second test lays the dialog view inside a padded frame and
 * checks that its parts line up against the dialog's own bounds rather than the frame's.
 */
package com.velvatra.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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

    /**
     * A fresh folder is created for each test and removed afterwards, so renamed files never carry
     * over between runs.
     */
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
        // Only getActivity, getHostContext and postToUiThread do anything here; the listener and
        // activity-result calls are left empty because the test needs no activity results.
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
                // Work the dialog hands back goes through runOnUiThread, so it runs on the main
                // looper that the wait loop below idles.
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
        // With prefix "trip_" and start value "07", a.jpg becomes trip_07.jpg and b.jpg becomes
        // trip_08.jpg, keeping the two-digit width. The loop waits for the second name for at most
        // 300 rounds of about 10 ms each.
        for (int i = 0; i < 300 && !new File(dir, "trip_08.jpg").exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String[] names = dir.list();
        // dir.list returns names in no fixed order, so they are sorted before the comparison.
        Arrays.sort(names);
        assertEquals(Arrays.asList("trip_07.jpg", "trip_08.jpg"), Arrays.asList(names));
    }

    @Test
    public void dialogPartsAreLaidInTheDialogsOwnCoordinatesWhereverItSits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout window = new FrameLayout(activity);
        // Padding of 30 and 40 pixels moves the dialog away from the frame's origin. This shows
        // that the positions checked below are relative to root, not to the frame.
        window.setPadding(30, 40, 30, 40);
        View root = LayoutInflater.from(activity).inflate(R.layout.common_dialog, window, false);
        window.addView(root);
        ((TextView) root.findViewById(R.id.title_common_dialog)).setText("Rename");
        root.findViewById(R.id.positiveBtn).setVisibility(View.VISIBLE);
        ((Button) root.findViewById(R.id.positiveBtn)).setText("OK");
        window.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 600, 1000);

        View title = root.findViewById(R.id.title_container_common_dialog);
        View buttons = root.findViewById(R.id.btnLayout);
        // The title container sits at the top of root and spans its full width. The button bar's
        // top equals the title's bottom and also spans root's width.
        assertEquals(0, title.getTop());
        assertEquals(root.getWidth(), title.getRight());
        assertEquals(title.getBottom(), buttons.getTop());
        assertEquals(root.getWidth(), buttons.getRight());
    }
}
