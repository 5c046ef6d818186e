/*
 * Builds RateScene objects whose trigger threshold and on/off state come from the loaded rating
 * config, or from built-in defaults when none is loaded. It also clears the stored state of the
 * known scenes whenever the config version changes.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings2;

public class RateDialogHelper {
    public static RateScene createScene(String sceneName) {
        RateScene scene = new RateScene(sceneName);
        // An empty or null name returns the constructor's defaults: threshold 1, enabled.
        if (TextUtils.isEmpty(sceneName)) {
            return scene;
        }
        RateConfig config = null;
        RateConfigStore store = RateConfigStore.getInstance();
        if (store != null && store.config != null) {
            config = store.config;
        }

        // delete_file needs config.deleteFileThreshold triggers, or 2 without a config, and every
        // other scene needs 1. With a config, a scene is on only when both enabled and active are
        // true; without one it stays on.
        int threshold = 1;
        boolean enabled = true;
        if (config != null) {
            if ("delete_file".equals(sceneName)) {
                threshold = config.deleteFileThreshold;
            } else {
                threshold = 1;
            }
            enabled = config.enabled && config.active;
        } else {
            if ("delete_file".equals(sceneName)) {
                threshold = 2;
            } else {
                threshold = 1;
            }
        }

        scene.setTriggerThreshold(threshold);
        scene.setEnabled(enabled);

        return scene;
    }

    public static void resetScenesIfVersionChanged(String newVer) {
        String oldVer = AppSettings2.getInstance().getString("rate_dialog_scene_version", "");
        // Runs once per version, because newVer is stored after the reset and the next call with
        // the same version does nothing. Scene names outside these eleven keep their trigger
        // counts.
        if (!oldVer.equals(newVer)) {
            String[] scenes = {"delete_file", "compress", "encrypt", "sender",
                               "exit_compress", "exit_download", "exit_logger",
                               "exit_music", "exit_music_window",
                               "exit_mynetwork", "exit_netdisk"};
            for (String scene : scenes) {
                RateScene rateScene = new RateScene(scene);
                rateScene.reset();
            }
            AppSettings2.getInstance().putString("rate_dialog_scene_version", newVer);
        }
    }
}
