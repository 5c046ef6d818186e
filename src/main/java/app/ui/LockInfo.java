package app.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velvatra.android.pop.FexApplication;

/**
 * One feature lock. It stays locked until the partner-app check opens it or the user is premium.
 */
public class LockInfo {
    private final String id;
    private final String parentId;
    private boolean locked;

    public LockInfo(String id, String parentId) {
        this.id = id;
        this.parentId = parentId;
        this.locked = !prefs().getBoolean(id + "_opened", false);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(FexApplication.getAppContext());
    }

    public String getId() {
        return id;
    }

    public String getLockId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isActivated() {
        return true;
    }

    public boolean isLocked() {
        return locked && !PurchaseManager.getInstance().isPremium();
    }

    public boolean isUnlocked() {
        return !isLocked();
    }

    public boolean needsUnlock() {
        return isLocked();
    }

    public boolean isActive() {
        return isActivated();
    }

    /** An opened lock is a valid grant; it has no end date. */
    public boolean isValid() {
        return isUnlocked();
    }

    public boolean isExpired() {
        return false;
    }

    /** An opened lock stays open across starts. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        prefs().edit().putBoolean(id + "_opened", !locked).apply();
    }
}
