/*
 * Checks three parts of auto backup in Robolectric. The first is the banner on a local folder
 * page, which opens AutoBackupActivity and does not come back. The second is the image backup
 * switch, which stays off without payment. The third is a scheduled run through AutoBackupManager,
 * which records a last backup time and is expected not to start again right away. The scheduled
 * run needs a folder, a cloud server entry, an account id and the enabled flag stored first.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.ServerStore;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.autobackup.activity.AutoBackupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {

    @Before
    public void grant() {
        // Both storage permissions are granted in the shadow application before each test.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        // Runs the tasks waiting on the main looper, so fragment changes and posted work triggered
        // by setup or a click are done before the next assertion.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLocalPagesBannerOpensAutoBackupOnce() {
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        main.openPath(Environment.getExternalStorageDirectory().getPath());
        main.findViewById(R.id.tv_action).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        // Clicking the banner must start AutoBackupActivity, and the banner view must then be
        // gone.
        assertEquals(AutoBackupActivity.class.getName(), next.getComponent().getClassName());
        assertNull(main.findViewById(R.id.tv_action));
        // shown once: another local window has none
        main.openWindow(Environment.getExternalStorageDirectory().getPath());
        assertNull(main.findViewById(R.id.tv_action));
    }

    @Test
    public void categorySwitchStaysOffBehindThePremiumGate() {
        AutoBackupActivity activity = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
        idle();
        // This click is expected to show ImageBackupItem in the fragment container once the looper
        // has idled.
        activity.findViewById(R.id.img_backup_layout).performClick();
        idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof ImageBackupItem);

        shown.getView().findViewById(R.id.autobackup_switch_layout).performClick();
        idle();
        // The stored setting stays false after the switch is clicked.
        assertFalse(AppSettings2.getInstance().isImageBackupEnabled());
        // unpaid: the pay dialog or the premium page is offered instead
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Either outcome counts: a PremiumPayDialog shown, or a started activity whose class name
        // ends in "NewPremiumActivity".
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumPayDialog
                || (next != null && next.getComponent().getClassName().endsWith("NewPremiumActivity")));
    }

    @Test
    public void scheduledRunCopiesTheChosenFoldersToTheAccountAndWaitsTwoHours() throws Exception {
        File photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
        photos.mkdirs();
        new File(photos, "a.jpg").createNewFile();
        BackupFolder folder = new BackupFolder();
        // Type 1 matches the task id 1 later used in schedule, getTaskStatus and queryFolders.
        folder.type = 1;
        folder.path = photos.getAbsolutePath();
        ArrayList<BackupFolder> folders = new ArrayList<>();
        folders.add(folder);
        BackupDatabase.getInstance(RuntimeEnvironment.getApplication()).insertFolders(folders);
        ServerStore.getInstance().addServer("net://gdrive:token@me/", null, "token");
        // The account id "me" matches the user part of the server address added above.
        AppSettings.getInstance().setAccountId("me");
        AppSettings2.getInstance().setImageBackupEnabled(true);

        AutoBackupManager manager = AutoBackupManager.getInstance();
        assertNull(manager.getTaskStatus(1));
        manager.schedule(1, false);
        // Polls up to 50 times 100 ms, about 5 seconds, because the task status appears only some
        // time after schedule returns.
        for (int i = 0; i < 50 && manager.getTaskStatus(1) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(manager.getTaskStatus(1));
        // A positive last-backup time shows the run stored its time stamp.
        long stamp = AppSettings2.getInstance().getImageLastBackupTime();
        assertTrue(stamp > 0);

        // a second run within two hours waits: no new task replaces the first
        manager.cancelTask(1);
        manager.schedule(1, false);
        // After the first task is cancelled, a second schedule is given 500 ms and must leave no
        // task status. The stored folder row must stay in place.
        Thread.sleep(500);
        assertNull(manager.getTaskStatus(1));
        assertEquals(1, BackupDatabase.getInstance(RuntimeEnvironment.getApplication()).queryFolders(1).size());
    }
}
