/*
 * Feeds one progress event straight to the copy progress dialog's listener and checks the total
 * bar, the percent text and the file count it then shows.
 */
package com.velvatra.android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.ProgressListener;
import app.ui.Task;

@RunWith(RobolectricTestRunner.class)
public class ProgressDialogViewTest {

    @Test
    public void aCopysProgressFillsTheTotalBarAndCounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogView view = new ProgressDialogView(activity, "/sdcard/a", "/sdcard/b");
        ProgressListener.BackupEventListener event = new ProgressListener.BackupEventListener();
        event.state = 2;
        event.hasTotals = true;
        event.totalBytes = 400;
        event.doneBytes = 100;
        event.totalCount = 4;
        event.doneCount = 1;
        event.currentPath = "/sdcard/a/one.txt";
        // With 100 of 400 bytes done, the percent text reads 100 / 400 = 25%, the bar's progress
        // holds 100 and num_total shows totalCount 4. Idling first runs any update posted to the
        // main looper.
        view.progressListener.onProgress(new Task(), event);
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View root = view.getRootView();
        assertEquals(100, ((ProgressBar) root.findViewById(R.id.total_progress_bar)).getProgress());
        assertEquals("25%", ((TextView) root.findViewById(R.id.total_percent)).getText().toString());
        assertEquals("4", ((TextView) root.findViewById(R.id.num_total)).getText().toString());
    }
}
