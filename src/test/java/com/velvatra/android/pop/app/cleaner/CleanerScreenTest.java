/*
 * Writes a 300-byte file under a hidden thumbnails folder in external storage, opens the cleaner
 * screen and waits until its button shows the clean label, which marks a finished scan. It then
 * clicks the button and waits until the file is gone. Each wait drains the main looper with
 * simulated time and also sleeps in real time, so background work gets to post its results back.
 */
package com.velvatra.android.pop.app.cleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CleanerScreenTest {

    @Test
    public void scanShowsTheJunkAndCleanDeletesIt() throws Exception {
        File thumb = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails/t1.jpg");
        thumb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            out.write(new byte[300]);
        }
        CleanerActivity activity = Robolectric.buildActivity(CleanerActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.cleaner_button);
        String clean = activity.getString(R.string.home_cleaner_block_clean_btn_text);
        // The loop runs at most 100 rounds of 200 ms simulated time plus a 20 ms real sleep. It
        // stops early once the label matches, and the assertion below fails if the label never
        // appeared.
        for (int i = 0; i < 100 && !clean.contentEquals(button.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertTrue(clean.contentEquals(button.getText()));

        button.performClick();
        // This loop polls the file itself rather than the UI, because deletion is the outcome that
        // matters. It uses a shorter simulated step and the same 100-round cap.
        for (int i = 0; i < 100 && thumb.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertFalse(thumb.exists());
    }
}
