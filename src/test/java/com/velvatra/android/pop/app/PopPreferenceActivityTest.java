package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.velvatra.android.pop.app.settings.SettingsFragment;
import com.velvatra.android.ui.preference.fragments.DownloadPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopPreferenceActivityTest {

    @Test
    public void theDownloadPageTurnsTheBrowserDownloaderOffAndKeepsTheChoice() {
        PopPreferenceActivity activity = Robolectric.buildActivity(PopPreferenceActivity.class).setup().get();
        SettingsFragment settings = activity.getSettingsFragment();
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("settings_download"));
        activity.getFragmentManager().executePendingTransactions();
        DownloadPreferenceFragment download = (DownloadPreferenceFragment) activity.getFragmentManager()
                .findFragmentByTag(DownloadPreferenceFragment.class.getSimpleName());

        CheckBoxPreference disabled = (CheckBoxPreference) download.findPreference("browser_downloader_disabled");
        assertTrue(disabled.getOnPreferenceChangeListener().onPreferenceChange(disabled, true));
        disabled.setChecked(true);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, BrowserDownloaderActivity.class)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("browser_downloader_disabled", false));
    }
}
