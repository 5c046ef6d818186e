/*
 * Keeps two kinds of unlock state: a weakly keyed in-memory string cache, and per-lock result
 * flags. The flags live both in a list and in the default SharedPreferences under the lock id plus
 * "_card_result". saveResult and clearResult commit the preference, then update the list.
 * restoreResults rebuilds the list for the given ids from saved flags, since a new store starts
 * with an empty list. getStoredValue and removeStoredValue read and delete raw preference strings
 * by key.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.velvatra.android.pop.FexApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class UnlockCardStore {

    /**
     * Keys are held weakly, so an entry may vanish once nothing else strongly references its key
     * string; hasCachedValue can then turn false without removeCachedValue.
     */
    private WeakHashMap<String, String> cache;
    /**
     * In-memory mirror of the saved result flags, filled only by saveResult and restoreResults;
     * hasResult reads only this list, not the preferences.
     */
    private List<String> cardResults;

    public UnlockCardStore() {
        cache = new WeakHashMap<>();
        cardResults = new ArrayList<>();
        init();
    }

    private void init() {
    }

    public void restoreResults(final String[] keys) {
        if (null == keys) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FexApplication.getInstance());
        // Each id whose saved flag is true goes through saveResult, which rewrites the flag and
        // adds the id to the list; ids with a false or absent flag are skipped.
        for (String key : keys) {
            if (sp.getBoolean(key + "_card_result", false)) {
                saveResult(key);
            }
        }
    }

    public String getStoredValue(final String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FexApplication.getInstance());
        return sp.getString(key, "");
    }

    public void removeStoredValue(final String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                FexApplication.getInstance()).edit();
        editor.remove(key);
        editor.commit();
    }

    public String getCachedValue(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    public boolean hasCachedValue(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return cache.containsKey(key);
    }

    public void putCachedValue(final String key, final String validator) {
        // An empty key or value is ignored rather than stored.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(validator)) {
            return;
        }
        cache.put(key, validator);
    }

    public void removeCachedValue(final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        cache.remove(key);
    }

    public void clearCard(final String lockId) {
    }

    public boolean hasResult(final String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return false;
        }
        return cardResults.contains(lockId);
    }

    public void saveResult(final String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                FexApplication.getInstance()).edit();
        editor.putBoolean(lockId + "_card_result", true);
        editor.commit();
        // The list holds each id once, so a single clearResult makes hasResult return false.
        if (!cardResults.contains(lockId)) {
            cardResults.add(lockId);
        }
    }

    public void clearResult(final String lockId) {
        if (TextUtils.isEmpty(lockId)) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                FexApplication.getInstance()).edit();
        editor.putBoolean(lockId + "_card_result", false);
        editor.commit();
        cardResults.remove(lockId);
    }
}
