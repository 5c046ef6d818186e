package com.velvatra.android.pop.app.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.PopPreferenceActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.preference.fragments.BasePreferenceFragment;

import app.ui.ResidentToolbarManager;

/**
 * The settings home: one entry a settings page. An entry opens the page named by its fragment
 * attribute in PopPreferenceActivity, on the back stack, or the screen its intent names. The
 * switches keep their values in the default preferences, where AppSettings reads them; the
 * resident toolbar's also turns the storage notification on or off.
 */
public class SettingsFragment extends BasePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
        findPreference("show_sdcard_notification").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                ResidentToolbarManager.getInstance().setEnabled((Boolean) newValue);
                return true;
            }
        });
        // the main screen lists its folder again when it shows after the switch
        findPreference("show_hidden_files").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                FileExplorerActivity.setLocalContentChanged(true);
                return true;
            }
        });
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (preference.getFragment() != null) {
            ((PopPreferenceActivity) getActivity()).showFragment(
                    Fragment.instantiate(getActivity(), preference.getFragment()));
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }
}
