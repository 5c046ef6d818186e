/*
 * A lazily created singleton that holds the package names whose new files may trigger the
 * notification, plus two persisted flags: whether the feature is enabled and whether the user has
 * set it. The package list starts with built-in defaults and grows as config adds names; it lives
 * only in memory. Both flags are stored in AppSettings2. It also reports show and click events,
 * tagged with the notification style, to StatisticsManager.
 */
package com.velvatra.android.pop.app.log;

import java.util.ArrayList;
import java.util.List;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.statistics.StatisticsManager;

import org.json.JSONObject;

public class LogAppManager {
	public static String logAppPsKey = "log_app_ps";
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed
	 * instance.
	 */
	private static volatile LogAppManager instance;

	private List<String> packageNames;

	private LogAppManager() {
		packageNames = new ArrayList<>();
		initDefaultPackages();
	}

	public static LogAppManager getInstance() {
		if (instance == null) {
			synchronized (LogAppManager.class) {
				if (instance == null) {
					instance = new LogAppManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Names already present are skipped, so repeated config loads do not add duplicates. A null
	 * list is ignored.
	 */
	public void addPackageNames(List<String> list) {
		if (list == null) {
			return;
		}
		for (String s : list) {
			if (!packageNames.contains(s)) {
				packageNames.add(s);
			}
		}
	}

	/**
	 * Marking clicked first means later config loads in LogNotificationDecider stop overwriting
	 * this choice.
	 */
	public void enable(boolean enabled) {
		markClicked();
		setEnabled(enabled);
	}

	public boolean containsPackage(String packageName) {
		return packageNames.contains(packageName);
	}

	public void markClicked() {
		AppSettings2.getInstance().putBoolean("key_log_apps_ps_clicked", true);
	}

	public boolean isClicked() {
		return AppSettings2.getInstance().getBoolean("key_log_apps_ps_clicked", false);
	}

	/**
	 * Unlike enable, this leaves the clicked flag untouched, so the config-driven default can be
	 * reapplied later.
	 */
	public void setEnabled(boolean enabled) {
		AppSettings2.getInstance().putBoolean("key_log_apps_ps_enabled", enabled);
	}

	/**
	 * The feature stays disabled until something stores true.
	 */
	public boolean isEnabled() {
		return AppSettings2.getInstance().getBoolean("key_log_apps_ps_enabled", false);
	}

	private void initDefaultPackages() {
		packageNames.add("com.picsart.studio");
		packageNames.add("com.neuralprisma");
		packageNames.add("com.roidapp.photogrid");
		packageNames.add("com.cardinalblue.piccollage.google");
		packageNames.add("com.zentertain.photoeditor");
		packageNames.add("com.lyrebirdstudio.collage");
		packageNames.add("com.lyrebirdstudio.montagenscolagem");
		packageNames.add("com.studio8apps.instasizenocrop");
		packageNames.add("com.photo.picsinphoto");
		packageNames.add("com.photofunia.android");
		packageNames.add("com.rcplatform.fontphoto");
	}

	/**
	 * JSON and reporting exceptions are printed and swallowed, so callers never see them.
	 */
	public void reportNotificationShown(String style) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("style", style);
			StatisticsManager.getInstance().reportEvent("noti_app_ps_show", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reportNotificationClicked(String style) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("style", style);
			StatisticsManager.getInstance().reportEvent("noti_app_ps_click", obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
