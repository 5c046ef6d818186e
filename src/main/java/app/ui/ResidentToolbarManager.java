/*
 * Singleton that keeps the resident toolbar setting and drives the SD-card notifier. It can
 * migrate the older shared preference into the current setting, record a user toggle, and map an
 * on or off state to notifier calls, with different calls at startup and at runtime. It can also
 * post a one-off notification.
 */
package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;

public class ResidentToolbarManager {

    /**
     * volatile and the second null check inside the lock let getInstance create exactly one
     * instance even when threads race.
     */
    private static volatile ResidentToolbarManager instance = null;

    private ResidentToolbarManager() {

    }

    public static ResidentToolbarManager getInstance() {
        if (instance == null) {
            synchronized (ResidentToolbarManager.class) {
                if (instance == null) {
                    instance = new ResidentToolbarManager();
                }
            }
        }
        return instance;
    }

    public void syncFromPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FexApplication.getInstance());
        // Migrates only when the old preference exists and the new key does not. Since setEnabled
        // writes the new key, this runs at most once.
        if (sp.contains("show_sdcard_notification") && !AppSettings2.getInstance().contains("key_resident_toolbar_enabled")) {
            boolean oldVal = sp.getBoolean("show_sdcard_notification", false);
            if (oldVal) {
                // An old value of true also counts as the user having clicked, while false leaves
                // the clicked flag as it was.
                ResidentToolbarPrefs.markClicked();
            }
            ResidentToolbarPrefs.setEnabled(oldVal);
        }
    }

    public void setEnabled(boolean enabled) {
        // Any user toggle, on or off, marks the toolbar as clicked before the new state is saved
        // and applied at runtime.
        ResidentToolbarPrefs.markClicked();
        ResidentToolbarPrefs.setEnabled(enabled);
        applyToggle(enabled, false);
    }

    public void applyToggle(boolean enabled, boolean startup) {
        boolean show = enabled;

        // At startup, on calls onScreenPaused and off calls onDestroy. At runtime, on calls
        // onScreenResumed and off calls onSettingsChanged.
        if (startup) {
            if (show) {
                SdcardNotifier.getInstance().onScreenPaused();
            } else {
                SdcardNotifier.getInstance().onDestroy();
            }
        } else {
            if (show) {
                SdcardNotifier.getInstance().onScreenResumed();
            } else {
                SdcardNotifier.getInstance().onSettingsChanged();
            }
        }
    }

    public void showNotification() {
        // Each call builds a new notification object, and each one registers its own broadcast
        // receiver.
        new ResidentToolbarNotification(FexApplication.getInstance()).show();
    }

}
