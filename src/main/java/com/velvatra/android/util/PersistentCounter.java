/*
 * Keeps, in the private "persistent_counters" preferences, two entries for each counter name:
 * "<name>_start", when its current period began, and "<name>_count". getCount reads them, and
 * increment writes them with commit. Both methods use periodOver to decide whether the stored
 * period has ended.
 */
package com.velvatra.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatra.android.pop.FexApplication;

/**
 * A count that survives restarts and starts again from 0 when its period is over (a day unless
 * given in hours), so "report once a day" is getCount() < 1 then increment().
 */
public class PersistentCounter {
    private static final String PREFS = "persistent_counters";
    private static final long HOUR_MILLIS = 60L * 60 * 1000;

    private final String name;
    private final long periodMillis;

    public PersistentCounter(String name) {
        this(name, 24);
    }

    public PersistentCounter(String name, int periodHours) {
        this.name = name;
        // HOUR_MILLIS is a long, so the product is computed in long: 24 hours gives 86,400,000 ms
        // without int overflow.
        this.periodMillis = periodHours * HOUR_MILLIS;
    }

    private static SharedPreferences prefs() {
        return FexApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean periodOver(SharedPreferences prefs, long now) {
        long start = prefs.getLong(name + "_start", 0);
        // A missing start reads as 0, so a new counter's period counts as over. A start in the
        // future (the clock was set back) also ends the period, so the count cannot stay stuck.
        return now < start || now - start >= periodMillis;
    }

    public synchronized int getCount() {
        SharedPreferences prefs = prefs();
        return periodOver(prefs, System.currentTimeMillis()) ? 0 : prefs.getInt(name + "_count", 0);
    }

    public synchronized void increment() {
        SharedPreferences prefs = prefs();
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        if (periodOver(prefs, now)) {
            // A new period begins at this call, with this increment as its first count. With a
            // start at 10:00, a call at 09:00 the next day adds to the count, and a call at 10:00
            // starts over at 1.
            editor.putLong(name + "_start", now).putInt(name + "_count", 1);
        } else {
            editor.putInt(name + "_count", prefs.getInt(name + "_count", 0) + 1);
        }
        // commit writes synchronously, so a getCount right after this sees the new value.
        editor.commit();
    }
}
