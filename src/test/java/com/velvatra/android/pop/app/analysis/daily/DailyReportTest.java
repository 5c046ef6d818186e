/*
 * Tests the daily new-files report through both of its entry points. DailyReportManager.openReport
 * starts NewFileDailyActivity, which loads its figures in the background and hides its progress
 * bar when it is done. With the report enabled and the scene allowed for the whole configured
 * range, the SceneManager time queue posts a notification; its view shows the summary and its tap
 * opens FileExplorerActivity with the report action. A file modified yesterday noon must show up
 * in the report's description by its formatted size.
 */
package com.velvatra.android.pop.app.analysis.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.fs.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.ui.SceneManager;
import app.ui.SceneRemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void reportOpensAndShowsTheDaysSummary() throws Exception {
        // A plain Activity host is used only to capture the intent that openReport starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailyReportManager.getInstance().openReport(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewFileDailyActivity.class.getName(), opened.getComponent().getClassName());

        NewFileDailyActivity report = Robolectric.buildActivity(NewFileDailyActivity.class, opened).setup().get();
        View progress = report.findViewById(R.id.daily_loading_pb);
        // The loop polls up to 200 × 20 ms = 4 s, idling the main looper, until the progress bar
        // is GONE.
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, report.findViewById(R.id.daily_chart_ll).getVisibility());
        // With no new files in storage, the description is the no-file text.
        assertEquals(report.getString(R.string.newfile_daily_no_file_des),
                ((TextView) report.findViewById(R.id.daily_des_tv)).getText().toString());
    }

    @Test
    public void withItsSettingOnTheReportIsPostedInItsHoursAndItsTapOpensTheReport() throws Exception {
        AppInfo.firstInstallTime = 0;
        DailyReportManager.getInstance().setReportEnabled(true); // the settings switch
        SceneRemoteConfig config = SceneManager.getInstance().getRemoteConfig();
        // This single range replaces the configured time ranges of the n_new_file_daily scene in
        // the shared remote config.
        config.scenes.get("n_new_file_daily").timeConfig.timeRanges = Collections.singletonList(new Pair<>(0, 1439));
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the time queue runs its scenes from a few seconds after the start
        for (int i = 0; i < 200 && shadowOf(manager).size() == 0; i++) {
            // idleMainLooper with 100 ms moves the main looper's clock forward, so scene runs that
            // were posted with a delay come due. It runs up to 200 times until the notification
            // appears.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        Notification report = shadowOf(manager).getAllNotifications().get(0);
        // Applying the RemoteViews inflates the notification's view, so its description text can
        // be read.
        View shown = report.contentView.apply(app, null);
        assertEquals(app.getString(R.string.newfile_daily_no_file_des),
                ((TextView) shown.findViewById(R.id.scene_notifi_txt_desc)).getText().toString());

        report.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // The tap's PendingIntent starts its activity on the application, so the intent is read
        // from the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("show_disk_daily_report", opened.getAction());
    }

    @Test
    public void theReportCountsYesterdaysFilesWithNoAnalysisRunBefore() throws Exception {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "Download/yesterday.zip");
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // The file is 1100 × 1024 = 1,126,400 bytes, and the description must contain this
            // size as formatted by SizeFormatter.
            f.setLength(1100 * 1024L);
        }
        java.util.Calendar noon = java.util.Calendar.getInstance();
        noon.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // The time is one day back with the hour set to 12, while minutes and seconds stay as they
        // are now, so the file falls within yesterday.
        noon.set(java.util.Calendar.HOUR_OF_DAY, 12);
        file.setLastModified(noon.getTimeInMillis());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailyReportManager.getInstance().openReport(host);
        NewFileDailyActivity report = Robolectric.buildActivity(NewFileDailyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View progress = report.findViewById(R.id.daily_loading_pb);
        // This waits longer, up to 500 × 20 ms = 10 s, because the report has to scan storage
        // without an earlier analysis run.
        for (int i = 0; i < 500 && progress.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String des = ((TextView) report.findViewById(R.id.daily_des_tv)).getText().toString();
        // The description is passed as the failure message, so a mismatch shows the actual text.
        org.junit.Assert.assertTrue(des, des.contains(SizeFormatter.formatSize(1100 * 1024L)));
    }
}
