/*
 * Static hooks, called when the user finishes an action or leaves a screen, that feed a rating
 * prompt keyed by a scene name such as "encrypt" or "exit_download". recordEvent bumps the scene's
 * trigger count through RateDialogHelper, and showRateScene asks the same scene object whether to
 * show. Most hooks count first and then check, so the check runs after this trigger is counted.
 * promptSender only counts and showSenderScene only shows, so these two calls are split across
 * separate call sites. Shows, confirm clicks and card clicks are also logged to StatisticsManager.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.StringUtils;

import java.util.List;

public class FeedbackPrompts {
    public static void recordEvent(String event) {
       RateDialogHelper.createScene(event).incrementTriggerCount();
    }

    public static void promptSender() {
        recordEvent("sender");
    }

    public static void promptExitMusic(final Context context) {
        recordEvent("exit_music");
        List<Activity> activities = BaseActivity.getActivities();
        // With no activity list, or just one activity, nothing is shown; the exit_music trigger
        // has still been counted above.
        if (activities == null || activities.size() <= 1) {
            return;
        }
        // The dialog is attached to the activity at index 0 of the list, not to the passed
        // context, and is shown 500 ms later on the main handler.
        final Activity activity = activities.get(0);
        StringUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRateScene(activity, "exit_music");
            }
        }, 500);
    }

    /** Leaving the file log counts for the rate prompt, which may then show. */
    public static void onPageDestroyed(final Context context) {
        recordEvent("exit_log");
        showRateScene(context, "exit_log");
    }

    public static void promptEncrypt(final Context context) {
        recordEvent("encrypt");
        showRateScene(context, "encrypt");
    }

    public static void promptCompress(final Context context) {
        recordEvent("compress");
        showRateScene(context, "compress");
    }

    public static void promptDeleteFile(final Context context, String fileName) {
        recordEvent("delete_file");
        showRateScene(context, "delete_file");
    }

    public static void showSenderScene(final Context context) {
        showRateScene(context, "sender");
    }

    public static void promptExitLogger(final Context context) {
        recordEvent("exit_logger");
        showRateScene(context, "exit_logger");
    }

    public static void promptExitCompress(final Context context) {
        recordEvent("exit_compress");
        showRateScene(context, "exit_compress");
    }

    public static void promptExitNetwork(final Context context) {
        recordEvent("exit_mynetwork");
        showRateScene(context, "exit_mynetwork");
    }

    public static void promptExitDownload(final Context context) {
        recordEvent("exit_download");
        showRateScene(context, "exit_download");
    }

    public static void promptExitMusicWindow(final Context context) {
        recordEvent("exit_music_window");
        showRateScene(context, "exit_music_window");
    }

    /**
     * Shows the feedback dialog every time, with no scene check; confirming stores the
     * rate_dialog_clicked flag as true in AppSettings2.
     */
    public static void showRateCard(final Context context, final String scene) {
        FeedbackDialog dlg = new FeedbackDialog(context);
        dlg.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings2.getInstance().putBoolean(
                        "rate_dialog_clicked",
                        true
                );
            }
        });
        dlg.show();
        // Logged when the card is shown, not when it is confirmed.
        StatisticsManager.getInstance().logEvent("feedback_rate_card_click", scene);
    }

    public static void showRateScene(final Context context, final String scene) {
        // A null context returns before any scene state changes or any event is logged.
        if (context == null) {
            return;
        }
        final RateScene sceneInfo = RateDialogHelper.createScene(scene);
        // If the scene declines, nothing is shown, marked or logged.
        if(!sceneInfo.shouldShow()) {
            return;
        }
        final FeedbackDialog dlg = new FeedbackDialog(context);
        dlg.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneInfo.markClicked();
                StatisticsManager.getInstance().logEvent("feedback_rate_scene_click", scene);
            }
        });
        dlg.show();
        // Marked as shown right after show() and before any click; a later confirm then also calls
        // markClicked on the same scene object.
        sceneInfo.markShown();
        StatisticsManager.getInstance().logEvent("feedback_rate_scene_show", scene);
    }
}
