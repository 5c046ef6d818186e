/*
 * Checks that a file shared into the save-to screen is copied into the chosen folder when select
 * is pressed. A six-byte text file is shared through a send intent, and the chooser's select
 * button is found by its label. The test then waits for the copy to appear at the external storage
 * root and compares its contents.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SaveToESActivityTest {

    @Test
    public void aSharedFileIsCopiedIntoTheChosenFolder() throws Exception {
        File shared = new File(Environment.getExternalStorageDirectory(), "Inbox/photo.txt");
        shared.getParentFile().mkdirs();
        // Writes six bytes, the length the wait loop below checks for.
        Files.write(shared.toPath(), "shared".getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        // The send intent carries the file as a stream URI; setup() opens the chooser that the
        // activity's field refers to.
        SaveToESActivity activity = Robolectric.buildActivity(SaveToESActivity.class, send).setup().get();

        ArrayList<View> select = new ArrayList<>();
        activity.fileChooserDialog.getWindow().getDecorView()
                .findViewsWithText(select, activity.getString(R.string.action_select), View.FIND_VIEWS_WITH_TEXT);
        select.get(0).performClick();
        // The copy is expected at the storage root under the same name, so select is pressed
        // without changing folders.
        File copy = new File(Environment.getExternalStorageDirectory(), "photo.txt");
        // The copy finishes later, so the loop polls up to 100 times at 20 ms, idling the main
        // looper each round, until six bytes are present.
        for (int i = 0; i < 100 && copy.length() < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the copy never appeared, readAllBytes throws, so a timeout shows up as an exception,
        // not a failed comparison.
        assertEquals("shared", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
