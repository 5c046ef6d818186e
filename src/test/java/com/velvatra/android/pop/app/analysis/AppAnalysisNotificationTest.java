package com.velvatra.android.pop.app.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.pop.view.ScreenTaps;
import com.velvatra.android.view.AnalysisPage;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.AnalysisResult;
import app.ui.ListItem;

@RunWith(RobolectricTestRunner.class)
public class AppAnalysisNotificationTest {

    @Test
    public void installedAppGetsItsNotificationAndSwipingItAwayEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        // The package has to be known to the package manager before the analysis is triggered.
        shadowOf(app.getPackageManager()).installPackage(info);

        AnalysisNotifier notifier = AnalysisNotifier.getInstance();
        AnalysisTrigger.getInstance().startAnalysis(app, "com.example.game", false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop polls up to 200 × 20 ms = 4 s and idles the main looper so that a notification
        // posted from there appears.
        for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(notifier.hasCurrentNotification());

        // Swiping it away sends the removed broadcast to the registered receiver.
        new AnalysisNotificationDeletedReceiver().onReceive(app, notifier.createRemovedIntent("com.example.game"));
        assertFalse(notifier.hasCurrentNotification());
        // The receiver both clears the notifier's current notice and cancels the notification
        // itself.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void aTapOnTheNotificationOpensTheAppsAnalysis() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.game";
        // The label "Example Game" is what the analysis cards carry as their hint, and the test
        // uses it to pick out this app's cards.
        info.applicationInfo.nonLocalizedLabel = "Example Game";
        // Two permissions are requested, but only Camera is expected on the sensitive-permission
        // card.
        info.requestedPermissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.INTERNET};
        shadowOf(app.getPackageManager()).installPackage(info);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game");
        new File(data, "cache").mkdirs();
        try (RandomAccessFile level = new RandomAccessFile(new File(data, "level.dat"), "rw");
             RandomAccessFile cache = new RandomAccessFile(new File(data, "cache/c.tmp"), "rw")) {
            // The app's files total 2,097,152 + 614,400 = 2,711,552 bytes, of which the cache
            // folder holds 614,400.
            level.setLength(2 * 1024 * 1024L);
            cache.setLength(600 * 1024L);
        }
        AnalysisTrigger.getInstance().startAnalysis(app, "com.example.game", false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Storage permissions are granted before the tap, so the activity launched from the
        // notification starts with storage access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sending the content intent and idling the looper is what puts the started activity's
        // intent on the application's shadow.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        // The explorer is built from the tapped intent, and that intent is what makes it open the
        // analysis page.
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class, tapped).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentPage() instanceof AnalysisPage);
        // the tap ended the notice as a swipe does, so the next app's notice may come
        assertFalse(AnalysisNotifier.getInstance().hasCurrentNotification());
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        // The last path is read right after launch, before the analysis has finished.
        assertEquals("app://", ctrl.getLastPath());
        for (int i = 0; i < 300 && !ctrl.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(main.getString(R.string.analysis_app),
                ((TextView) main.findViewById(R.id.tv_analysis_catgory)).getText().toString());
        Map<String, Object> shown = new HashMap<>();
        for (ListItem card : ctrl.getResults()) {
            // Only cards whose hint is the app's label are collected, keyed by subName, and their
            // "result" extras are the values checked below.
            if ("Example Game".equals(card.getHint())) {
                shown.put(card.getSubName(), card.getExtra("result"));
            }
        }
        // the first card shows the app's own total under its name
        assertEquals(2 * 1024 * 1024L + 600 * 1024L, ((AnalysisResult) shown.get("pandect")).getTotalSize());
        View page = main.getWindow().getDecorView();
        ScreenTaps.layout(page);
        View title = ScreenTaps.findText(page, "Example Game");
        // The quantity 2 matches the two files level.dat and c.tmp, and the size is formatted by
        // SizeFormatter just as the card formats it.
        assertEquals(main.getResources().getQuantityString(R.plurals.analysis_card_summary, 2, 2,
                SizeFormatter.format(2 * 1024 * 1024L + 600 * 1024L)),
                ((TextView) ((View) title.getParent()).findViewById(R.id.analysis_card_summary)).getText().toString());
        // the app's files and cache, its processes and memory, and its sensitive permissions
        assertEquals(2 * 1024 * 1024L + 600 * 1024L, ((AnalysisResult) shown.get("appcatalog")).getTotalSize());
        // The cache card counts only cache/c.tmp, which is 600 × 1024 = 614,400 bytes.
        assertEquals(600 * 1024L, ((AnalysisResult) shown.get("cache")).getTotalSize());
        // This result is checked only through its string form containing "600".
        assertTrue(String.valueOf(shown.get("internal_storage")).contains("600"));
        assertEquals("Camera", shown.get("sensitive_permission"));
        // its files card lists the app's folder
        assertEquals(2 * 1024 * 1024L + 600 * 1024L, AnalysisCtrl.create("app://", null, null).getTotalSize());
    }
}
