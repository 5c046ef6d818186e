package com.velvatra.android.ui.preference;

/**
 * Told of each change to the app's settings (FexApplication.registerPreferenceListener).
 */
public interface PreferenceListener {

    void onPreferenceChanged(String key, Object value);
}
