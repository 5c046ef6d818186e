/*
 * Drives the settings for new-file alerts shown in a floating window. A master checkbox gates two
 * sub-entries: a multi-choice dialog of file types and an entry that opens a FloatWindowView
 * preview. Turning the master checkbox on first needs the SYSTEM_ALERT_WINDOW permission, and each
 * state change is passed to NewFileNotifyManager. The chosen file types are saved as a string set
 * in AppSettings2 when the dialog closes, then reloaded by the manager. The floatWindow field is
 * kept so that a configuration change can re-lay out the preview.
 */
package com.velvatra.android.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.widget.FloatWindowView;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionChecker;
import com.permission.runtime.PermissionRequest;

import app.ui.NewFileNotifyManager;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class FileNotifyPreferenceFragment extends BasePreferenceFragment {

	private FloatWindowView floatWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_file_notify);
		setupPreferences ();
	}
	
	private void setupPreferences () {
		final Preference fileFormat = findPreference("new_file_format");
		final Preference apkFormat = findPreference("new_apk_format");
		fileFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener () {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showFileTypeDialog();
				return true;
			}
			
		});
		
		apkFormat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener () {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				StatisticsManager.getInstance().logClick("apk_select_settings_click", "click");
				showFloatWindow ();
				return true;
			}
			
		});
		
		final CheckBoxPreference notifySetting = (CheckBoxPreference) findPreference("new_file_notify_setting");
		if(notifySetting != null) {
			// The checkbox is set from AppSettings2 rather than from its own stored preference
			// value, so the two stay in step.
			notifySetting.setChecked(AppSettings2.getInstance().isNewFileNotify());
			notifySetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(final Preference preference, final Object newValue) {
					
					final boolean b = (Boolean) newValue;
					if(b) {
						// If the permission is already granted the change applies at once.
						// Otherwise it applies only in onGranted, and onDenied unchecks the box.
						// Meanwhile the listener has already returned true, so the box shows as
						// checked until the user denies.
						if(PermissionChecker.isGranted(FexApplication.getInstance())) {
							updateNotifyState(fileFormat, b, apkFormat);
						} else {
							PermissionRequest.Builder.builder(FexApplication.getInstance())
								.permission("android.permission.SYSTEM_ALERT_WINDOW")
								.callback(new PermissionCallback(){

									@Override
									public void onGranted() {
										updateNotifyState(fileFormat, b, apkFormat);
									}

									@Override
									public void onDenied() {
										notifySetting.setChecked(false);
									}});
						}
					} else {
						updateNotifyState(fileFormat, b, apkFormat);
					}

                    // Only switching the alert off is logged. Any exception from statistics is
                    // caught so that it cannot stop the change.
                    if(!b) {
                        try{
                            StatisticsManager.getInstance().logEvent("newfile_float", "close_click");
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
					
					return true;
				}
			});
		}
		
		// notifySetting must exist here, since it is used without the null check above. Both
		// sub-entries start out enabled only when the master box is checked.
		fileFormat.setEnabled(notifySetting.isChecked());
		apkFormat.setEnabled(notifySetting.isChecked());
		// In the lite version without VIP, all three entries are disabled whatever their saved
		// state.
		if(FexApplication.getInstance().liteVersion && ! AppSettings.getInstance().isVipEnabled()) {
			notifySetting.setEnabled(false);
			fileFormat.setEnabled(false);
			apkFormat.setEnabled(false);
		}
	}
	
	/**
	 * Keeps the sub-entries enabled only while alerts are on, and tells the manager about the new
	 * state.
	 */
	private void updateNotifyState(Preference fileFormat, boolean b, Preference apkFormat) {
		fileFormat.setEnabled(b);
		apkFormat.setEnabled(b);
		
		NewFileNotifyManager.getInstance().onFloatSettingChanged(b);
	}
	
	private void showFileTypeDialog () {
		String[] entries = getResources().getStringArray(R.array.preference_new_file_notify_entries);
		final String[] values = getResources().getStringArray(R.array.preference_new_file_notify_values);
        Set<String> selected = AppSettings2.getInstance().getStringSet("new_file_notify_setting");
        final boolean checked[] = new boolean[values.length];
        
        if(selected == null) {
        	selected = new HashSet<String>();
        	// 如果不存在这个key，表示全选(默认)
            for (int i = 0 ; i < values.length; i++) {
            	selected.add(values[i]);
            }
        }
        
        // checked is matched to values by index, so the entries and values arrays must line up.
        // For example, with values [a, b, c] and selected {a, c}, checked becomes [true, false,
        // true].
        for (int i = 0 ; i < values.length; i++) {
        	checked[i] = selected.contains(values[i].toString());
        }
        
		BaseDialog dialog = new BaseDialog(getActivity());
		dialog.setTitle(getString(R.string.preference_new_file_notify_title));
		dialog.setSelectable(true);
		// Toggles in the dialog change this same set object, and it is written back only when the
		// dialog is dismissed.
		final Set<String> selectedTypes = selected;
		dialog.setItems(null, entries, checked, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener gets only an index, so the local checked array is what
						// tracks each item's current state.
						checked[which] = !checked[which];
                        // change the checkbox state
                        if (checked[which]) {
                            selectedTypes.add(values[which]);
                        } else {
                            selectedTypes.remove(values[which]);
                        }
					}
		});
		
		// Saving happens on every dismissal, including back or outside taps, so each change made
		// is kept. The manager then reloads the types.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				AppSettings2.getInstance().putStringSet("new_file_notify_setting", selectedTypes);
				NewFileNotifyManager.getInstance().loadNotifyTypes();
				Toast.makeText(FexApplication.getInstance(), R.string.settings_done, Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
	}
	
	private void showFloatWindow() {
		// Each click creates a new window and replaces the reference, so only the latest window
		// gets layout updates.
		floatWindow = new FloatWindowView(getActivity());
		floatWindow.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-lays out the preview, for example after rotation.
		if(floatWindow != null) {
			floatWindow.updateLayout();
		}
	}
}
