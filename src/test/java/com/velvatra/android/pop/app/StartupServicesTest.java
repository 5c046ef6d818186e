/*
 * Checks three startup paths. A boot broadcast must run a task queued in the background tasks. A
 * card-mounted broadcast must reach the start-service receiver and make the storage toolbar
 * notification appear. The save-data service must stop itself between 2.9 and 3.1 seconds of
 * looper time after a start command.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.BackgroundTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui.ResidentToolbarPrefs;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

    @Test
    public void bootRunsTheTasksHeldBackUntilTheNextStart() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        // The latch counts down on whichever thread runs the task, so the test can wait without
        // knowing that thread.
        BackgroundTasks.add(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to five seconds; on timeout await returns false and the assert fails.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aMountedCardRefreshesTheStorageToolbar() throws Exception {
        // Enabled first, so there is a toolbar for the mount to refresh.
        ResidentToolbarPrefs.setEnabled(true);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // as Android delivers it: to the receiver the manifest names for the card's file: data
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/CARD"));
        // Asks the package manager which receiver the manifest routes this action and file: URI
        // to; the first match must be the start-service receiver.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(mounted, 0);
        assertEquals(StartServiceReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // onReceive is then called directly with the same intent, since the query above only
        // proves the routing.
        new StartServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), mounted);
        // Polls up to 100 rounds of a 20 ms sleep and a 20 ms looper advance, about two seconds,
        // until the notification keyed by the layout id is posted.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(R.layout.sdcard_notification_ics) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(shadowOf(manager).getNotification(R.layout.sdcard_notification_ics));
    }

    @Test
    public void saveDataServiceStopsItselfThreeSecondsAfterAStart() {
        // startCommand(0, 1) passes no flags and start id 1.
        SaveDataService service = Robolectric.buildService(SaveDataService.class).create().startCommand(0, 1).get();
        // After 2.9 seconds of looper time the service has not stopped. The next 200 ms takes it
        // to 3.1 seconds, past the three-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
