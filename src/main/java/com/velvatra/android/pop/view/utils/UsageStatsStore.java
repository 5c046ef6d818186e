/*
 * Keeps a usage record for each extension and activity in private preferences, reached through a
 * lazily created, process-wide singleton bound to the application context. saveUsage writes one
 * "ext|class" entry holding the package, the count it is given and the current time. getUsage
 * scans every entry for the extension's prefix and parses the entries back.
 */
package com.velvatra.android.pop.view.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatra.android.pop.FexApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * How often, and when last, each app was chosen to open each file extension; kept in preferences
 * as "ext|activity" = "package|count|time".
 */
public class UsageStatsStore {

    public static class UsageStats {
        public String packageName;
        public int count;
        public long lastUsedTime;
    }

    private static UsageStatsStore instance;

    private final SharedPreferences prefs;

    private UsageStatsStore(Context context) {
        prefs = context.getSharedPreferences("open_usage_stats", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized UsageStatsStore getInstance() {
        if (instance == null) {
            instance = new UsageStatsStore(FexApplication.getInstance());
        }
        return instance;
    }

    /** The usage of each app for ext, by activity class name. */
    public Map<String, UsageStats> getUsage(String ext) {
        Map<String, UsageStats> result = new HashMap<String, UsageStats>();
        // The separator is part of the prefix, so "doc" does not match "docx|..." entries.
        String prefix = ext + "|";
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                // For example, "a.b|3|42" gives package a.b, count 3 and time 42.
                String[] parts = String.valueOf(entry.getValue()).split("\\|");
                UsageStats stats = new UsageStats();
                stats.packageName = parts[0];
                // A value not in this three-part numeric form throws NumberFormatException or
                // ArrayIndexOutOfBoundsException out of getUsage.
                stats.count = Integer.parseInt(parts[1]);
                stats.lastUsedTime = Long.parseLong(parts[2]);
                result.put(entry.getKey().substring(prefix.length()), stats);
            }
        }
        return result;
    }

    /**
     * The count is stored as given, not added to the old one, so callers must pass the new total;
     * the time stamp is always the moment of the call.
     */
    public void saveUsage(String packageName, String className, String ext, int count) {
        prefs.edit().putString(ext + "|" + className,
                packageName + "|" + count + "|" + System.currentTimeMillis()).apply();
    }
}
