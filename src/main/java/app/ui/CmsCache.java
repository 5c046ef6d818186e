/*
 * Lazily created singleton that stores raw CMS strings in a private SharedPreferences file, but
 * only while a marker file exists under the storage root. The marker is checked once in the
 * constructor, so creating or deleting it later has no effect on the running instance.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.StoragePaths;

import java.io.File;

public class CmsCache {

    private static volatile CmsCache instance;

    private SharedPreferences prefs;

    private boolean enabled;

    private CmsCache() {
        prefs = FexApplication.getInstance().getSharedPreferences(
                "cms_n_d_tmp",
                Context.MODE_PRIVATE);
        try {
            File switcher = new File(StoragePaths.rootPath + "/.cms_n_d_tmp");
            if (switcher.exists()) {
                enabled = true;
            } else {
                enabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
    }

    public static CmsCache getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (CmsCache.class) {
                if (instance == null) {
                    instance = new CmsCache();
                }
            }
        }

        return instance;
    }

    public void put(String key, String content) {
        try {
            if (enabled) {
                // Double quotes become single quotes before storing; null content throws inside
                // the try and is only printed.
                content = content.replace("\"", "'");
                prefs.edit().putString(key, content).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
