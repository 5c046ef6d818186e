/*
 * Drives a returning user's launch from the splash to the home page. Storage permissions, consent,
 * a start count of 1 and fake external-storage stats are set before the splash is built. The
 * splash must start FileExplorerActivity exactly once within one second of looper time and finish
 * itself. The intent it sent then builds the main activity, whose home list is laid out again and
 * again until the used-space text appears. That text and the total are compared with SizeFormatter
 * output for the registered block counts.
 */
package com.velvatra.android.pop.app.openscreenad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import app.ui.ConsentStore;
import app.ui.HomePage;

@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {

    @Test
    public void launcherOpensTheMainScreenWithStorageUsedAndTotalOnTheHomePage() throws Exception {
        // Granted before the splash is built, because setup() runs onCreate at once and any
        // permission check made there sees only the state set up to this point.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConsentStore.setConsented(RuntimeEnvironment.getApplication(), true);
        // a returning user: no guide page, the house-ad countdown (no ad configured) instead
        AppSettings2.getInstance().putInt("start_count", 1);
        // 1000 blocks of 4096 bytes, 400 free
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);

        // setup() takes the activity through create, start and resume, so the splash's countdown
        // is already posted when this returns.
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // The main looper is paused, so idleFor moves its clock forward one second and runs every
        // post due in that span; the countdown has to end inside it for the next line to find a
        // started activity.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity removes the intent it returns, so the later call returns null
        // only if the splash queued no second start.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // the main screen opens once
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());

        // Building the main activity from the splash's own intent gives it the same action and
        // extras the splash sent.
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        assertTrue(main.getCurrentPage() instanceof HomePage);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.homePageContentView);
        TextView used = null;
        // Polls up to 100 times with 20 ms sleeps, about two seconds at most, because the storage
        // text is not filled in after a single pass; the sleep gives work on other threads time to
        // finish before idle() runs what they posted back.
        for (int i = 0; i < 100 && (used == null || used.getText().length() == 0); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // RecyclerView creates item views only during layout, so each pass measures and lays
            // the list out at 1080×1920; without it findViewById finds no row holding
            // R.id.available.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            used = (TextView) list.findViewById(R.id.available);
        }
        // Free and available are both 400, so used is 1000 − 400 = 600 blocks, and 600 × 4096 =
        // 2,457,600 bytes; the expected text comes from the same formatter, so rounding and units
        // match.
        assertEquals(SizeFormatter.formatSize(600L * 4096), used.getText().toString());
        // Total is 1000 × 4096 = 4,096,000 bytes.
        assertEquals(SizeFormatter.formatSize(1000L * 4096),
                ((TextView) list.findViewById(R.id.total)).getText().toString());
    }
}
