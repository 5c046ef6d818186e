package com.velvatra.android.statistics;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Events of the home cards and pages, written to StatisticsManager's local log.
 */
public class CardStatistics {

    /** The kind of place a path is in: its scheme ("smb", "ftp" ...), or "local". */
    public static String getCardKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return "local";
        }
        int scheme = path.indexOf("://");
        return scheme > 0 ? path.substring(0, scheme) : "local";
    }

    public static void record(String card, String action) {
        StatisticsManager.getInstance().record("card_" + card, action);
    }

    public static void reportDownload(String source, String mimeType, int status) {
        StatisticsManager.getInstance().report("download_" + source, mimeType + "/" + status);
    }

    public static void reportPage(String page) {
        StatisticsManager.getInstance().report("page", page);
    }

    public static void reportSearchClick(Activity activity) {
        StatisticsManager.getInstance().report("search", activity.getClass().getSimpleName());
    }
}
