/*
 * Turns home-screen and card events into event names and values for StatisticsManager. record
 * prefixes the card key with "card_", and the report methods pass fixed names. Paths are reduced
 * to their scheme by getCardKey before they are reported.
 */
package com.velvatra.android.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ui.CmsCard;

/**
 * Events of the home cards and pages, written to StatisticsManager's local log.
 */
public class CardStatistics {

    /** The kind of place a path is in: its scheme ("smb", "ftp" ...), or "local". */
    public static String getCardKey(String path) {
        // Null and "" both count as local.
        if (TextUtils.isEmpty(path)) {
            return "local";
        }
        int scheme = path.indexOf("://");
        return scheme > 0 ? path.substring(0, scheme) : "local";
    }

    public static void record(String card, String action) {
        // For example, record("smb", "open") logs event "card_smb" with value "open".
        StatisticsManager.getInstance().record("card_" + card, action);
    }

    public static void record(CmsCard card, String action) {
        record(card.getCardKey(), action);
    }

    public static void recordClick(Context context) {
        record("log", "click");
    }

    public static void onCardItemClick(Context context, int type) {
        // The numeric type becomes part of the event name; type 3 gives "card_log_3".
        record("log_" + type, "click");
    }

    public static void reportDownload(String source, String mimeType, int status) {
        // The value joins MIME type and status: ("web", "image/png", 200) gives event
        // "download_web" with value "image/png/200".
        StatisticsManager.getInstance().report("download_" + source, mimeType + "/" + status);
    }

    public static void logDownload(String source, String mimeType, int status) {
        reportDownload(source, mimeType, status);
    }

    public static void reportEncrypt(Context context) {
        StatisticsManager.getInstance().report("encrypt", "sdcard");
    }

    public static void reportShow(Activity activity) {
        StatisticsManager.getInstance().report("home", "show");
    }

    public static void reportScroll(Context context) {
        StatisticsManager.getInstance().report("home", "scroll");
    }

    /** Seconds the home cards took to load. */
    public static void reportLoadTime(Context context, long seconds) {
        // Sent as a decimal string, so 3 seconds becomes "3".
        StatisticsManager.getInstance().report("home_load_time", String.valueOf(seconds));
    }

    public static void reportAnalyzeClick(Activity activity) {
        StatisticsManager.getInstance().report("home", "analyze_click");
    }

    public static void trackSdcardClick(Activity activity, String path) {
        // Only the path's scheme or "local" is reported, never the full path.
        StatisticsManager.getInstance().report("home_sdcard_click", getCardKey(path));
    }

    public static void reportPage(String page) {
        StatisticsManager.getInstance().report("page", page);
    }

    public static void reportSearchClick(Activity activity) {
        // The value is the calling activity's simple class name.
        StatisticsManager.getInstance().report("search", activity.getClass().getSimpleName());
    }
}
