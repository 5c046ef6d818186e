/*
 * Every public method here funnels into one synchronized write, so the many overloads differ only
 * in name and in which two strings fill the event and value columns. Each call builds a
 * tab-separated line of the current time in milliseconds, the event and the value. It sends that
 * line to logcat and then appends it to statistics.log in the application's files directory.
 * Category variants put the category in the event column and the event in the value column, and
 * JSONObject values are written through their toString.
 */
package com.velvatra.android.statistics;

import android.content.Context;
import android.util.Log;

import com.velvatra.android.pop.FexApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's analytics front. The analytics service is not part of this build: each event is
 * appended to a local log (files/statistics.log) and nothing is sent.
 */
public class StatisticsManager {

    /**
     * Logcat tag for every line write produces, including the IOException warning.
     */
    private static final String TAG = "Statistics";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same lock in write.
     */
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that lines from different threads are appended whole and in turn. For
     * example, write("alive", null) at time T produces "T\talive\t", with an empty value column
     * rather than "null".
     */
    private synchronized void write(String event, Object value) {
        String line = System.currentTimeMillis() + "\t" + event + "\t" + (value != null ? value : "");
        Log.d(TAG, line);
        // The file lives under the application context's files directory. The line has already
        // reached logcat, so an application instance that is not yet set loses only the file copy.
        Context context = FexApplication.getInstance();
        if (context == null) {
            return;
        }
        // The FileWriter is opened in append mode and closed by try-with-resources on each call,
        // so the log grows across calls and no handle stays open between events.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "statistics.log"), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            // Write failures are only logged; callers are never told that an event was lost.
            Log.w(TAG, e);
        }
    }

    public void onEvent(String event) {
        write(event, null);
    }

    public void onEvent(String event, String value) {
        write(event, value);
    }

    public void onEvent(String event, JSONObject params) {
        write(event, params);
    }

    public void logEvent(String event) {
        write(event, null);
    }

    public void logEvent(String event, String value) {
        write(event, value);
    }

    public void logEvent(String event, JSONObject params) {
        write(event, params);
    }

    public void logEventDetail(String event, String value) {
        write(event, value);
    }

    public void logEventDetail(String event, JSONObject params) {
        write(event, params);
    }

    public void logEventValue(String event, String value) {
        write(event, value);
    }

    public void logJsonEvent(String event, JSONObject params) {
        write(event, params);
    }

    public void logCountEvent(String event, String value) {
        write(event, value);
    }

    /**
     * The category fills the event column and the event fills the value column.
     */
    public void logCategoryEvent(String category, String event) {
        write(category, event);
    }

    public void logAction(String category, String action) {
        write(category, action);
    }

    public void logClick(String event, String value) {
        write(event, value);
    }

    /**
     * Screens share the fixed event "screen", and the screen name goes in the value column.
     */
    public void logScreen(String screen) {
        write("screen", screen);
    }

    public void log(String event, String value) {
        write(event, value);
    }

    public void log(String event, JSONObject params) {
        write(event, params);
    }

    public void record(String category, String event) {
        write(category, event);
    }

    public void recordEvent(String event) {
        write(event, null);
    }

    public void recordEvent(String category, String event) {
        write(category, event);
    }

    public void report(String event, String value) {
        write(event, value);
    }

    public void report(String event, JSONObject params) {
        write(event, params);
    }

    public void reportEvent(String event) {
        write(event, null);
    }

    public void reportEvent(String event, String value) {
        write(event, value);
    }

    public void reportEvent(String event, JSONObject params) {
        write(event, params);
    }

    public void reportEventNow(String event, JSONObject params) {
        write(event, params);
    }

    public void reportEventValue(String event, String value) {
        write(event, value);
    }

    public void reportValue(String event, String value) {
        write(event, value);
    }

    public void reportCount(String event) {
        write(event, null);
    }

    public void reportSimpleEvent(String event) {
        write(event, null);
    }

    public void reportAction(String action) {
        write(action, null);
    }

    public void reportActive(String category, String event) {
        write(category, event);
    }

    public void reportActiveEvent(String event, JSONObject params) {
        write(event, params);
    }

    /**
     * A heartbeat with the fixed event "alive" and no value.
     */
    public void reportAlive() {
        write("alive", null);
    }

    public void trackEvent(String event) {
        write(event, null);
    }

    public void trackEvent(String event, String value) {
        write(event, value);
    }

    public void trackEvent(String event, JSONObject params) {
        write(event, params);
    }
}
