package com.velvatra.android.ui.preference;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.PopPreferenceActivity;
import com.velvatra.android.pop.app.settings.SettingsFragment;
import com.velvatra.android.ui.preference.fragments.FileNotifyPreferenceFragment;
import com.velvatra.android.ui.preference.fragments.NotificationPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.ui.NewFileNotifyManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyPreferencesTest {

    private static PreferenceFragment open(String key, Class<? extends Fragment> page) {
        PopPreferenceActivity activity = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        SettingsFragment settings = activity.getSettingsFragment();
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        activity.getFragmentManager().executePendingTransactions();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(page.getSimpleName());
    }

    private static void click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void change(CheckBoxPreference preference, boolean value) {
        assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value));
        preference.setChecked(value);
    }

    /** Ticks row {@code which} of the shown type dialog off, then closes it. */
    private static void untickAndClose(int which, int rows) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ScreenTaps.findView(dialog.getWindow().getDecorView(), ListView.class);
        assertEquals(rows, list.getAdapter().getCount());
        list.performItemClick(null, which, which);
        dialog.dismiss();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatingNoticePageSavesItsSwitchAndTheUncheckedFileType() {
        PreferenceFragment page = open("settings_file_notify", FileNotifyPreferenceFragment.class);
        click(page.findPreference("new_file_format"));
        untickAndClose(0, 6);
        assertFalse(NewFileNotifyManager.getInstance().isNotifyTypeEnabled(1));
        assertTrue(NewFileNotifyManager.getInstance().isNotifyTypeEnabled(3));

        CheckBoxPreference notify = (CheckBoxPreference) page.findPreference("new_file_notify_setting");
        change(notify, false);
        assertFalse(page.findPreference("new_file_format").isEnabled());
        assertFalse(AppSettings2.getInstance().isNewFileFloatEnabled());
        // opened again, the page shows the switch as it was left
        page = open("settings_file_notify", FileNotifyPreferenceFragment.class);
        assertFalse(((CheckBoxPreference) page.findPreference("new_file_notify_setting")).isChecked());
    }

    @Test
    public void theNotificationBarPageSavesItsSwitchesAndTheUncheckedFileType() {
        PreferenceFragment page = open("settings_notification", NotificationPreferenceFragment.class);
        click(page.findPreference("new_file_notificationbar_format"));
        // the six types and the added "1 MB or more" row; images start ticked
        untickAndClose(0, 7);
        assertFalse(NewFileNotifyManager.getInstance().isNotificationBarTypeEnabled(1));
        assertTrue(NewFileNotifyManager.getInstance().isNotificationBarTypeEnabled(6));

        String[] switches = {"new_file_notificationbar_setting", "new_file_ps_apps", "new_file_daily_report"};
        for (String key : switches) {
            change((CheckBoxPreference) page.findPreference(key), false);
        }
        assertFalse(page.findPreference("new_file_notificationbar_format").isEnabled());
        // opened again, each switch shows what its manager kept
        page = open("settings_notification", NotificationPreferenceFragment.class);
        for (String key : switches) {
            assertFalse(key, ((CheckBoxPreference) page.findPreference(key)).isChecked());
        }
    }
}
