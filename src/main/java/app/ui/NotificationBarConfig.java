/*
 * Reads per-category switches from the "notificationbar" object of a JSON config and turns them
 * into the stored category set of the new-file notification bar. parseConfig updates the flags and
 * calls applySettings only when that object is present. applySettings either turns the bar off, on
 * a remote restriction or a stored empty set, or writes a fresh set and turns the bar on. The
 * flags are not reset between parses, so a later config without the key keeps earlier values.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.Logger;

public class NotificationBarConfig {

	private boolean videoOpen = false;
	private boolean musicOpen = false;
	private boolean documentOpen = false;
	private boolean zipOpen = false;
	/**
	 * Governs the "1MB" category and is read from key "1MFileOpen".
	 */
	private boolean oneMbOpen = false;

	private boolean unusedFlagF = false;
	private boolean unusedFlagG = false;
	private boolean unusedFlagH = false;
	private boolean unusedFlagI = false;
	private boolean unusedFlagJ = false;

	private final String notificationBarKey = "notificationbar";
	private final String videoOpenKey = "videoOpen";
	private final String musicOpenKey = "musicOpen";
	private final String documentOpenKey = "documentOpen";
	private final String zipOpenKey = "zipOpen";
	private final String oneMbOpenKey = "1MFileOpen";

	public void parseConfig(JSONObject jobj) {
		// Logs the raw object, including a null one, before the null check.
		Logger.e(oneMbOpenKey, String.valueOf(jobj));
		if (jobj == null) {
			return;
		}
		try {
			if (jobj.has(notificationBarKey)) {
				JSONObject json = jobj
						.getJSONObject(notificationBarKey);
				// Missing keys or values that cannot be read as booleans become false.
				videoOpen = json.optBoolean(videoOpenKey, false);
				musicOpen = json.optBoolean(musicOpenKey, false);
				documentOpen = json.optBoolean(documentOpenKey, false);
				zipOpen = json.optBoolean(zipOpenKey, false);
				oneMbOpen = json.optBoolean(oneMbOpenKey, false);

				applySettings();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析配置之后调用, 根据最新的通知栏配置设置notificationbar相关的开关
	 */
	public void applySettings() {
		AppSettings2 ma = AppSettings2.getInstance();
		// The remote restriction is checked first and overrides every other setting.
		boolean disableCms = AppSettings2.getInstance().isNotificationBarRestricted();

		Set<String> allChannels = ma
				.getStringSet("new_file_notificationbar_setting");
		if (!disableCms) {
			// A stored empty set counts as the user's choice and keeps the bar off; a null,
			// never-stored set goes on to the defaults.
			if (allChannels != null && allChannels.size() == 0) {
				// 用户已清空所有栏目，保持关闭
				AppSettings2.getInstance().setNotificationBarEnabled(false);
			} else {
				// Replaces any stored set, so the result depends only on the flags: img and apk
				// always, the rest per flag.
				allChannels = new HashSet<String>();
				// 默认开启的栏目
				allChannels
						.add("img");
				allChannels
						.add("apk");
				
				// Added by default but removed again below when oneMbOpen is false.
				allChannels
				.add("1MB");
			
				if (videoOpen) {
					if (allChannels
							.contains("vid") == false) {
						allChannels.add("vid");
					}
				} else {
					allChannels.remove("vid");
				}
				if (musicOpen) {
					if (allChannels
							.contains("mus") == false) {
						allChannels.add("mus");
					}
				} else {
					allChannels.remove("mus");
				}
				if (documentOpen) {
					if (allChannels
							.contains("doc") == false) {
						allChannels.add("doc");
					}
				} else {
					allChannels.remove("doc");
				}
				if (zipOpen) {
					if (allChannels
							.contains("zip") == false) {
						allChannels.add("zip");
					}
				} else {
					allChannels.remove("zip");
				}
				// Example: videoOpen true and every other flag false gives {img, apk, vid}, since
				// the default 1MB is removed here.
				if (oneMbOpen) {
					if (allChannels
							.contains("1MB") == false) {
						allChannels.add("1MB");
					}
				} else {
					allChannels.remove("1MB");
				}
				// The set is written before the bar is switched on.
				ma.putStringSet(
						"new_file_notificationbar_setting",
						allChannels);

				AppSettings2.getInstance().setNotificationBarEnabled(true);
			}

		} else {
			// 通知栏受远程限制
			AppSettings2.getInstance().setNotificationBarEnabled(false);
		}
	}
}
