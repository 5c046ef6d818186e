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
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.SaveToESActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @Test
    public void taskNotificationKeepsTheBoundTaskServiceInForegroundUntilItIsDone() throws Exception {
        FexApplication app = (FexApplication) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The application binds the task service when it starts.
        assertFalse(shadowApp.getBoundServiceConnections().isEmpty());

        ESTaskService service = Robolectric.buildService(ESTaskService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, ESTaskService.class));
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, ESTaskService.class), binder);
        TaskNotification.bindTaskService();
        shadowOf(Looper.getMainLooper()).idle();

        // A file shared to the app is copied into the folder chosen; its progress dialog posts the
        // task notification, which holds the service in foreground until the copy is done.
        File shared = new File(Environment.getExternalStorageDirectory(), "Inbox/photo.txt");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "shared".getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        SaveToESActivity activity = Robolectric.buildActivity(SaveToESActivity.class, send).setup().get();
        ArrayList<View> select = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(select, activity.getString(R.string.action_select), View.FIND_VIEWS_WITH_TEXT);
        select.get(0).performClick();

        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground);
        assertEquals(activity.getString(R.string.task_center_ongoing),
                foreground.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        File copy = new File(Environment.getExternalStorageDirectory(), "photo.txt");
        for (int i = 0; i < 100 && !shadowOf(service).isForegroundStopped(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(copy.exists());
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

    @Test
    public void eachTaskNotificationOpensWithItsOwnExtras() {
        Context app = RuntimeEnvironment.getApplication();
        TaskNotification first = new TaskNotification(app, false);
        first.setContentIntent2(new Intent(app, FileExplorerActivity.class).putExtra("path", "/sdcard/Music"), true);
        TaskNotification second = new TaskNotification(app, false);
        second.setContentIntent2(new Intent(app, FileExplorerActivity.class).putExtra("path", "/sdcard/Movies"), true);

        assertEquals("/sdcard/Music", shadowOf(first.build().contentIntent).getSavedIntent().getStringExtra("path"));
        assertEquals("/sdcard/Movies", shadowOf(second.build().contentIntent).getSavedIntent().getStringExtra("path"));
    }
}
