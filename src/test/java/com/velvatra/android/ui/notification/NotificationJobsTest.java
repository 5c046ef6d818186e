package com.velvatra.android.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.velvatra.android.pop.FexApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Test
    public void taskNotificationKeepsTheBoundTaskServiceInForegroundUntilItIsDone() {
        FexApplication app = (FexApplication) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The application binds the task service when it starts.
        assertFalse(shadowApp.getBoundServiceConnections().isEmpty());

        ESTaskService service = Robolectric.buildService(ESTaskService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, ESTaskService.class));
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, ESTaskService.class), binder);
        TaskNotification.bindTaskService();
        shadowOf(Looper.getMainLooper()).idle();

        TaskNotification notification = new TaskNotification(app, true);
        notification.setIcon(com.file.explorer.es.cleaner.manager.R.drawable.notification_eslogo);
        notification.setTitle("Copy");
        notification.setOngoing(true);
        notification.show();
        assertTrue(notification.isShown());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        notification.setOngoing(false);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void appUpdateNotificationShowsProgressThenInstall() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppUpdateNotification update = AppUpdateNotification.getInstance(app);
        update.updateProgress(2048, 512);
        assertEquals(1, shadowOf(manager).size());

        update.setApkPath(new java.io.File(app.getFilesDir(), "update.apk").getPath());
        update.showInstallReady();
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        Intent install = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
