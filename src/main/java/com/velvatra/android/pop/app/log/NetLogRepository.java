package com.velvatra.android.pop.app.log;

import android.util.Pair;

import app.ui.LogCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file log when the app keeps no full log of its own: the same grouped query over the files
 * of the last days, with the listeners that follow it.
 */
public class NetLogRepository {

    /** Follows the log. */
    public interface LogListener {
    }

    /** Follows the log for the log card list. */
    public interface NetLogListener extends LogListener {
    }

    private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(LogListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    /** The log groups from now back to endTime, in time buckets, newest first. */
    public static List<Pair<Long, List<LogItem>>> queryLogs(long endTime, LogCallbacks.LogLabelResolver resolver) {
        List<Pair<Long, List<LogItem>>> logs = LogCallbacks.getInstance().queryLogs(null,
                System.currentTimeMillis(), endTime, Integer.MAX_VALUE, resolver, null);
        return logs != null ? logs : new ArrayList<Pair<Long, List<LogItem>>>();
    }
}
