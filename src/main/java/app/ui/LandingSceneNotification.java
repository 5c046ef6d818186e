/*
 * Singleton that sums the sizes of found files into two totals and builds notification text for
 * them. addFileSize counts a file whose group name resolves to an installed package as an app
 * file, adding to apkFilesSize and remembering that app's label; other files add to
 * unknownFilesSize. The title getters format these totals into string resources, the
 * highlight-range getters locate the formatted size inside the title, and openFileLog starts
 * NewSplashActivity with a bundle asking it to show the file log. Totals grow until the reset
 * methods are called.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.openscreenad.NewSplashActivity;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.util.SizeFormatter;

public class LandingSceneNotification {

	private static volatile LandingSceneNotification instance;

	private long apkFilesSize = 0;
	private long unknownFilesSize = 0;
	/**
	 * Label of the most recent app file whose label lookup succeeded; empty until then.
	 */
	private String appLabel = "";
	public static String appFilesLogKey = "loggerLandingSceneNotificationbarAppFiles";
	public static String unknownFilesLogKey = "loggerLandingSceneNotificationbarUnknownFiles";

	private FexApplication app = null;

	private LandingSceneNotification() {
		app = FexApplication.getInstance();
	}

	public static LandingSceneNotification getInstance() {
		if (instance == null) {
			synchronized (LandingSceneNotification.class) {
				if (instance == null)
					instance = new LandingSceneNotification();
			}
		}
		return instance;
	}

	public void addFileSize(FileEntity ci) {
		if (ci == null) {
			return;
		}
		Logger.e("filesSizeCount", "file name:"+ci.getName());
		// The group name is used as a package name; a failed lookup yields null and sends the size
		// to the unknown total.
		PackageInfo pi = getPackageInfoOf(ci.getGroupName());

		long filesSize = ci.getSize();
		// Zero-size files change neither total nor the label.
		if (filesSize == 0) {
			return;
		}
		if (pi != null) {
			apkFilesSize += filesSize;
			try {
				PackageManager pm = FexApplication.getInstance().getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(pi.packageName, 0);
				// A failed lookup, including a label that is not a String, leaves the previous
				// label in place; the size has already been added.
				appLabel = (String) pm.getApplicationLabel(ai);
			} catch (Exception ex) {
			}
		} else {
			unknownFilesSize += filesSize;
		}
	}

	public void resetApkSize() {
		apkFilesSize = 0;
	}

	public void resetUnknownSize() {
		unknownFilesSize = 0;
	}

	public void openFileLog(String input) {
		CardRegistry.getInstance().record("lib_log");
		// The "lib_log" record is made before the activity is launched.
		Intent intent = createLogIntent(input);
		FexApplication.getInstance().startActivity(intent);
	}

	private Intent createLogIntent(String input) {
		Bundle b = new Bundle();
		b.putString("action", "show_file_log");
		b.putBoolean("showAd", true);
		b.putString("input", input);

		Intent intent = new Intent(app, NewSplashActivity.class);
		// NEW_TASK is required when starting an activity from the application context; CLEAR_TOP
		// closes activities above an existing instance of the target.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The receiving activity finds the action, showAd and input values nested under
		// "key_extra_bundle".
		intent.putExtra("key_extra_bundle", b);
		return intent;
	}

	private PackageInfo getPackageInfoOf(String packageName) {
		PackageInfo pi = null;
		try {
			pi = app.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception ex) {
			pi = null;
		}
		return pi;
	}

	public float getApkSize() {
		// The long total is widened to float, so very large totals lose precision.
		return this.apkFilesSize;
	}

	public float getUnknownSize() {
		return this.unknownFilesSize;
	}

	public String getApkTitle() {
		return String.format(SceneLog
				.getStringRes(R.string.logger_landing_page_noti_title_apk_files),
				this.appLabel, SizeFormatter.formatSize(this.apkFilesSize));
	}

	public String getUnknownTitle() {
		return String
				.format(SceneLog
						.getStringRes(R.string.logger_landing_page_noti_title_unknown_files),
						SizeFormatter.formatSize(this.unknownFilesSize));
	}

	public int[] getApkHighlightRange() {
		int[] ret = new int[2];
		String title = getApkTitle();
		String fileSizeStr = SizeFormatter.formatSize(this.apkFilesSize);
		// Example: with title "App X: 12 MB" and size text "12 MB", ret is {7, 12}, end exclusive;
		// if the size text is absent, ret[0] is -1 and ret[1] is its length minus one.
		ret[0] = title.indexOf(fileSizeStr);
		ret[1] = ret[0] + fileSizeStr.length();
		return ret;
	}

	public int[] getUnknownHighlightRange() {
		int[] ret = new int[2];
		String title = getUnknownTitle();
		String fileSizeStr = SizeFormatter.formatSize(this.unknownFilesSize);
		ret[0] = title.indexOf(fileSizeStr);
		ret[1] = ret[0] + fileSizeStr.length();
		return ret;
	}

	public int getApkIconRes() {
		return R.drawable.icon_nt_appfiles;
	}

	public int getUnknownIconRes() {
		return R.drawable.icon_nt_newfiles;
	}

}
