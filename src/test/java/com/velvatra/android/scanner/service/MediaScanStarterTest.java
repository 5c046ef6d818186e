/*
 * Checks that a media scan started while battery saver is on reports no finish, and that it does
 * not stop a later scan from finishing once battery saver is off. A semaphore released by a
 * LogCallbacks listener counts finished scans. Zero permits after 300 ms means the first scan did
 * not finish, and a permit within five seconds means the second one did.
 */
package com.velvatra.android.scanner.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.ui.LogCallbacks;

@RunWith(RobolectricTestRunner.class)
public class MediaScanStarterTest {

    @Test
    public void aScanSkippedInBatterySaverDoesNotBlockTheNextOne() throws Exception {
        // A new file under Download gives the scan content to walk.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Download/new.txt").createNewFile();
        final Semaphore finished = new Semaphore(0);
        LogCallbacks.getInstance().addListener(finished::release);

        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(power).setIsPowerSaveMode(true);
        MediaScanStarter.startScan();
        Thread.sleep(300);
        assertEquals(0, finished.availablePermits());

        Shadows.shadowOf(power).setIsPowerSaveMode(false);
        MediaScanStarter.startScan();
        org.junit.Assert.assertTrue(finished.tryAcquire(5, TimeUnit.SECONDS));
    }
}
