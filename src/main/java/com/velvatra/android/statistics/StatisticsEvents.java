/*
 * Static forwarders that pass events, with JSON or string parameters, to the StatisticsManager
 * singleton, so callers need no instance.
 */
package com.velvatra.android.statistics;

import org.json.JSONObject;

/**
 * Static shortcut to StatisticsManager's local event log.
 */
public class StatisticsEvents {

    public static void onEvent(String event, JSONObject params) {
        StatisticsManager.getInstance().onEvent(event, params);
    }

    public static void onEvent(String event, String value) {
        StatisticsManager.getInstance().onEvent(event, value);
    }
}
