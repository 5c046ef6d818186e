/*
 * Turns the resident toolbar on and off and checks the storage notification it posts, which is
 * looked up by the notification layout id. The notification is polled for up to 100 rounds of 20
 * ms of main-looper time. Its removal is checked at once after disabling. Its flags must mark it
 * as ongoing, and it must carry a real small-icon resource.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The resident toolbar: its switch posts the ongoing storage notification and takes it down.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentToolbarTest {

    @Test
    public void theSwitchPostsAndRemovesTheStorageNotification() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        ResidentToolbarManager.getInstance().setEnabled(true);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(R.layout.sdcard_notification_ics) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        Notification notification = shadowOf(manager).getNotification(R.layout.sdcard_notification_ics);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertNotEquals(0, notification.getSmallIcon().getResId());

        ResidentToolbarManager.getInstance().setEnabled(false);
        assertNull(shadowOf(manager).getNotification(R.layout.sdcard_notification_ics));
        // Disabling the toolbar must also leave the SD card notifier disabled.
        assertFalse(SdcardNotifier.getInstance().isEnabled());
    }
}
