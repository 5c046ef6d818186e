/*
 * Resolves the language code stored in AppSettings into a Locale, writes it into a Configuration
 * and records the chosen code together with a right-to-left flag. applyLocale applies the result
 * to the application's underlying resources and unwraps a DeviceFlags wrapper first. The code "-1"
 * leaves the configuration untouched. The class also keeps a fixed set of network-related string
 * ids that callers can test against.
 */
package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.DeviceInfo;
import com.velvatra.android.pop.FexApplication;

import java.util.Locale;

public class LocaleManager {

	/**
	 * Fixed set of resource ids that isNetworkStringId checks with a linear scan.
	 */
	private static int[] networkStringIds = new int[] { R.string.set_wifi,
			R.string.wifi_configure_ap_text,
			R.string.lan_network_notify,
			R.string.ftp_server_start_wifi,
			R.string.ftp_server_no_connection, R.string.net_msg_wifi_off,
			R.string.app_update_setttings_title_summary
	};

	/**
	 * Null until setLocale succeeds once; getCurrentLanguage falls back to the device language
	 * meanwhile.
	 */
	public static String currentLanguage = null;
	/**
	 * -1 until setLocale first runs, then 0 or 1; isRtl is true only for 1, so the initial state
	 * reads as left-to-right.
	 */
	private static int rtlFlag = -1;

	public static void applyLocale() {
		Context app = FexApplication.getInstance();
		Resources resources = app.getResources();
		if (resources instanceof DeviceFlags) {
			// The configuration must be updated on the real Resources, not on the DeviceFlags
			// wrapper.
			resources = ((DeviceFlags) resources).getBaseResources();
		}
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// updateConfiguration runs only when setLocale has actually written a locale into config.
		if (setLocale(config)) {
			resources.updateConfiguration(config, dm);
		}
	}

	public static boolean setLocale(Configuration config) {
		String language = AppSettings.getInstance().getLanguage();
		// "-1" returns false without touching config, currentLanguage or the RTL flag; a null
		// language would throw here.
		if (language.equals("-1")) {
			return false;
		}
		Locale locale = null;
		if ("en".equals(language)) {
			locale = Locale.ENGLISH;
		} else if ("cn".equals(language)) {
			// Simplified Chinese
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("bg".equals(language)) {
			locale = new Locale("bg");
		} else if ("ca".equals(language)) { // catala
			locale = new Locale("ca");
		} else if ("cs".equals(language)) {
			locale = new Locale("cs");
		} else if ("de".equals(language)) {
			locale = Locale.GERMANY;
		} else if ("es".equals(language)) {
			locale = new Locale("es");
		} else if ("el".equals(language)) {
			locale = new Locale("el");
		} else if ("fi".equals(language)) {
			locale = new Locale("fi");
		} else if ("fr".equals(language)) {
			locale = Locale.FRENCH;
		} else if ("hu".equals(language)) {
			locale = new Locale("hu");
		} else if ("in".equals(language)) {
			locale = new Locale("in");
		} else if ("it".equals(language)) {
			locale = Locale.ITALIAN;
		} else if ("ko".equals(language)) {
			locale = Locale.KOREAN;
		} else if ("lt".equals(language)) { // Lithuanian
			locale = new Locale("lt");
		} else if ("nl".equals(language)) {
			locale = new Locale("nl");
		} else if ("ro".equals(language)) { // Romanian
			locale = new Locale("ro");
		} else if ("fa".equals(language)) { // Persian
			locale = new Locale("fa");
		} else if ("ru".equals(language)) {
			locale = new Locale("ru");
		} else if ("pl".equals(language)) {
			locale = new Locale("pl");
		} else if ("pt".equals(language)) {
			// "pt" selects Portuguese with the region "br", which Locale stores upper-cased as BR;
			// "pt_pt" selects plain Portuguese.
			locale = new Locale("pt", "br");
		} else if ("pt_pt".equals(language)) {
			locale = new Locale("pt");
		} else if ("ar".equals(language)) {
			locale = new Locale("ar");
		} else if ("sk".equals(language)) {
			locale = new Locale("sk");
		} else if ("sv".equals(language)) {
			locale = new Locale("sv");
		} else if ("th".equals(language)) {
			locale = new Locale("th");
		} else if ("tr".equals(language)) {
			locale = new Locale("tr");
		} else if ("ta".equals(language)) {

		   locale = new Locale("ta");
		}  else if ("ug".equals(language)) {
		locale = new Locale("ug");
	 }else if ("uk".equals(language)) {
			locale = new Locale("uk");
		} else if ("vi".equals(language)) {
			locale = new Locale("vi");
		} else if ("bn".equals(language)) {
			locale = new Locale("bn");
		} else if ("iw".equals(language)) {
			locale = new Locale("iw");
		} else if ("tw".equals(language)) {
			// "tw" selects Traditional Chinese, the counterpart of "cn" above.
			locale = Locale.TRADITIONAL_CHINESE;
		} else if ("ja".equals(language)) {
			locale = Locale.JAPANESE;
		} else if ("kn".equals(language)) {
			locale = new Locale("kn");
		} else if ("az".equals(language)) {
			locale = new Locale("az");
		} else {
			// An unrecognised code still counts as success: the device default locale is used, and
			// the unknown code is stored as currentLanguage.
			locale = Locale.getDefault();
		}
		// Configuration.setLocale exists from API 17; older versions assign the public field
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLocale(locale);
		} else {
			config.locale = locale;
		}

		currentLanguage = language;
		updateRtlFlag();

		return true;
	}

	private static void updateRtlFlag() {
		// Only ar, iw, fa and ug give 1; for example "fa" gives 1, while "en" or null give 0.
		rtlFlag = (currentLanguage != null && (
				currentLanguage.equals("ar") || currentLanguage.equals("iw") || currentLanguage.equals("fa") || currentLanguage.equals("ug")
		)) ? 1 : 0;
	}

	public static boolean isNetworkStringId(int strId) {
		// A linear scan, since the list holds only seven ids.
		for (int i = 0; i < networkStringIds.length; i++) {
			if (strId == networkStringIds[i]) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRtl() {
		return rtlFlag == 1;
	}

	public static boolean isRtlLayoutEnabled() {
		// Right-to-left layout support arrived in API 17, so older devices report false even for
		// an RTL language.
		return DeviceInfo.getSdkVersion() >= 17 && isRtl();
	}

	public static String getCurrentLanguage() {
		// For an empty or unset choice this returns the default locale's language, for example
		// "en" on an English device.
		return TextUtils.isEmpty(currentLanguage) ? Locale.getDefault().getLanguage() : currentLanguage;
	}
}
