/*
 * Drives the settings screen for a user who granted storage. One helper taps a row by its
 * preference key through the fragment's list, and another lists a folder through the local lister.
 * Tests check that the download page's option disables the browser downloader component and keeps
 * the value. They also check that the hidden-files switch changes what the lister returns, that
 * the storage-toolbar switch posts and then removes its notification, and that four entry rows
 * each start their screen.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.messagebox.MessageBoxActivity;
import com.velvatra.android.pop.app.settings.SettingsFragment;
import com.velvatra.android.ui.autobackup.activity.AutoBackupActivity;
import com.velvatra.android.ui.navigation.ADUnlockActivity;
import com.velvatra.android.ui.preference.fragments.DownloadPreferenceFragment;
import com.velvatra.android.ui.theme.ThemeActivity;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileLister;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.SdcardNotifier;

@RunWith(RobolectricTestRunner.class)
public class PopPreferenceActivityTest {

    /**
     * Rebuilt by open() before each test.
     */
    private PopPreferenceActivity activity;

    @Before
    public void open() {
        // a user who allowed storage
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        // Runs the work the activity posts during setup, so the settings list is filled before any
        // tap.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the settings row of the key. */
    private void tap(String key) {
        // Reads the preference fragment's standard android.R.id.list. Its adapter items are
        // checked to be Preference objects before their keys are compared.
        ListView list = (ListView) activity.getSettingsFragment().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Position doubles as id; the click goes through the list's own item-click path,
                // as a user tap would.
                list.performItemClick(null, i, i);
                // Idled so handlers that post to the main looper finish before the caller checks
                // results.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A key that matches no row fails the test here instead of doing nothing.
        throw new AssertionError("no setting " + key);
    }

    private List<String> names(File folder) {
        List<String> names = new ArrayList<>();
        // Collects names in the lister's order, so the tests compare what the lister shows, not
        // the raw directory contents.
        for (FileEntry2 entry : LocalFileLister.getInstance(activity).listFiles(folder.getPath())) {
            names.add(entry.getName());
        }
        return names;
    }

    @Test
    public void theDownloadPageTurnsTheBrowserDownloaderOffAndKeepsTheChoice() {
        SettingsFragment settings = activity.getSettingsFragment();
        // Opens the download page by calling the tree-click handler directly, as a click on its
        // preference would.
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("settings_download"));
        // Completes the pending fragment transaction so the page can be found by its simple class
        // name used as tag.
        activity.getFragmentManager().executePendingTransactions();
        DownloadPreferenceFragment download = (DownloadPreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag(DownloadPreferenceFragment.class.getSimpleName());

        CheckBoxPreference disabled = (CheckBoxPreference) download.findPreference("browser_downloader_disabled");
        // The change listener is called by hand and must accept the value. Calling a listener does
        // not store the value, so setChecked on the next line sets it.
        assertTrue(disabled.getOnPreferenceChangeListener().onPreferenceChange(disabled, true));
        disabled.setChecked(true);

        // The listener's effect shows on the package manager, where the browser downloader
        // activity is left disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, BrowserDownloaderActivity.class)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("browser_downloader_disabled", false));
    }

    @Test
    public void theHiddenFilesSwitchMakesTheListerShowThem() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Notes");
        new File(folder, ".secret").mkdirs();
        new File(folder, "plain.txt").createNewFile();
        // Before the switch, the dot-named folder is left out, so only plain.txt is listed.
        assertEquals(Arrays.asList("plain.txt"), names(folder));

        // A single tap turns the option on, which assumes it starts off.
        tap("show_hidden_files");
        List<String> shown = names(folder);
        assertTrue(shown.contains(".secret"));
        assertTrue(shown.contains("plain.txt"));
    }

    @Test
    public void theStorageToolbarSwitchPostsAndRemovesTheStorageNotification() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        tap("show_sdcard_notification");
        // The notification, keyed by the layout resource id, can arrive after the tap returns. The
        // loop polls up to 100 rounds of a 20 ms sleep and a 20 ms looper advance, about two
        // seconds in all.
        for (int i = 0; i < 100 && Shadows.shadowOf(manager).getNotification(R.layout.sdcard_notification_ics) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(SdcardNotifier.getInstance().isEnabled());
        assertTrue(Shadows.shadowOf(manager).getNotification(R.layout.sdcard_notification_ics) != null);

        // The second tap turns the toolbar off, and the notification must be gone right away, with
        // no wait.
        tap("show_sdcard_notification");
        assertFalse(SdcardNotifier.getInstance().isEnabled());
        assertEquals(null, Shadows.shadowOf(manager).getNotification(R.layout.sdcard_notification_ics));
    }

    @Test
    public void theEntriesOpenTheThemesUnlocksAutoBackupAndTheMessageBox() {
        // Pairs of a preference key and the activity class its row must start.
        String[][] entries = {
                {"settings_theme", ThemeActivity.class.getName()},
                {"settings_unlock", ADUnlockActivity.class.getName()},
                {"settings_auto_backup", AutoBackupActivity.class.getName()},
                {"settings_message_box", MessageBoxActivity.class.getName()}};
        for (String[] entry : entries) {
            tap(entry[0]);
            // Each tap starts one activity, which is read next from the shadow's queue of started
            // activities.
            Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(entry[1], started.getComponent().getClassName());
        }
    }
}
