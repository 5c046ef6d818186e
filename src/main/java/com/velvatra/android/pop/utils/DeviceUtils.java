package com.velvatra.android.pop.utils;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.AppInfo;

import java.util.Locale;

/**
 * The device's language and region, and what they allow: the PCS net disk serves Chinese users
 * only.
 */
public class DeviceUtils {

    private static Locale locale() {
        return FexApplication.getInstance().getResources().getConfiguration().locale;
    }

    public static String getLanguage() {
        return locale().getLanguage();
    }

    /** The region of the device's locale, upper case ("CN"), or "" when it has none. */
    public static String getCountryCode() {
        return locale().getCountry().toUpperCase(Locale.ROOT);
    }

    public static boolean isChineseLocale() {
        return "zh".equals(getLanguage());
    }

    public static boolean isMainlandChina() {
        return isChineseLocale() && "CN".equals(getCountryCode());
    }

    public static boolean isChina() {
        return isMainlandChina();
    }

    /** An Amazon device or build, where Google's services and the store links are not used. */
    public static boolean isSpecialDevice() {
        return AppInfo.isAmazonDevice() || "Amazon".equals(AppInfo.channel);
    }

    public static boolean isPcsSupported() {
        return isChineseLocale();
    }

    public static boolean isPcsAvailable() {
        return isPcsSupported();
    }

    /** Net disks can be added (not on Amazon devices, whose store forbids the sign-in flows). */
    public static boolean isCloudSupported() {
        return !isSpecialDevice();
    }
}
