package com.velvatra.android.pop.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.AppInfo;

import java.util.Locale;

/**
 * The device's language and region, and what they allow: the PCS net disk serves Chinese users
 * only. Also screen sizes and units.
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

    /** Tablets have a diagonal of 7 inches or more. */
    static final double TABLET_INCHES = 7.0;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int getDimensionPx(Context context, int dimenRes) {
        return getDimensionPixelSize(context, dimenRes);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** The screen's diagonal in inches. */
    public static double getScreenInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public static boolean isTablet(double inches) {
        return inches >= TABLET_INCHES;
    }

    /** A large screen or more (a tablet's). */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context context) {
        return !isLandscape(context);
    }

    /** A screen under 360dp on its short side. */
    public static boolean isSmallScreen() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / dm.density < 360;
    }

    /** A screen under 640dp on its long side, where long texts are left out. */
    public static boolean isCompactScreen() {
        DisplayMetrics dm = metrics();
        return Math.max(dm.widthPixels, dm.heightPixels) / dm.density < 640;
    }

    /** The system is not in night mode. */
    public static boolean isDayMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    /** Touch guides are not shown in landscape, where they would cover the list. */
    public static boolean isGuideBlocked(Context context) {
        return isLandscape(context);
    }

    /** A slow (low-memory) device, where loading lists takes long enough to show a spinner. */
    public static boolean needsLoadingProgress(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }
}
