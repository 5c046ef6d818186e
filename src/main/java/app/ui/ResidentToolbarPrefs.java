/*
 * Static accessors for the resident toolbar settings in AppSettings2: an enabled flag that
 * defaults to false and a clicked flag that is only ever set to true.
 */
package app.ui;

import com.velvatra.android.pop.AppSettings2;

public class ResidentToolbarPrefs {

    public static void markClicked() {
        AppSettings2.getInstance().putBoolean("key_resident_toolbar_clicked", true);
    }

    public static boolean isEnabled() {
        return AppSettings2.getInstance().getBoolean("key_resident_toolbar_enabled", false);
    }

    public static void setEnabled(boolean enabled) {
        AppSettings2.getInstance().putBoolean("key_resident_toolbar_enabled", enabled);
    }

}
