package app.ui;

/**
 * Told by PurchaseManager when a purchased feature key (such as "autobackup") turns on or off.
 */
public interface PreferenceListener {

    void onPreferenceChanged(String key, boolean value);
}
