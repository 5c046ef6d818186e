/*
 * Builds the notification settings screen. It covers new-file alerts in the notification bar (a
 * checkbox plus a file-type dialog), a toggle backed by LogAppManager, and a daily report toggle
 * backed by DailyReportManager. When NewFileNotifyManager is disabled, the two new-file entries
 * are removed and setupPreferences is skipped. In that case the other two toggles get neither
 * their initial state nor listeners. File-type choices are saved through AppSettings2 when the
 * dialog closes and reloaded by the manager.
 */
package com.velvatra.android.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.log.LogAppManager;
import com.velvatra.android.pop.app.analysis.daily.DailyReportManager;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.util.Logger;

import app.ui.NewFileNotifyManager;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class NotificationPreferenceFragment extends BasePreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_notificatioin);
		if(NewFileNotifyManager.getInstance().isEnabled()) {
			setupPreferences ();
		} else {
			// Any exception here, such as a key missing from the XML, is swallowed, so the screen
			// still opens.
			try {
				PreferenceScreen root = getPreferenceScreen();
				root.removePreference(findPreference ("new_file_notificationbar_setting"));
				root.removePreference(findPreference ("new_file_notificationbar_format"));
			} catch (Exception e) {
				
			}
			
		}
	}
	
	private void setupPreferences () {
		final Preference format = findPreference("new_file_notificationbar_format");
		format.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener () {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showNotifyTypeDialog ();
				return true;
			}
			
		});
		
		final CheckBoxPreference notificationSetting = (CheckBoxPreference) findPreference("new_file_notificationbar_setting");
		if(notificationSetting != null) {
			// The initial state comes from AppSettings2, not from the checkbox's own stored value.
			notificationSetting.setChecked(AppSettings2.getInstance().isNewFileNotificationBar());
			notificationSetting.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					
					boolean b = (Boolean) newValue;
					// The format entry is usable only while notification-bar alerts are on.
					format.setEnabled(b);
					NewFileNotifyManager.getInstance().onNotificationSettingChanged(b);
					return true;
				}
			});
		}
		
		// notificationSetting must exist here, because it is used without the earlier null check.
		format.setEnabled(notificationSetting.isChecked());
		// In the lite version without VIP, both notification-bar entries are locked off.
		if(FexApplication.getInstance().liteVersion && ! AppSettings.getInstance().isVipEnabled()) {
			notificationSetting.setEnabled(false);
			format.setEnabled(false);
		}
		
		final CheckBoxPreference psAppPref = (CheckBoxPreference) findPreference("new_file_ps_apps");
		if (psAppPref != null) {
			// Current state is read from LogAppManager, and each change is forwarded to it. A
			// failure is only printed, and true is still returned, so the checkbox can differ from
			// the manager.
			boolean isPsAppEnabled = LogAppManager.getInstance()
					.isEnabled();
			psAppPref.setChecked(isPsAppEnabled);
			psAppPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					try {
						boolean enable = (Boolean)newValue;
						LogAppManager.getInstance().enable(enable);
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					return true;
				}
			});
		}
		
		// daily report
		final CheckBoxPreference reportPref = (CheckBoxPreference) findPreference("new_file_daily_report");
		if (reportPref != null) {
			// The summary adds the report range from DailyReportManager after the resource text.
			String summary = getString(R.string.preference_new_file_daily_report_summary)
					+ DailyReportManager.getInstance().getRange();
			reportPref.setSummary(summary);

			boolean enabled = DailyReportManager.getInstance()
					.isReportEnabled();
			// The checkbox mirrors DailyReportManager, which also receives each change.
			reportPref.setChecked(enabled);

			reportPref
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

						@Override
						public boolean onPreferenceChange(
								Preference preference, Object newValue) {
							boolean enable = (Boolean) newValue;
							DailyReportManager.getInstance().setReportEnabled(
									enable);
							return true;
						}
					});
		}

	}
	
	private void showNotifyTypeDialog () {
		String[] labels = getResources().getStringArray(R.array.preference_new_file_notify_entries);
		String[] values = getResources().getStringArray(R.array.preference_new_file_notify_values);

		// 手动加一个1MB选项
		final String[] values2 = new String[values.length + 1];
		// Both arrays get one extra slot for a size filter. For example, 2 resource values give
		// length 3, and index 2 holds "1MB" with the label from buildFileFilterSummary.
		final String[] labels2 = new String[values.length + 1];
		for (int i = 0; i < values.length; i++) {
			labels2[i] = labels[i];
			values2[i] = values[i];
		}
		// build labels2
		labels2[values2.length - 1] = buildFileFilterSummary();
		values2[values2.length - 1] = "1MB";

		Set<String> selected = AppSettings2.getInstance().getNotificationBarStringSet(
				"new_file_notificationbar_setting");
		final boolean checked[] = new boolean[values2.length];

		boolean cmsShown = AppSettings2.getInstance().isCmsShown();
		boolean cmsUsed = AppSettings2.getInstance().isCmsConfig();
		// Defaults apply only when isCmsShown and isCmsConfig are both false. Then a null or
		// non-empty saved set is replaced with {img, apk, 1MB}, so a saved {apk} becomes all
		// three. An empty set is left as is.
		if (!cmsShown) {
			if(cmsUsed) {
				Logger.log("notifyfiletype", "不采取措施，因为tTmpValues已经是cms配置");
			} else {
				if (selected != null && selected.size() == 0) {
					// 当前已经设置为全部缺省，不用处理
					Logger.log("notifyfiletype", "旧用户已经设置过，并且全部关闭，不采取措施");
				} else {
					// 全部开启
					selected = new HashSet<>();
					selected.add("img");
					selected.add("apk");
					selected.add("1MB");
				}
			}
		} else {
			Logger.log("notifyfiletype", "展示过，不采取措施");
		}
		
		// 生成新的集合引用，存放勾选的选项
		Set<String> newSelected = new HashSet<String>();
		if (selected != null) {
			newSelected.addAll(selected);
		}

		for (int i = 0; i < values2.length; i++) {
			// Saved values that match no entry in values2 are ignored when building checked.
			checked[i] = newSelected.contains(values2[i].toString());
		}

		final Set<String> selected2 = newSelected;

		BaseDialog dialog = new BaseDialog(getActivity());
		dialog.setTitle(getString(R.string.preference_new_file_notificationbar_title));
		dialog.setSelectable(true);
		dialog.setItems(null, labels2, checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						checked[which] = !checked[which];
						if (checked[which]) {
							selected2.add(values2[which]);
						} else {
							selected2.remove(values2[which]);
						}
					}
				});

		// Any dismissal saves the edited copy, and the manager then reloads the notification-bar
		// types.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				AppSettings2.getInstance().putNotificationBarStringSet(
						"new_file_notificationbar_setting",
						selected2);
				NewFileNotifyManager.getInstance().loadNotificationBarTypes();
				Toast.makeText(FexApplication.getInstance(),
						R.string.settings_done, Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
	}
	
	private String buildFileFilterSummary () {
        // Three resource strings joined by spaces, followed by "≥ 1 Mb".
        return getResources().getString(R.string.action_new) + " " + getResources().getString(R.string.category_file) + " " + getResources().getString(R.string.sort_by_size) + " " + "\u2265 1 Mb";
	}
}
