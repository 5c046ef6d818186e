/*
 * Scene configuration whose display configs are SettingConfig objects, extended with a list of
 * package names read from the JSON "apps" array. parse lets the superclass read its fields first.
 * Any throwable, including checked JSON errors, is rethrown unchanged.
 */
package com.velvatra.android.pop.app.log;

import android.text.TextUtils;

import app.ui.SceneConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppFilterSettings extends SceneConfig {
    public List<String> appPackages;

    @Override
    protected void init(boolean force) {
        super.init(force);
        this.newUserDisplay = new SettingConfig();
        this.oldUserDisplay = new SettingConfig();
    }

    @Override
    public void parse(JSONObject json) {
        try {
            super.parse(json);

            // Without an "apps" key, appPackages keeps whatever value it had, null if never set.
            // When the key is present, a new list replaces the old one; empty strings are dropped
            // and duplicates are kept.
            if (json.has("apps")) {
                this.appPackages = new ArrayList<String>();
                JSONArray array = json.getJSONArray("apps");

                for (int i = 0; i < array.length(); i++) {
                    String pkg = array.getString(i);

                    if (!TextUtils.isEmpty(pkg)) {
                        this.appPackages.add(pkg);
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
