package com.velvatra.android.pop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SMB client learned about each host: the protocol version and the login type that
 * worked last.
 */
public class AppPreferences {

    private static AppPreferences instance;
    private final Context application;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        application = context;
        prefs = context.getSharedPreferences("smb_hosts", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance() {
        // One store per running application (a test starts a new one).
        if (instance == null || instance.application != FexApplication.getInstance()) {
            instance = new AppPreferences(FexApplication.getInstance());
        }
        return instance;
    }

    /** Whether hosts' remembered settings are used at all. */
    public boolean isPreferenceEnabled() {
        return true;
    }

    /** 0 when unknown, else 1 or 2. */
    public int getSmbVersion(String host) {
        return prefs.getInt("version_" + host, 0);
    }

    public void setSmbVersion(String host, int version) {
        prefs.edit().putInt("version_" + host, version).apply();
    }

    public int getSmbAuthType(String host) {
        return prefs.getInt("auth_" + host, 0);
    }

    public void setSmbAuthType(String host, int type) {
        prefs.edit().putInt("auth_" + host, type).apply();
    }
}
