/*
 * Builds the download settings screen from pref_download and wires two checkboxes to live system
 * state. One checkbox turns the BrowserDownloaderActivity component on or off through the
 * PackageManager, so the change takes effect at the package level rather than only in stored
 * preferences. The other pushes the multithread copy flag into the FileSystem singleton as soon as
 * it changes.
 */
package com.velvatra.android.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.BrowserDownloaderActivity;
import com.velvatra.fs.FileSystem;

@SuppressLint("NewApi")
public class DownloadPreferenceFragment extends BasePreferenceFragment {

	private CheckBoxPreference browserDownloaderPreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_download);
        // This key must exist in pref_download, because the result is dereferenced directly with
        // no null check.
        browserDownloaderPreference = (CheckBoxPreference) findPreference("browser_downloader_disabled");
        browserDownloaderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                
                PackageManager pm = getActivity().getPackageManager();
                ComponentName component = new ComponentName(getActivity(), BrowserDownloaderActivity.class);
                // The key reads as "disabled", so a checked box (true) disables the component and
                // an unchecked box enables it again.
                Boolean disable = (Boolean) newValue;
                if (disable) {
                    // DONT_KILL_APP keeps the app's process running while the component state
                    // changes.
                    pm.setComponentEnabledSetting(component,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP);
                } else {
                    pm.setComponentEnabledSetting(component,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                }
                // Returning true lets the checkbox store the new value as well.
                return true;
            }
        });

        CheckBoxPreference multiThreadPreference = (CheckBoxPreference) findPreference("multithread_copy_enabled");
        if(multiThreadPreference != null){
        	multiThreadPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        		
        		@Override
        		public boolean onPreferenceChange(Preference preference, Object newValue) {
        			// The value goes through toString and Boolean.valueOf, so only a string equal
        			// to "true" (case ignored) enables multithread copy.
        			FileSystem.getInstance().setMultithreadCopyEnabled(Boolean.valueOf(newValue.toString()));
        			return true;
        		}
        	});
        }
	}
}
