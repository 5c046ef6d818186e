/*
 * Groups four checks of small entry points. The save-to activity's folder chooser must return the
 * chosen folder joined with the given file name, and echo back the encoding. The performance
 * notice must toast the free space at the primary storage path. The alive-report receiver must
 * schedule its next alarm at least half a day ahead, both when called directly and when a fired
 * alarm reaches it.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.util.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallAndSaveTargetsTest {

    @Test
    public void saveToReturnsThePickedFolderNameAndEncoding() {
        // The activity gets a source path and an encoding in its extras. The test expects the name
        // part, notes.txt, to prefill the save field, and the encoding to come back unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSaveToActivity.class)
                .putExtra("filePath", "/somewhere/notes.txt").putExtra("fileEncoding", "UTF-8");
        ActivityController<FileSaveToActivity> controller =
                Robolectric.buildActivity(FileSaveToActivity.class, intent).setup();
        // setup() leaves the chooser as the latest dialog; its save bar and name field are read
        // through their fields.
        FileChooserDialog dialog = (FileChooserDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.saveBar.getVisibility());
        assertEquals("notes.txt", dialog.saveFileName.getText().toString());
        String folder = dialog.getCurrentPath();
        // The chooser's current folder is created on disk before confirming, so the positive
        // button acts on a directory that exists.
        new File(folder).mkdirs();

        dialog.findViewById(R.id.positiveBtn).performClick();

        Activity activity = controller.get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Both sides pass through File.getPath, which normalises separators, so a doubled
        // separator in the returned extra still compares equal. For folder /x the expected value
        // is /x/notes.txt.
        assertEquals(new File(folder, "notes.txt").getPath(), new File(result.getStringExtra("filePath")).getPath());
        assertEquals("UTF-8", result.getStringExtra("fileEncoding"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void perfNotifyShowsTheFreeSpaceOfTheInstalledAppsVolume() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = "/data/app/org.example.installed/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        String root = AppContextHolder.getPrimaryStoragePath();
        // Registers 1000 total blocks, with 300 free and 300 available, for the storage root, so
        // the toast's remaining size covers 300 blocks.
        ShadowStatFs.registerStats(root, 1000, 300, 300);
        // Element 2 of the stats array is used as the block size and multiplied by the 300
        // available blocks, so the expected text follows whatever size the shadow reports.
        long blockSize = SizeFormatter.getStorageStats(root)[2];

        Robolectric.buildActivity(PerfNotifyActivity.class,
                new Intent("com.velvatra.action.PERFNOTIFY").putExtra("packageName", info.packageName)).setup();

        // The expected toast joins the internal-storage label, a single space and the
        // remaining-size string.
        assertEquals(context.getString(R.string.storage_internal) + " "
                        + context.getString(R.string.diskusage_remain_size, SizeFormatter.formatSize(300 * blockSize)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportAliveSetsTheNextAlarmHalfADayAhead() {
        Context context = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        // Called directly instead of through a broadcast. before is read first, so it can serve as
        // a lower bound for the trigger time.
        new ReportAliveReceiver().onReceive(context, new Intent("alarm_receiver"));

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // Only a lower bound is checked, because the receiver reads the clock after before was
        // taken, so the trigger can exceed before plus 12 hours by that gap.
        assertTrue(alarm.triggerAtTime >= before + AlarmManager.INTERVAL_HALF_DAY);
        // The pending intent keeps the alarm_receiver action, so the next alarm is delivered to
        // this receiver again.
        assertEquals("alarm_receiver", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void aFiredAliveAlarmSetsTheNextOne() {
        Context context = RuntimeEnvironment.getApplication();
        ReportAliveReceiver.scheduleAlarm(context);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Fires the single scheduled alarm, then idles the main looper so the receiver runs.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();

        // A count of one means the fired alarm was replaced by its successor, not dropped and not
        // duplicated.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
