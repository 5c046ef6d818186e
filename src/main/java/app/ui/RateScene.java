/*
 * Keeps the stored state of one rating-dialog trigger point in AppSettings2: how often it was
 * triggered, and whether the dialog was shown or clicked. Callers raise the count with
 * incrementTriggerCount, ask shouldShow, then call markShown or markClicked. delete_file has its
 * own shown and clicked flags, while all other scenes share one pair, so showing the dialog for
 * any of them blocks the rest until reset.
 */
package app.ui;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.NetworkUtil;

public class RateScene {
    public int triggerThreshold = 1;
    public String sceneName;
    public boolean enabled;

    public RateScene(String sceneName) {
        this.sceneName = sceneName;
        enabled = true;
    }

    public void setTriggerThreshold(int triggerThreshold) {
        this.triggerThreshold = triggerThreshold;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The count is kept per scene name, unlike the shown and clicked keys below.
     */
    public String getTriggerCountKey() {
        return "rate_dialog_scene_trigger_count_" + sceneName;
    }

    public String getShownKey() {
        return "delete_file".equals(sceneName)? "rate_dialog_shown_" + sceneName: "rate_dialog_shown" + "_others";
    }

    public String getClickedKey() {
        return "delete_file".equals(sceneName)? "rate_dialog_clicked_" + sceneName: "rate_dialog_clicked" + "_others";
    }

    private int getTriggerCount() {
        return AppSettings2.getInstance().getInt(getTriggerCountKey(), 0);
    }

    private void resetTriggerCount() {
        AppSettings2.getInstance().putInt(getTriggerCountKey(), 0);
    }

    public void incrementTriggerCount() {
        int count = getTriggerCount();
        AppSettings2.getInstance().putInt(getTriggerCountKey(), count+1);
    }

    public void markShown() {
        AppSettings2.getInstance().putBoolean(getShownKey(), true);
    }

    public void markClicked() {
        AppSettings2.getInstance().putBoolean(getClickedKey(), true);
    }

    public boolean isShown() {
        return AppSettings2.getInstance().getBoolean(getShownKey(), false);
    }

    public boolean isClicked() {
        return AppSettings2.getInstance().getBoolean(getClickedKey(), false);
    }

    /**
     * All three checks must pass: an enabled scene whose count is at least 1 and reaches the
     * threshold, neither flag set, and an available network. Example: delete_file with threshold 2
     * returns false after one increment and true after the second.
     */
    public boolean shouldShow() {
        return isTriggerReached() && isNotShownOrClicked() && isEnvironmentReady();
    }

    private boolean isTriggerReached() {
        if (!enabled) {
            return false;
        }
        int count = getTriggerCount();
        // A count of 0 never triggers, even with a threshold of 0 or below.
        if (count == 0) {
            return false;
        }
        return count >= triggerThreshold;
    }

    private boolean isNotShownOrClicked() {
        if (isShown()) {
            return false;
        }
        if (isClicked()) {
            return false;
        }
        return true;
    }

    private boolean isEnvironmentReady() {
        return NetworkUtil.isNetworkAvailable();
    }

    /**
     * For a scene other than delete_file this also clears the shared flags, so resetting one such
     * scene re-enables the dialog for all of them.
     */
    public void reset() {
        AppSettings2.getInstance().putBoolean(getShownKey(), false);
        AppSettings2.getInstance().putBoolean(getClickedKey(), false);
        resetTriggerCount();
    }
}
