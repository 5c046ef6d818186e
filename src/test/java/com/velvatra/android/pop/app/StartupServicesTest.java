package com.velvatra.android.pop.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvatra.android.util.BackgroundTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

    @Test
    public void bootRunsTheTasksHeldBackUntilTheNextStart() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        BackgroundTasks.add(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void saveDataServiceStopsItselfThreeSecondsAfterAStart() {
        SaveDataService service = Robolectric.buildService(SaveDataService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
