package com.velvatra.android.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.velvatra.android.pop.TaskHandler;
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
import java.nio.file.Files;
import java.util.Collections;

import app.ui.CopyTask;
import app.ui.FileOverwriteDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskDialogDecisionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runningCopyShowsItsDialogAndAsksBeforeOverwriting() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File src = tmp.newFile("report.txt");
        Files.write(src.toPath(), "new text".getBytes("UTF-8"));
        File dest = tmp.newFolder("dest");
        File old = new File(dest, "report.txt");
        Files.write(old.toPath(), "old".getBytes("UTF-8"));

        FileSystem fs = FileSystem.getInstance(activity);
        CopyTask copy = new CopyTask(fs, Collections.<FileEntry2>singletonList(fs.getFileEntry(src.getPath())),
                fs.getFileEntry(dest.getPath()));
        copy.setDecisionListener(new TaskHandler(activity));
        copy.start();
        TaskDialog dialog = new TaskDialog(activity, "Copy", copy);
        dialog.show();

        Dialog asked = null;
        for (int i = 0; i < 500 && !(asked instanceof FileOverwriteDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            asked = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertTrue(asked instanceof FileOverwriteDialog);
        assertFalse(dialog.isShowing());
        ((FileOverwriteDialog) asked).getConfirmButton().performClick();
        for (int i = 0; i < 500 && copy.getStatus() != 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(4, copy.getStatus());
        assertEquals("new text", new String(Files.readAllBytes(old.toPath()), "UTF-8"));
    }
}
