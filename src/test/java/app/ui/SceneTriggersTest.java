/*
 * Starts scene queues the way the running app does and checks what each scene shows. Before each
 * test the global time window is widened to the whole day, 0 to 1439 minutes, so the hour the test
 * runs at cannot hold a scene back. The foreground test registers scenes, opens the main activity
 * and walks the started intents to find the scene dialog activity, then builds it and reads the
 * dialog title. The broadcast tests send the app to the background, drop the minimum gap between
 * scenes, send a system broadcast, and inflate the single new notification's remote views to read
 * its title.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialogActivity;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The scenes of the shipped scene config, each from what starts it: the main screen coming to the
 * front (queue 1) for a user in the first day after the install, past its first hours, and a
 * charger being plugged in (queue 6) for a user past the new-user days.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTriggersTest {
    /**
     * Controller for the main activity, kept so a test can pause and stop it after opening it.
     */
    private ActivityController<FileExplorerActivity> main;

    /**
     * Storage permissions are granted before setup, and the looper is drained afterwards so that
     * work posted while the activity starts runs.
     */
    private void openMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(FileExplorerActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() {
        SceneManager.getInstance().getRemoteConfig().globalConfig.timeRanges =
                Collections.singletonList(new Pair<>(0, 1439));
    }

    @Test
    public void theMainScreenComingToTheFrontOffersTheThemeUnlock() {
        // the app started by a user who installed it three hours ago
        AppInfo.firstInstallTime = System.currentTimeMillis() - 3 * 3600 * 1000L;
        // Scenes are registered before the main screen opens, because its arrival is what triggers
        // the scene.
        SceneManager.getInstance().registerScenes();
        openMainScreen();
        Intent started;
        // Other activities may be started first, so the loop skips started intents until one
        // targets the scene dialog activity or none are left.
        do {
            started = shadowOf(main.get()).getNextStartedActivity();
        } while (started != null && !SceneDialogActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started); // queue 1 ran its unlock scene as the dialog
        // The captured intent builds the dialog activity, so it receives whatever the scene put
        // into that intent.
        Robolectric.buildActivity(SceneDialogActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.get().getString(R.string.scene_unlock_theme_newfile_d_title),
                ((TextView) dialog.findViewById(R.id.unlock_dialog_txt_title)).getText().toString());
    }

    @Test
    public void aChargerOffersTheHiddenFilesUnlockInTheStatusBar() {
        // An install time of zero puts the user well past the new-user guard.
        AppInfo.firstInstallTime = 0;
        openMainScreen();
        main.pause().stop(); // the app left in the background
        // A gap of -1 minutes lets the scene pass the interval gate even if another scene showed
        // just now.
        SceneManager.getInstance().getRemoteConfig().globalConfig.minIntervalMinutes = -1;
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications already posted are counted first, so only the one this broadcast posts is
        // checked.
        int before = shadowOf(manager).size();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, shadowOf(manager).size());
        // The new notification comes at index before, right after the earlier ones.
        Notification posted = shadowOf(manager).getAllNotifications().get(before);
        // Applying the remote views inflates them, so the title can be read like any other view.
        View shown = posted.contentView.apply(app, null);
        assertEquals(app.getString(R.string.scene_unlock_nomedia_newfile_n_title),
                ((TextView) shown.findViewById(R.id.scene_notifi_txt_title)).getText().toString());
    }

    @Test
    public void aLowBatteryOffersTheThemeUnlockInTheStatusBar() {
        AppInfo.firstInstallTime = 0;
        openMainScreen();
        main.pause().stop();
        SceneManager.getInstance().getRemoteConfig().globalConfig.minIntervalMinutes = -1;
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(manager).size();
        // Level 12 out of a scale of 100 is 12 percent charge.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW).putExtra("level", 12).putExtra("scale", 100));
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, shadowOf(manager).size());
        View shown = shadowOf(manager).getAllNotifications().get(before).contentView.apply(app, null);
        assertEquals(app.getString(R.string.scene_unlock_theme_newfile_n_title),
                ((TextView) shown.findViewById(R.id.scene_notifi_txt_title)).getText().toString());
    }
}
